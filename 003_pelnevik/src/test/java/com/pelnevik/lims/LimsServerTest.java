/*
 * Starts the three manager beans, runs RecordClient and checks with SQL on the default in-memory
 * H2 database that it created fifty linked record, material and sample chains. A second test
 * builds its own entity manager with PreInsertListener and expects every insert to be refused.
 */
package com.pelnevik.lims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelnevik.lims.server.basis.entity.BasisRecordEntity;
import com.pelnevik.lims.test.clients.RecordClient;
import com.pelnevik.testcase.server.hibernate.PreInsertListener;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.jboss.standin.AppServer;
import org.junit.BeforeClass;
import org.junit.Test;

public class LimsServerTest {

    /**
     * Each bean spec is this prefix plus a suffix, giving unit "lims-core" and a full class name.
     */
    private static final String BEANS = "lims-core:com.pelnevik.lims.server.basis.session.Basis";

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(BEANS + "RecordManagerBean", BEANS + "MaterialManagerBean", BEANS + "SampleManagerBean");
    }

    private static long count(String sql) throws Exception {
        // Returns the single long value the query produces.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:default"); ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    @Test
    public void recordClientSeedsFiftyLinkedChains() throws Exception {
        RecordClient.main(new String[0]);
        assertEquals(50, count("SELECT COUNT(*) FROM BasisRecordEntity WHERE fileNumber LIKE 'RECORD_NUM_%'"));
        // SUBSTRING is 1-based, so position 12 skips the 11 characters of "RECORD_NUM_"; the
        // suffix of each material's name after its first 15 characters must equal its record's
        // suffix.
        assertEquals(50, count("SELECT COUNT(*) FROM BasisMaterialEntity m JOIN BasisRecordEntity r ON m.recordEntity_id = r.id"
                + " WHERE SUBSTRING(m.materialName, 16) = SUBSTRING(r.fileNumber, 12)"));
        // Likewise, the sample code after its first 13 characters must equal its material's name
        // suffix.
        assertEquals(50, count("SELECT COUNT(*) FROM BasisSampleEntity s JOIN BasisMaterialEntity m ON s.materialEntity_id = m.id"
                + " WHERE SUBSTRING(s.code, 14) = SUBSTRING(m.materialName, 16)"));
    }

    @Test
    public void preInsertListenerRefusesEveryInsert() throws Exception {
        // The listener is set only on this entity manager factory, not on the beans' factory.
        EntityManager em = Persistence.createEntityManagerFactory("lims-core",
                Collections.singletonMap("hibernate.ejb.event.pre-insert", PreInsertListener.class.getName())).createEntityManager();
        BasisRecordEntity record = new BasisRecordEntity();
        record.setFileNumber("REFUSED");
        em.getTransaction().begin();
        try {
            em.persist(record);
            em.getTransaction().commit();
            fail("insert was not refused");
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The refusal may be wrapped several times, so the loop walks causes until it reaches
            // the SecurityException.
            while (!(cause instanceof SecurityException)) {
                cause = cause.getCause();
            }
            assertEquals("not authorized for inserting entity", cause.getMessage());
        }
        // The refused record must leave no row behind.
        assertEquals(0, count("SELECT COUNT(*) FROM BasisRecordEntity WHERE fileNumber = 'REFUSED'"));
    }
}

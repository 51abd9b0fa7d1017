/*
 * Starts the test-case bean, calls it remotely and checks its results on the returned objects and
 * directly in the default in-memory H2 database. The calls build on each other: the id of the
 * entity created first is used for the update.
 */
package com.pelnevik.testcase;

import static org.junit.Assert.assertEquals;

import com.pelnevik.testcase.server.ejb.entity.EntityA;
import com.pelnevik.testcase.server.ejb.entity.EntityB;
import com.pelnevik.testcase.server.ejb.session.inf.TestCase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.InitialContext;

import org.jboss.standin.AppServer;
import org.junit.Test;

public class TestCaseBeanTest {

    /**
     * Returns the first column of the first row as text; COUNT results are parsed back to numbers
     * by the caller.
     */
    private static String query(String sql, Object... values) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:default"); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getString(1);
            }
        }
    }

    @Test
    public void createsUpdatesAndAddsEntitiesRemotely() throws Exception {
        AppServer.start("testcase:com.pelnevik.testcase.server.ejb.session.TestCaseBean");
        TestCase testCase = (TestCase) new InitialContext().lookup("testcase/TestCase/remote");

        EntityA karl = testCase.createEntities();
        assertEquals("Karl", karl.getName());
        EntityB b = karl.getEntitiesOfB().iterator().next();
        // The returned graph is navigable both ways: A's B points back to an A with Karl's id.
        assertEquals(karl.getId(), b.getEntitiesOfA().iterator().next().getId());

        testCase.updateEntity(karl.getId());
        // Reads the renamed value straight from the database rather than from a returned object.
        assertEquals("Otto", query("SELECT name FROM EntityA WHERE id = ?", karl.getId()));

        String before = query("SELECT COUNT(*) FROM EntityA");
        testCase.createUser();
        // Counting before and after shows createUser adds exactly one EntityA row.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(query("SELECT COUNT(*) FROM EntityA")));
    }
}

/*
 * Seeds the server with 50 linked record, material and sample chains through remote session beans
 * found by JNDI. getInitialContext builds the naming context, and main looks up all three
 * managers. For each index, main creates a record, puts the returned record into a new material,
 * and puts the returned material into a new sample. The calls must run in that order, because each
 * new entity links to the value that the previous create call returned.
 */
package com.pelnevik.lims.test.clients;

import com.pelnevik.lims.server.basis.entity.BasisMaterialEntity;
import com.pelnevik.lims.server.basis.entity.BasisRecordEntity;
import com.pelnevik.lims.server.basis.entity.BasisSampleEntity;
import com.pelnevik.lims.server.basis.session.intf.BasisMaterialManagerRemote;
import com.pelnevik.lims.server.basis.session.intf.BasisRecordManagerRemote;
import com.pelnevik.lims.server.basis.session.intf.BasisSampleManagerRemote;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class RecordClient {

    public static void main(String[] args) {

        BasisRecordManagerRemote recordObj = null;
        BasisSampleManagerRemote sampleObj = null;
        BasisMaterialManagerRemote materialObj = null;

        try {
            Context jndiContext = getInitialContext();
            // Look up the RecordManagerBean
            Object ref = jndiContext.lookup("lims-core/BasisRecordManager/remote");
            recordObj = (BasisRecordManagerRemote) ref;

            // Look up the MaterialManagerBean
            ref = jndiContext.lookup("lims-core/BasisMaterialManager/remote");
            materialObj = (BasisMaterialManagerRemote) ref;
            
            // Look up the SampleManagerBean
            ref = jndiContext.lookup("lims-core/BasisSampleManager/remote");
            sampleObj = (BasisSampleManagerRemote) ref;

            BasisRecordEntity recordEntity;
            BasisMaterialEntity materialEntity;
            BasisSampleEntity sampleEntity;
            BasisRecordEntity recordMap;
            BasisMaterialEntity materialMap;
            // Index i names each entity, so i = 7 gives RECORD_NUM_7, BASIS_MATERIAL_7 and
            // BASIS_SAMPLE_7.
            for (int i = 0; i < 50; i++) {

                // Skips the iteration unless all three lookups produced a reference.
                if (recordObj != null && materialObj != null && sampleObj != null) {
                    // create the record and assign it to material entity
                    recordEntity = new BasisRecordEntity();
                    recordEntity.setFileNumber("RECORD_NUM_" + Integer.toString(i));
                    // The entity returned by the server, not the local instance, is the one linked
                    // to the material.
                    recordMap = recordObj.createRecord(recordEntity);
                    
                    // create the BasisMaterial and assign it to sample entity
                    materialEntity = new BasisMaterialEntity();
                    materialEntity.setMaterialName("BASIS_MATERIAL_" + i);
                    materialEntity.setRecordEntity(recordMap);
                    materialMap = materialObj.createMaterial(materialEntity);
                    
                    sampleEntity = new BasisSampleEntity();
                    sampleEntity.setCode("BASIS_SAMPLE_" + i);
                    sampleEntity.setMaterialEntity(materialMap);
                    sampleObj.createSample(sampleEntity);
                }
            }
        } catch (NamingException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Context getInitialContext() throws NamingException {
        final Properties env = new Properties();
        env.put(
                Context.INITIAL_CONTEXT_FACTORY,
                "org.jnp.interfaces.NamingContextFactory");
        env.put(
                "java.naming.factory.url.pkgs",
                "org.jboss.naming:org.jnp.interfaces");
        // Connects to a naming service on the local host at port 1099, logging in with fixed
        // credentials.
        env.put(Context.PROVIDER_URL, "jnp://127.0.0.1:1099");
        env.put(Context.SECURITY_PRINCIPAL, "admin");
        env.put(Context.SECURITY_CREDENTIALS, "<password>");
        // This uses the same key as the first put, so it replaces the earlier factory and the
        // login-based factory is the one used.
        env.setProperty(
                Context.INITIAL_CONTEXT_FACTORY,
                "org.jboss.security.jndi.JndiLoginInitialContextFactory");
        return new InitialContext(env);
    }
}

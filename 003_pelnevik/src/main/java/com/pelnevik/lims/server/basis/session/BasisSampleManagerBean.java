/*
 * Stateless bean named BasisSampleManager that persists the given sample through the lims-core
 * persistence unit and returns it.
 */
package com.pelnevik.lims.server.basis.session;

import com.pelnevik.lims.server.basis.entity.BasisSampleEntity;
import com.pelnevik.lims.server.basis.session.intf.BasisSampleManagerRemote;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "BasisSampleManager")
public class BasisSampleManagerBean implements BasisSampleManagerRemote {

    @PersistenceContext(unitName = "lims-core")
    private EntityManager em;

    @Override
    public BasisSampleEntity createSample(BasisSampleEntity entity) {
        // persist sets the generated id on the passed instance, which is then returned.
        em.persist(entity);
        return entity;
    }
}

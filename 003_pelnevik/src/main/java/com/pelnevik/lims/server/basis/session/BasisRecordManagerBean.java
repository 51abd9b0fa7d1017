/*
 * Stateless bean named BasisRecordManager that persists the given record through the lims-core
 * persistence unit and returns it.
 */
package com.pelnevik.lims.server.basis.session;

import com.pelnevik.lims.server.basis.entity.BasisRecordEntity;
import com.pelnevik.lims.server.basis.session.intf.BasisRecordManagerRemote;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "BasisRecordManager")
public class BasisRecordManagerBean implements BasisRecordManagerRemote {

    @PersistenceContext(unitName = "lims-core")
    private EntityManager em;

    @Override
    public BasisRecordEntity createRecord(BasisRecordEntity entity) {
        // persist sets the generated id on the passed instance, which is then returned.
        em.persist(entity);
        return entity;
    }
}

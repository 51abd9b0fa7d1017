/*
 * Stateless bean named BasisMaterialManager that persists the material it is given through the
 * lims-core persistence unit and returns it.
 */
package com.pelnevik.lims.server.basis.session;

import com.pelnevik.lims.server.basis.entity.BasisMaterialEntity;
import com.pelnevik.lims.server.basis.session.intf.BasisMaterialManagerRemote;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "BasisMaterialManager")
public class BasisMaterialManagerBean implements BasisMaterialManagerRemote {

    @PersistenceContext(unitName = "lims-core")
    private EntityManager em;

    @Override
    public BasisMaterialEntity createMaterial(BasisMaterialEntity entity) {
        // persist assigns the generated id to the instance that was passed in, so the returned
        // object carries it.
        em.persist(entity);
        return entity;
    }
}

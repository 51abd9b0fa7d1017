/*
 * Remote business interface through which clients create material entities on the server.
 */
package com.pelnevik.lims.server.basis.session.intf;

import com.pelnevik.lims.server.basis.entity.BasisMaterialEntity;

import javax.ejb.Remote;

@Remote
public interface BasisMaterialManagerRemote {

    BasisMaterialEntity createMaterial(BasisMaterialEntity entity);
}

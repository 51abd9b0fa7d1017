/*
 * Remote business interface through which clients create record entities on the server.
 */
package com.pelnevik.lims.server.basis.session.intf;

import com.pelnevik.lims.server.basis.entity.BasisRecordEntity;

import javax.ejb.Remote;

@Remote
public interface BasisRecordManagerRemote {

    BasisRecordEntity createRecord(BasisRecordEntity entity);
}

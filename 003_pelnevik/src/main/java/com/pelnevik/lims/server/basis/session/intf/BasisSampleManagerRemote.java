/*
 * Remote business interface through which clients create sample entities on the server.
 */
package com.pelnevik.lims.server.basis.session.intf;

import com.pelnevik.lims.server.basis.entity.BasisSampleEntity;

import javax.ejb.Remote;

@Remote
public interface BasisSampleManagerRemote {

    BasisSampleEntity createSample(BasisSampleEntity entity);
}

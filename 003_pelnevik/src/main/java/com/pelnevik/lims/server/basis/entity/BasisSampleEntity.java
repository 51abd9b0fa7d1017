/*
 * JPA entity for a sample with a generated id, a code and a many-to-one link to its material. The
 * link is stored as the materialEntity_id column used in LimsServerTest's join.
 */
package com.pelnevik.lims.server.basis.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class BasisSampleEntity implements Serializable {

    @Id
    @GeneratedValue
    private Long id;

    private String code;

    @ManyToOne
    private BasisMaterialEntity materialEntity;

    public Long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BasisMaterialEntity getMaterialEntity() {
        return materialEntity;
    }

    public void setMaterialEntity(BasisMaterialEntity materialEntity) {
        this.materialEntity = materialEntity;
    }
}

/*
 * JPA entity for a material with a generated id, a name and a many-to-one link to its record. The
 * link is stored as the recordEntity_id column that LimsServerTest joins on.
 */
package com.pelnevik.lims.server.basis.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class BasisMaterialEntity implements Serializable {

    @Id
    @GeneratedValue
    private Long id;

    private String materialName;

    @ManyToOne
    private BasisRecordEntity recordEntity;

    public Long getId() {
        return id;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public BasisRecordEntity getRecordEntity() {
        return recordEntity;
    }

    public void setRecordEntity(BasisRecordEntity recordEntity) {
        this.recordEntity = recordEntity;
    }
}

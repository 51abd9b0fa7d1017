/*
 * JPA entity for a record that has a generated id and a file number; materials point to it, but it
 * holds no link back to them.
 */
package com.pelnevik.lims.server.basis.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class BasisRecordEntity implements Serializable {

    @Id
    @GeneratedValue
    private Long id;

    private String fileNumber;

    public Long getId() {
        return id;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }
}

/*
 * JPA entity A with a generated id, a name and the owning side of a many-to-many link to EntityB.
 * The set starts empty, so callers can add to it at once.
 */
package com.pelnevik.testcase.server.ejb.entity;

import com.pelnevik.testcase.server.ejb.entity.intf.Auditable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

@Entity
public class EntityA implements Auditable, Serializable {

    @Id
    @GeneratedValue
    private long id;

    private String name;

    @ManyToMany
    private Set<EntityB> entitiesOfB = new HashSet<>();

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<EntityB> getEntitiesOfB() {
        return entitiesOfB;
    }
}

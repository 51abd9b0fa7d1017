/*
 * JPA entity B with a generated id and the inverse side of EntityA's many-to-many link. Entries
 * added only here are not written; the link must also be added to EntityA.entitiesOfB.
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
public class EntityB implements Auditable, Serializable {

    @Id
    @GeneratedValue
    private long id;

    @ManyToMany(mappedBy = "entitiesOfB")
    private Set<EntityA> entitiesOfA = new HashSet<>();

    @Override
    public long getId() {
        return id;
    }

    public Set<EntityA> getEntitiesOfA() {
        return entitiesOfA;
    }
}

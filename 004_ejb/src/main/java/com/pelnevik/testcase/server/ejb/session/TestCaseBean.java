/*
 * Stateless session bean, reachable locally and remotely, that creates and renames EntityA and
 * EntityB records through an entity manager injected for the testUnit persistence unit.
 */
package com.pelnevik.testcase.server.ejb.session;

import com.pelnevik.testcase.server.ejb.entity.EntityA;
import com.pelnevik.testcase.server.ejb.entity.EntityB;
import com.pelnevik.testcase.server.ejb.session.inf.TestCase;

import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "TestCase")
@Remote(TestCase.class)
@Local(TestCase.class)
public class TestCaseBean implements TestCase {

    @PersistenceContext(unitName = "testUnit")
    private EntityManager em;

    @Override
    public EntityA createEntities() {
        EntityA a = new EntityA();
        a.setName("Karl");
        em.persist(a);

        EntityB b = new EntityB();
        em.persist(b);

        // The links are added after both persist calls; both entities are already managed, so
        // these changes are picked up when the container's transaction commits.
        a.getEntitiesOfB().add(b);
        b.getEntitiesOfA().add(a);

        return a;
    }

    @Override
    public void updateEntity(long id) {
        // The id must name a stored EntityA, because find returns null when there is no match.
        EntityA a =  em.find(EntityA.class, id);
        a.setName("Otto");
    }

    @Override
    public void createUser() {
        em.persist(new EntityA());
    }
}

/*
 * Business interface of the TestCase bean, used for both local and remote access.
 */
package com.pelnevik.testcase.server.ejb.session.inf;

import com.pelnevik.testcase.server.ejb.entity.EntityA;

public interface TestCase {

    public EntityA createEntities();

    public void updateEntity(long id);

    void createUser();
}

package com.pelnevik.testcase.server.ejb.session.inf;

/**
 * Remote session contract with one operation, createUser.
 */
public interface TestCase {
    void createUser();
}

/*
 * Stand-in for the JBoss AOP interceptor type (JBoss AOP is not served): called members only.
 */
package org.jboss.aop.advice;

import org.jboss.aop.joinpoint.Invocation;

public interface Interceptor {

    String getName();

    Object invoke(Invocation invocation) throws Throwable;
}

/*
 * Stand-in for the JBoss EJB3 container invocation: an invocation of one session bean's method,
 * whose effigy names the EJB.
 */
package org.jboss.ejb3;

import java.lang.reflect.Method;

import org.jboss.aop.advice.Interceptor;
import org.jboss.aop.joinpoint.Invocation;

public class EJBContainerInvocation<T, B> extends Invocation {

    private final Effigy effigy;

    public EJBContainerInvocation(String ejbName, Interceptor[] interceptors, Object bean, Method method, Object[] arguments) {
        super(interceptors, bean, method, arguments);
        this.effigy = new Effigy(ejbName);
    }

    public Effigy getEffigy() {
        return effigy;
    }

    public static class Effigy {
        private final String name;

        Effigy(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

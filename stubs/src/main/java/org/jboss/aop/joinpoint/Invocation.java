/*
 * Stand-in for the JBoss AOP invocation: an interceptor chain whose invokeNext() calls the next
 * interceptor and, after the last one, the target method on the target object.
 */
package org.jboss.aop.joinpoint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jboss.aop.advice.Interceptor;
import org.jboss.aop.metadata.SimpleMetaData;

public class Invocation {

    private final Interceptor[] interceptors;
    private final Object target;
    private final Method method;
    private final Object[] arguments;
    private SimpleMetaData metaData = new SimpleMetaData();
    private int next;

    public Invocation(Interceptor[] interceptors, Object target, Method method, Object[] arguments) {
        this.interceptors = interceptors;
        this.target = target;
        this.method = method;
        this.arguments = arguments == null ? new Object[0] : arguments;
    }

    public SimpleMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(SimpleMetaData metaData) {
        this.metaData = metaData;
    }

    /**
     * Only this invocation's own metadata is read here; JBoss AOP also falls back to thread
     * metadata when a value is not found on the invocation.
     */
    public Object getMetaData(Object group, Object attr) {
        return metaData.getMetaData(group, attr);
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public Object invokeNext() throws Throwable {
        if (next < interceptors.length) {
            return interceptors[next++].invoke(this);
        }
        try {
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}

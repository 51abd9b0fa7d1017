package com.braritro.framework.interceptors;

import org.jboss.ejb3.EJBContainerInvocation;

public abstract class ServerInterceptorFactory {

    private static ServerInterceptorFactory factoryInstance = null;

    public static void setFactoryInstance(ServerInterceptorFactory factory) {
        factoryInstance = factory;
    }

    protected abstract ServerInterceptor createInterceptor(EJBContainerInvocation<?, ?> invocation);

    /**
     * Creates an interceptor for the invocation through the registered factory
     * and runs its pre-processing
     *
     * @return the result of the interceptor's pre-processing, or null when no
     * factory is registered
     */
    public static Object preProcessEJB3Invocation(EJBContainerInvocation<?, ?> invocation) throws Exception {
        if (factoryInstance != null) {

            return factoryInstance.createInterceptor(invocation).preProcessEJB3Invocation();
        }

        return null;
    }

    /**
     * Lets the registered factory clear the references created during
     * pre-processing
     *
     * @param thePreProcessed The object returned by preProcessEJB3Invocation
     */
    public static void clearReferences(Object thePreProcessed) throws Exception {
        if (factoryInstance != null) {
            factoryInstance.clearReferencesImpl(thePreProcessed);
        }
    }

    protected abstract void clearReferencesImpl(Object thePreProcessed) throws Exception;
}

package com.braritro.framework.interceptors;

public interface ServerInterceptor {

    /**
     * This method is invoked before EJB3 method execution
     *
     * @return an object to be passed to clearReferences() after the EJB3 method
     * execution
     */
    Object preProcessEJB3Invocation() throws Exception;
}

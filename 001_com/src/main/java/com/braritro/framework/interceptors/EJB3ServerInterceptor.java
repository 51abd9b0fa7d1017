/*
 * Server-side interceptor that, for EJB container invocations only, runs the pre-processing
 * supplied through ServerInterceptorFactory before the call and passes its result to
 * clearReferences afterwards.
 */
package com.braritro.framework.interceptors;

import org.jboss.aop.advice.Interceptor;
import org.jboss.aop.joinpoint.Invocation;
import org.jboss.ejb3.EJBContainerInvocation;

public class EJB3ServerInterceptor implements Interceptor {

    public String getName() {

        return EJB3ServerInterceptor.class.getSimpleName();
    }

    public Object invoke(Invocation invocation) throws Throwable {

        Object preprocessor = null;

        // If pre-processing throws, the bean method is never invoked.
        if (invocation instanceof EJBContainerInvocation) {
            preprocessor = ServerInterceptorFactory.preProcessEJB3Invocation((EJBContainerInvocation) invocation);
        }
        try {
            return invocation.invokeNext();
        } finally {
            // Runs in finally, so cleanup also happens when the method throws. A null result, from
            // other invocation types or when no factory is registered, skips cleanup.
            if (preprocessor != null) {
                ServerInterceptorFactory.clearReferences(preprocessor);
            }
        }
    }
}

/*
 * Server-side counterpart of EJB3ClientContextInterceptor: takes the context carried in the
 * invocation metadata and makes it the active context for the duration of the call.
 */
package com.braritro.framework.interceptors;

import com.braritro.framework.client.context.ClientContext;
import com.braritro.framework.client.context.ClientContextFactory;

import org.jboss.aop.advice.Interceptor;
import org.jboss.aop.joinpoint.Invocation;

public class EJBServerClientContextInterceptor implements Interceptor {

    public String getName() {
        return EJBServerClientContextInterceptor.class.getSimpleName();
    }

    public Object invoke(Invocation invocation) throws Throwable {
        ClientContext ctx = (ClientContext) invocation.getMetaData(ClientContext.POWERPRO_CLIENT_CONTEXT, "value");
        // With no context in the metadata, the active context is left untouched both before and
        // after the call.
        if (ctx != null) {
            ClientContextFactory.activateContext(ctx);
        }
        try {
            return invocation.invokeNext();
        } finally {
            // Deactivation runs in finally, only when this interceptor activated a context, so the
            // context does not stay active after a call that throws.
            if (ctx != null) {
                ClientContextFactory.deactivateContext();
            }
        }
    }
}

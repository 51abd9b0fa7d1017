/*
 * Client-side interceptor that attaches the caller's current ClientContext to each invocation's
 * metadata, under group POWERPRO_CLIENT_CONTEXT and attribute "value", and then continues the
 * chain. EJBServerClientContextInterceptor reads it back from that same pair.
 */
package com.braritro.framework.interceptors;

import com.braritro.framework.client.context.ClientContext;
import com.braritro.framework.client.context.ClientContextFactory;

import java.io.Serializable;

import org.jboss.aop.advice.Interceptor;
import org.jboss.aop.joinpoint.Invocation;

public class EJB3ClientContextInterceptor implements Interceptor, Serializable {

    public Object invoke(Invocation invocation) throws Throwable {
        invocation.getMetaData().addMetaData(ClientContext.POWERPRO_CLIENT_CONTEXT, "value",
                ClientContextFactory.getClientContext());
        return invocation.invokeNext();
    }

    public String getName() {
        return EJB3ClientContextInterceptor.class.getSimpleName();
    }

}

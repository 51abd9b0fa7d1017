/*
 * Part of the stand-in application server: the handler of the remote proxy bound at
 * app/EJBName/remote. It travels to the client and sends each call over RMI to the server.
 */
package org.jboss.standin;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RemoteProxyHandler implements InvocationHandler, Serializable {

    private final RemoteInvoker invoker;

    public RemoteProxyHandler(RemoteInvoker invoker) {
        this.invoker = invoker;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        return invoker.invoke(method.getName(), method.getParameterTypes(), args);
    }
}

/*
 * Part of the stand-in application server (JBoss AS is not served): the RMI face of one deployed
 * session bean, called by the client proxies bound in JNDI.
 */
package org.jboss.standin;

import java.rmi.Remote;

public interface RemoteInvoker extends Remote {

    Object invoke(String methodName, Class<?>[] parameterTypes, Object[] arguments) throws Throwable;
}

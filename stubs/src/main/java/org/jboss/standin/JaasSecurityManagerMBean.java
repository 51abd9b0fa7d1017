/*
 * Stand-in for the management interface of JBoss's security manager MBean
 * jboss.security:service=JaasSecurityManager (JBoss AS is not served).
 */
package org.jboss.standin;

import java.security.Principal;
import java.util.List;

public interface JaasSecurityManagerMBean {

    List<Principal> getAuthenticationCachePrincipals(String securityDomain);

    void flushAuthenticationCache(String securityDomain, Principal user);

    void addCachedPrincipal(String securityDomain, Principal user);
}

/*
 * Stand-in for JBoss's security manager MBean (JBoss AS is not served): an authentication cache
 * per security domain, registered on the platform MBean server as
 * jboss.security:service=JaasSecurityManager. Its host fills the cache with addCachedPrincipal.
 */
package org.jboss.standin;

import java.lang.management.ManagementFactory;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class JaasSecurityManager implements JaasSecurityManagerMBean {

    public static final String OBJECT_NAME = "jboss.security:service=JaasSecurityManager";

    private final Map<String, List<Principal>> cache = new ConcurrentHashMap<>();

    /**
     * Registers a new security manager on the platform MBean server, replacing an earlier one.
     */
    public static JaasSecurityManager register() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(OBJECT_NAME);
        if (server.isRegistered(name)) {
            server.unregisterMBean(name);
        }
        JaasSecurityManager manager = new JaasSecurityManager();
        server.registerMBean(manager, name);
        return manager;
    }

    private List<Principal> domain(String securityDomain) {
        return cache.computeIfAbsent(securityDomain, d -> new CopyOnWriteArrayList<>());
    }

    @Override
    public List<Principal> getAuthenticationCachePrincipals(String securityDomain) {
        return new ArrayList<>(domain(securityDomain));
    }

    @Override
    public void flushAuthenticationCache(String securityDomain, Principal user) {
        domain(securityDomain).remove(user);
    }

    @Override
    public void addCachedPrincipal(String securityDomain, Principal user) {
        domain(securityDomain).add(user);
    }
}

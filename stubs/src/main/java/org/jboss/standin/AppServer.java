/*
 * Stand-in for the JBoss application server (JBoss AS is not served). It starts the real JNP
 * naming server on 127.0.0.1:1099, binds an H2 data source at java:/DefaultDS and deploys the
 * session beans named as app:bean.Class, each bound as a remote proxy at app/EJBName/remote.
 *
 * Settings (system properties):
 *   appserver.interceptors     comma-separated Interceptor class names, the server stack
 *   appserver.datasource.url   JDBC URL of java:/DefaultDS (default: an in-memory H2 database)
 */
package org.jboss.standin;

import java.lang.reflect.Proxy;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;

import org.h2.jdbcx.JdbcDataSource;
import org.jboss.aop.advice.Interceptor;
import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;

public class AppServer {

    private static final List<RemoteInvoker> DEPLOYED = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        start(args);
        System.out.println("Stand-in application server started on 127.0.0.1:1099");
        Thread.currentThread().join();
    }

    public static synchronized void start(String... deployments) throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // In-VM naming for the server itself, whatever jndi.properties on its class path names
        System.setProperty(Context.PROVIDER_URL, "");
        NamingBeanImpl naming = startNaming();
        Main server = new Main();
        server.setNamingInfo(naming);
        server.setBindAddress("127.0.0.1");
        server.setRmiBindAddress("127.0.0.1");
        server.setPort(1099);
        server.start();

        InitialContext ctx = new InitialContext();
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(System.getProperty("appserver.datasource.url", "jdbc:h2:mem:default;DB_CLOSE_DELAY=-1"));
        ctx.bind("java:/DefaultDS", dataSource);

        Interceptor[] interceptors = interceptors(System.getProperty("appserver.interceptors", ""));
        for (String deployment : deployments) {
            String[] appAndClass = deployment.split(":", 2);
            deploy(ctx, appAndClass[0], Class.forName(appAndClass[1]), interceptors);
        }
    }

    /**
     * Starts the in-VM JNP naming and makes it this JVM's initial context.
     */
    public static NamingBeanImpl startNaming() throws Exception {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
        NamingBeanImpl naming = new NamingBeanImpl();
        naming.start();
        return naming;
    }

    private static Interceptor[] interceptors(String classNames) throws Exception {
        List<Interceptor> stack = new ArrayList<>();
        for (String name : classNames.split(",")) {
            if (!name.trim().isEmpty()) {
                stack.add((Interceptor) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
            }
        }
        return stack.toArray(new Interceptor[0]);
    }

    private static void deploy(Context ctx, String app, Class<?> beanClass, Interceptor[] interceptors) throws Exception {
        Stateless stateless = beanClass.getAnnotation(Stateless.class);
        String ejbName = stateless != null && !stateless.name().isEmpty() ? stateless.name() : beanClass.getSimpleName();
        RemoteInvoker container = new BeanContainer(ejbName, beanClass.getDeclaredConstructor().newInstance(), interceptors);
        DEPLOYED.add(container);
        RemoteInvoker stub = (RemoteInvoker) UnicastRemoteObject.exportObject(container, 0);
        Object proxy = Proxy.newProxyInstance(beanClass.getClassLoader(), remoteInterfaces(beanClass), new RemoteProxyHandler(stub));
        Context sub = ctx;
        for (String name : new String[]{app, ejbName}) {
            try {
                sub = sub.createSubcontext(name);
            } catch (NameAlreadyBoundException e) {
                sub = (Context) sub.lookup(name);
            }
        }
        sub.rebind("remote", proxy);
    }

    private static Class<?>[] remoteInterfaces(Class<?> beanClass) {
        Remote remote = beanClass.getAnnotation(Remote.class);
        if (remote != null && remote.value().length > 0) {
            return remote.value();
        }
        List<Class<?>> interfaces = new ArrayList<>();
        for (Class<?> type : beanClass.getInterfaces()) {
            if (type.isAnnotationPresent(Remote.class)) {
                interfaces.add(type);
            }
        }
        return interfaces.toArray(new Class<?>[0]);
    }
}

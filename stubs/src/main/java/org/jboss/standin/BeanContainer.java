/*
 * Part of the stand-in application server: holds one stateless session bean and runs each call
 * through an EJBContainerInvocation with the server interceptor stack, injecting a fresh
 * EntityManager into each @PersistenceContext field, one transaction per call.
 */
package org.jboss.standin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceContext;

import org.jboss.aop.advice.Interceptor;
import org.jboss.ejb3.EJBContainerInvocation;

public class BeanContainer implements RemoteInvoker {

    private static final Map<String, EntityManagerFactory> UNITS = new ConcurrentHashMap<>();

    private final String ejbName;
    private final Object bean;
    private final Interceptor[] interceptors;
    private final List<Field> persistenceFields = new ArrayList<>();

    public BeanContainer(String ejbName, Object bean, Interceptor[] interceptors) {
        this.ejbName = ejbName;
        this.bean = bean;
        this.interceptors = interceptors;
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PersistenceContext.class)) {
                    field.setAccessible(true);
                    persistenceFields.add(field);
                }
            }
        }
    }

    /**
     * Calls to this bean run one at a time on a single instance, unlike a JBoss stateless session
     * container, which serves concurrent calls from a pool of instances.
     */
    @Override
    public synchronized Object invoke(String methodName, Class<?>[] parameterTypes, Object[] arguments) throws Throwable {
        Method method = bean.getClass().getMethod(methodName, parameterTypes);
        List<EntityManager> managers = new ArrayList<>();
        try {
            for (Field field : persistenceFields) {
                String unit = field.getAnnotation(PersistenceContext.class).unitName();
                EntityManager em = UNITS.computeIfAbsent(unit, Persistence::createEntityManagerFactory).createEntityManager();
                managers.add(em);
                // Each injected EntityManager gets its own resource-local transaction, committed
                // one after another, unlike the single container-managed JTA transaction that
                // spans an EJB call.
                em.getTransaction().begin();
                field.set(bean, em);
            }
            Object result = new EJBContainerInvocation<Object, Object>(ejbName, interceptors, bean, method, arguments).invokeNext();
            for (EntityManager em : managers) {
                em.getTransaction().commit();
            }
            return result;
        } catch (Throwable t) {
            for (EntityManager em : managers) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
            }
            throw t;
        } finally {
            for (EntityManager em : managers) {
                em.close();
            }
        }
    }
}

/*
 * Runs the framework's EJB interceptors through JBoss AOP container invocations whose targets are
 * lambdas, with no server running. The tests check three things: the caller's client context
 * reaches the target, the server interceptor factory pre-processes and clears around every call,
 * and the statistics interceptor records nested calls. The static factories are shared state, so
 * each test's registrations are reset after it.
 */
package com.braritro.framework.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braritro.framework.client.context.ClientContext;
import com.braritro.framework.client.context.ClientContextFactory;
import com.braritro.framework.client.context.ClientContextImpl;
import com.braritro.framework.statistics.MethodCallStatistics;
import com.braritro.framework.statistics.Statistics;
import com.braritro.framework.statistics.StatisticsFactory;
import com.braritro.framework.statistics.StatisticsService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.jboss.aop.advice.Interceptor;
import org.jboss.aop.joinpoint.Invocation;
import org.jboss.ejb3.EJBContainerInvocation;
import org.junit.After;
import org.junit.Test;

public class InterceptorsTest {

    /**
     * Filled by the custom factory in call order; JUnit creates a fresh test instance per test, so
     * the list starts empty.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Uses bean name "Bean", the Callable as target and Callable.call as the method, with null
     * arguments; invokeNext runs each interceptor in array order and then the target.
     */
    private static Object call(Interceptor[] stack, Callable<?> target) throws Throwable {
        return new EJBContainerInvocation<Object, Object>("Bean", stack, target, Callable.class.getMethod("call"), null).invokeNext();
    }

    @After
    public void unregister() {
        // Clears the registered factory and installs a service with no overrides, so a
        // registration made in one test cannot record calls in another.
        ServerInterceptorFactory.setFactoryInstance(null);
        StatisticsFactory.setStatisticsService(new StatisticsService() {});
    }

    @Test
    public void callersClientContextIsActiveInTheTargetMethod() throws Throwable {
        ClientContextFactory.setClientContextFactory(new ClientContextFactory.DesignTimeClientContextFactory(Locale.ENGLISH));
        ClientContext caller = new ClientContextImpl();
        caller.setAccount(42);
        ClientContextFactory.activateContext(caller);
        // Stands in for the server thread by activating an empty context before the rest of the
        // chain runs.
        Interceptor serverThread = new Interceptor() {
            public String getName() {
                return "serverThread";
            }

            public Object invoke(Invocation invocation) throws Throwable {
                ClientContextFactory.activateContext(new ClientContextImpl());
                return invocation.invokeNext();
            }
        };
        // The target must still see account 42 even though serverThread replaced the context, so
        // the caller's context has to travel from the first interceptor to the last one.
        Interceptor[] stack = {new EJB3ClientContextInterceptor(), serverThread, new EJBServerClientContextInterceptor()};
        assertEquals(42, call(stack, () -> ClientContextFactory.getClientContext().getAccount()));
    }

    @Test
    public void serverInterceptorPreProcessesAndClearsAlsoWhenTheTargetThrows() throws Throwable {
        Interceptor[] stack = {new EJB3ServerInterceptor()};
        // Before this test registers a factory, the interceptor passes the target's result through
        // unchanged.
        assertEquals("passed", call(stack, () -> "passed"));
        ServerInterceptorFactory.setFactoryInstance(new ServerInterceptorFactory() {
            protected ServerInterceptor createInterceptor(EJBContainerInvocation<?, ?> invocation) {
                // Each call gets its own pre-processing step, which records the method name and
                // returns "token"; that value is later handed to clearReferencesImpl.
                return () -> {
                    events.add("pre " + invocation.getMethod().getName());
                    return "token";
                };
            }

            protected void clearReferencesImpl(Object preProcessed) {
                events.add("clear " + preProcessed);
            }
        });
        call(stack, () -> events.add("target"));
        try {
            // The target throws here: pre-processing still runs, clearing still happens, and the
            // same exception reaches the caller.
            call(stack, () -> {
                throw new IllegalStateException("boom");
            });
            fail();
        } catch (IllegalStateException expected) {
        }
        // The failing call leaves "pre call" and "clear token" but no "target" entry.
        assertEquals(Arrays.asList("pre call", "target", "clear token", "pre call", "clear token"), events);
    }

    @Test
    public void statisticsInterceptorRecordsNestedCalls() throws Throwable {
        List<MethodCallStatistics> calls = new ArrayList<>();
        StatisticsFactory.setStatisticsService(new StatisticsService() {
            public void registerMethodCall(MethodCallStatistics call) {
                calls.add(call);
            }
        });
        // The same stack is used by both levels of the nested call below.
        Interceptor[] stack = {new EJB3ServerStatisticsInterceptor()};
        Method echo = Echo.class.getMethod("echo", Object[].class);
        Echo inner = args -> args;
        // The outer target calls the stack again for bean "Inner", so the statistics interceptor
        // runs inside itself; args is wrapped because echo takes one Object[] parameter.
        Echo outer = args -> (Object[]) new EJBContainerInvocation<Object, Object>("Inner", stack, inner, echo, new Object[]{args}).invokeNext();
        // The outer call's argument array holds a single element, the array {5, "x", null}.
        new EJBContainerInvocation<Object, Object>("Outer", stack, outer, echo, new Object[]{new Object[]{5, "x", null}}).invokeNext();

        assertEquals(2, calls.size());
        MethodCallStatistics first = calls.get(0);
        MethodCallStatistics second = calls.get(1);
        assertEquals("Outer", first.getBeanName());
        assertEquals("echo", first.getMethodName());
        // The argument type is reported in the short form "Object[]".
        assertEquals("Object[]", first.getArguments().get(0).getType());
        // The outer call must be at index 0, with the inner call pointing back to it as its
        // previous call; only the outer one is initial.
        assertSame(first, second.getPreviousCall());
        assertTrue(first.isInitialCall() && !second.isInitialCall());
        assertTrue(first.isCompleted() && second.isCompleted());

        // The outer call (a) and inner call (b) are both added, and then merged with a Statistics
        // holding b again, giving three calls.
        Statistics statistics = Statistics.builder().beanName("Outer").methodName("echo").build();
        statistics.updateStatistics(first);
        statistics.updateStatistics(second);
        Statistics other = Statistics.builder().build();
        other.updateStatistics(second);
        statistics.merge(other);
        long a = first.getCallEndTimeStamp() - first.getCallStartTimeStamp();
        long b = second.getCallEndTimeStamp() - second.getCallStartTimeStamp();
        assertEquals(3, statistics.getCalls());
        assertEquals(a + 2 * b, statistics.getTotalCallTime());
        // Integer division: for a = 10 and b = 4 the total is 18 and the average is 18 / 3 = 6.
        assertEquals((a + 2 * b) / 3, statistics.getAverageCallTime());
        assertEquals(Math.min(a, b), statistics.getFastestCallTime());
        assertEquals(Math.max(a, b), statistics.getSlowestCallTime());
        // Merging an empty Statistics must keep the existing slowest call.
        assertSame(statistics.getSlowestCall(), statistics.merge(Statistics.builder().build()).getSlowestCall());
        // With zero calls the average is 0 rather than a division failure.
        assertEquals(0, Statistics.builder().build().merge(Statistics.builder().build()).getAverageCallTime());
    }

    /**
     * Gives the invocation a method taking one Object[] argument, so the argument list holds an
     * array.
     */
    public interface Echo {
        Object[] echo(Object[] args) throws Throwable;
    }
}

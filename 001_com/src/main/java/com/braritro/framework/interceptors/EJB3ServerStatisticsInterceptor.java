/*
 * Records a statistics entry for each EJB container method call and chains nested calls on the
 * same thread. A per-thread stack holds the entries of calls still running. Each new entry takes
 * the top of the stack as its previous call, is registered with the statistics service and pushed.
 * When the call returns or throws, it is popped and closed with endOfCall.
 */
package com.braritro.framework.interceptors;

import com.braritro.framework.statistics.MethodCallStatistics;
import com.braritro.framework.statistics.StatisticsFactory;

import java.util.Stack;

import org.jboss.aop.advice.Interceptor;
import org.jboss.aop.joinpoint.Invocation;
import org.jboss.ejb3.EJBContainerInvocation;

public class EJB3ServerStatisticsInterceptor implements Interceptor {

    /**
     * withInitial gives each thread its own stack on first use. After balanced calls the stack is
     * empty again, even on a reused thread.
     */
    private static final ThreadLocal<Stack<MethodCallStatistics>> METHOD_CALL_STATISTICS_THREAD_LOCAL = ThreadLocal.withInitial(Stack::new);


    public String getName() {
        return EJB3ServerStatisticsInterceptor.class.getSimpleName();
    }

    public Object invoke(Invocation invocation) throws Throwable {
        if (!(invocation instanceof EJBContainerInvocation)) {
            return invocation.invokeNext();
        }

        Stack<MethodCallStatistics> statisticsStack = METHOD_CALL_STATISTICS_THREAD_LOCAL.get();

        EJBContainerInvocation<?, ?> ejbInvocation = (EJBContainerInvocation<?, ?>) invocation;

        String methodName = ejbInvocation.getMethod().getName();
        String beanName = ejbInvocation.getEffigy().getName();

        Object[] arguments = ejbInvocation.getArguments();

        MethodCallStatistics methodCallStatistics = MethodCallStatistics.builder()
                .methodName(methodName)
                .beanName(beanName)
                .arguments(arguments)
                .previousCall(!statisticsStack.isEmpty() ? statisticsStack.peek() : null)
                .build();

        // Registration happens before the push, so if it throws, the stack is unchanged and the
        // method does not run.
        StatisticsFactory.statisticsService().registerMethodCall(methodCallStatistics);
        statisticsStack.push(methodCallStatistics);

        try {
            return invocation.invokeNext();
        } finally {
            // Popping in finally keeps pushes and pops balanced, so the popped entry is the one
            // pushed above once inner calls have unwound.
            MethodCallStatistics methodCall = statisticsStack.pop();
            methodCall.endOfCall();
        }
    }

}

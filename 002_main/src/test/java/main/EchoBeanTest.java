package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.braritro.framework.statistics.MethodCallStatistics;
import com.braritro.framework.statistics.StatisticsFactory;
import com.braritro.framework.statistics.StatisticsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.jboss.standin.AppServer;
import org.junit.Test;

public class EchoBeanTest {

    @Test
    public void echoesBytesThroughTheServerInterceptorStack() throws Exception {
        List<MethodCallStatistics> calls = new ArrayList<>();
        StatisticsFactory.setStatisticsService(new StatisticsService() {
            @Override
            public void registerMethodCall(MethodCallStatistics call) {
                calls.add(call);
            }
        });
        // Must be set before AppServer.start, which builds each bean's stack from these class
        // names in this order.
        System.setProperty("appserver.interceptors", "com.braritro.framework.interceptors.EJBServerClientContextInterceptor,"
                + "com.braritro.framework.interceptors.EJB3ServerInterceptor,com.braritro.framework.interceptors.EJB3ServerStatisticsInterceptor");
        AppServer.start("echo:main.EchoBean");
        System.clearProperty(Context.PROVIDER_URL);

        Echo echo = (Echo) new InitialContext().lookup("echo/EchoBean/remote");
        // One million random bytes, compared element by element after the round trip.
        byte[] sent = new byte[1_000_000];
        new Random().nextBytes(sent);
        assertArrayEquals(sent, echo.echo(sent));
        // The first registered call must name the bean and the method.
        assertEquals("EchoBean", calls.get(0).getBeanName());
        assertEquals("echo", calls.get(0).getMethodName());
    }
}

/*
 * Example of JBoss's part for PowerProLoginModule (JBoss AS is not served): in-VM JNP naming, the
 * H2 data source java:/PowerProDS, the security manager MBean and a client context factory, then
 * one login of "user password" through the security domain braritro_login_config.
 *
 * Settings (system properties):
 *   powerpro.datasource.url          JDBC URL of java:/PowerProDS (default: jdbc:h2:./data/powerpro)
 *   java.security.auth.login.config  the project's braritro-login.conf
 */
package example;

import com.braritro.framework.client.context.ClientContextFactory;

import java.security.Principal;
import java.security.acl.Group;
import java.util.Collections;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.h2.jdbcx.JdbcDataSource;
import org.jboss.standin.AppServer;
import org.jboss.standin.JaasSecurityManager;

public class LoginExample {

    public static void main(String[] args) throws Exception {
        AppServer.startNaming();
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(System.getProperty("powerpro.datasource.url", "jdbc:h2:./data/powerpro"));
        new InitialContext().bind("java:/PowerProDS", dataSource);
        JaasSecurityManager.register();
        ClientContextFactory.setClientContextFactory(new ClientContextFactory.DesignTimeClientContextFactory(Locale.getDefault()));

        LoginContext context = new LoginContext("braritro_login_config", callbacks -> {
            ((NameCallback) callbacks[0]).setName(args[0]);
            ((PasswordCallback) callbacks[1]).setPassword(args[1].toCharArray());
        });
        try {
            context.login();
        } catch (LoginException e) {
            System.out.println("Refused: " + e.getMessage());
            if (e.getCause() != null) {
                System.out.println("Cause: " + e.getCause().getMessage());
            }
            return;
        }
        for (Principal principal : context.getSubject().getPrincipals()) {
            if (!(principal instanceof Group)) {
                System.out.println("Principal: " + principal.getName());
            } else if (principal.getName().equals("Roles")) {
                for (Principal role : Collections.list(((Group) principal).members())) {
                    System.out.println("Role: " + role.getName());
                }
            }
        }
    }
}

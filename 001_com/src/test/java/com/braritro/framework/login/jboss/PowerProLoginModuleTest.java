/*
 * Drives real JAAS logins against an in-memory H2 database bound in JNDI where the login module
 * looks it up. The class setup runs a schema script and then seeds three accounts, a lockout
 * policy, four roles and one group. Each test logs in through LoginContext with a callback handler
 * and reads role names from the subject's "Roles" group. It also reads account columns directly,
 * so it can check attempt counting and disabling. Accounts are shared by all tests, so each test
 * uses its own user to avoid interference.
 */
package com.braritro.framework.login.jboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braritro.framework.client.context.ClientContextFactory;
import com.braritro.framework.client.context.ClientContextImpl;
import com.braritro.framework.login.AccountUtil;

import java.security.Principal;
import java.security.acl.Group;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.h2.jdbcx.JdbcDataSource;
import org.jboss.standin.AppServer;
import org.jboss.standin.JaasSecurityManager;
import org.junit.BeforeClass;
import org.junit.Test;

public class PowerProLoginModuleTest {

    /**
     * Set once in setUp and used both by the login module, through JNDI, and by the helpers below.
     */
    private static JdbcDataSource dataSource;

    /**
     * Parameters are bound 1-based in the order given.
     */
    private static void update(String sql, Object... values) throws Exception {
        try (Connection c = dataSource.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * Reads the first row of the named column for the user; the user is expected to exist.
     */
    private static Object column(String user, String column) throws Exception {
        try (Connection c = dataSource.getConnection();
             PreparedStatement ps = c.prepareStatement("SELECT " + column + " FROM base_account WHERE username = ?")) {
            ps.setString(1, user);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getObject(1);
            }
        }
    }

    private static void account(int id, String user, String password) throws Exception {
        // The password is stored as AccountUtil's hash, so the login module's comparison matches
        // the plain password used in the tests.
        update("INSERT INTO base_account VALUES (?, ?, ?, 1, 0, NULL, 0)", id, user, AccountUtil.createPasswordHash(user, password.toCharArray()));
    }

    private static void link(String table, int left, int right) throws Exception {
        update("INSERT INTO " + table + " VALUES (?, 0, ?, 0)", left, right);
    }

    @BeforeClass
    public static void setUp() throws Exception {
        // JAAS reads this property when a LoginContext is created, so it must be set before the
        // first login.
        System.setProperty("java.security.auth.login.config", PowerProLoginModuleTest.class.getResource("/braritro-login.conf").toString());
        // Naming must be running before the data source can be bound.
        AppServer.startNaming();
        dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database after each helper closes its connection;
        // without it the schema and rows would vanish between statements.
        dataSource.setURL("jdbc:h2:mem:powerpro;DB_CLOSE_DELAY=-1");
        new InitialContext().bind("java:/PowerProDS", dataSource);
        update("RUNSCRIPT FROM 'classpath:powerpro-schema.sql'");
        JaasSecurityManager.register();
        ClientContextFactory.setClientContextFactory(new ClientContextFactory.DesignTimeClientContextFactory(Locale.ENGLISH));
        // A design-time factory and an active client context are in place before any login runs.
        ClientContextFactory.activateContext(new ClientContextImpl());

        account(1, "admin", "secret");
        account(2, "web", "secret");
        account(3, "alice", "secret");
        // Account policy row that the lockout test depends on for its limit.
        update("INSERT INTO BASE_GLOB_ACCOUNT_POLICY VALUES (0, 2)");
        // Role ids are the index plus 1: admin_role 1, blocked 2, group_role 3, group_off 4.
        String[] roles = {"admin_role", "blocked", "group_role", "group_off"};
        for (int i = 0; i < roles.length; i++) {
            update("INSERT INTO base_roles VALUES (?, 0, ?)", i + 1, roles[i]);
        }
        update("INSERT INTO base_groups VALUES (1, 0)");
        // For admin, role 1 is enabled, role 2 disabled on the account and enabled by the group,
        // role 3 enabled by the group, and role 4 both enabled and disabled by the group; the
        // expected result is only admin_role and group_role.
        link("base_account_groups", 1, 1);
        link("base_account_enabled_role", 1, 1);
        link("base_account_disabled_role", 1, 2);
        link("base_group_en_role", 1, 2);
        link("base_group_en_role", 1, 3);
        link("base_group_en_role", 1, 4);
        link("base_group_dis_role", 1, 4);
    }

    private static Set<String> login(String user, String password) throws LoginException {
        // The handler fills a name callback at index 0 and a password callback at index 1,
        // matching what the module asks for.
        LoginContext context = new LoginContext("braritro_login_config", callbacks -> {
            ((NameCallback) callbacks[0]).setName(user);
            ((PasswordCallback) callbacks[1]).setPassword(password.toCharArray());
        });
        context.login();
        Subject subject = context.getSubject();
        Set<String> roles = new HashSet<>();
        for (Group group : subject.getPrincipals(Group.class)) {
            // Only members of the group named "Roles" count as granted roles.
            if (group.getName().equals("Roles")) {
                for (Principal role : Collections.list(group.members())) {
                    roles.add(role.getName());
                }
            }
        }
        return roles;
    }

    private static LoginException failedLogin(String user, String password) {
        try {
            login(user, password);
        } catch (LoginException e) {
            return e;
        }
        // A successful login fails the test; the return after it is never reached.
        fail(user + " logged in");
        return null;
    }

    @Test
    public void adminLogsInWithAccountAndGroupRoles() throws Exception {
        assertEquals(new HashSet<>(Arrays.asList("admin_role", "group_role")), login("admin", "secret"));
    }

    @Test
    public void wrongPasswordUnknownUserAndUnlicensedAccountFail() {
        // For a wrong password the message is on the cause; for an unknown user it is on the
        // exception itself.
        assertEquals(Messages.getString("PowerProLoginModule.7"), failedLogin("admin", "wrong").getCause().getMessage());
        assertEquals(Messages.getString("PowerProLoginModule.3"), failedLogin("ddb", "secret").getMessage());
        // alice gives the right password but login still fails, with a message naming
        // LicenseManager.
        assertTrue(failedLogin("alice", "secret").getMessage().contains("LicenseManager"));
    }

    @Test
    public void failedLoginsCountUpAndDisableTheAccountPastThePolicyLimit() throws Exception {
        failedLogin("web", "wrong");
        assertEquals(1, column("web", "LOGIN_ATTEMPTS"));
        // web has no roles yet gets "no_such_role", and a successful login resets LOGIN_ATTEMPTS
        // from 1 to 0.
        assertEquals(Collections.singleton("no_such_role"), login("web", "secret"));
        assertEquals(0, column("web", "LOGIN_ATTEMPTS"));

        // Three more failures, counted from 0, leave web disabled with message 0 stored on the
        // account.
        for (int attempt = 1; attempt <= 3; attempt++) {
            failedLogin("web", "wrong");
        }
        assertEquals(0, column("web", "enabled"));
        assertEquals(Messages.getString("PowerProLoginModule.0"), column("web", "LOG_MESSAGE"));
        // Once disabled, even the right password fails, with message 4.
        assertEquals(Messages.getString("PowerProLoginModule.4"), failedLogin("web", "secret").getMessage());
    }
}

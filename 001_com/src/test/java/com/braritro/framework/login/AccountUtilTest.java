/*
 * Checks AccountUtil's password hashing, its random password generation, its clearing of cached
 * principals in the login domain of a registered JaasSecurityManager, and MessagesFactory's bundle
 * lookup. The cache test adds principals directly to the manager, then calls AccountUtil and reads
 * the manager's cache back.
 */
package com.braritro.framework.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braritro.framework.enterprise.client.PasswordUtils;

import java.security.Principal;
import java.util.Arrays;
import java.util.List;
import java.util.MissingResourceException;
import java.util.stream.Collectors;

import org.jboss.security.SimplePrincipal;
import org.jboss.standin.JaasSecurityManager;
import org.junit.Test;

public class AccountUtilTest {

    /**
     * Login domain whose cache AccountUtil clears; principals cached under other domains are left
     * alone.
     */
    private static final String DOMAIN = "braritro_login_config";

    @Test
    public void hashesWithPrefixAndPostfixAndEmptyForNull() throws Exception {
        // AccountUtil's hash must equal PasswordUtils' hash for these exact realm and salt
        // arguments.
        assertEquals(PasswordUtils.createPasswordHash("bob", "pw".toCharArray(), "@S!L#A$Y%E^R", "I_:*&N_^%$#@C_1@#()C"),
                AccountUtil.createPasswordHash("bob", "pw".toCharArray()));
        // A null password gives an empty string, not a hash.
        assertEquals("", AccountUtil.createPasswordHash("bob", null));
    }

    @Test
    public void generatesTwentyCharactersFromTheSymbolSet() {
        // Exactly 20 characters, each a letter, a digit or one of @#$%&*_?.
        assertTrue(AccountUtil.generateRandomPassword().matches("[@#$%&*_?0-9A-Za-z]{20}"));
    }

    /**
     * Principal names in the order the manager returns them.
     */
    private static List<String> cached(JaasSecurityManager manager, String domain) {
        return manager.getAuthenticationCachePrincipals(domain).stream().map(Principal::getName).collect(Collectors.toList());
    }

    @Test
    public void refreshesOneOrAllButOneCachedPrincipal() throws Exception {
        JaasSecurityManager manager = JaasSecurityManager.register();
        for (String name : new String[]{"bob", "carol", "dave"}) {
            manager.addCachedPrincipal(DOMAIN, new SimplePrincipal(name));
        }
        manager.addCachedPrincipal("other", new SimplePrincipal("bob"));

        // Only bob is removed from the login domain; bob in "other" stays.
        AccountUtil.refreshRolesCache("bob");
        assertEquals(Arrays.asList("carol", "dave"), cached(manager, DOMAIN));
        assertEquals(Arrays.asList("bob"), cached(manager, "other"));

        manager.addCachedPrincipal(DOMAIN, new SimplePrincipal("bob"));
        // The "all" variant removes every cached principal except the named one, so carol and dave
        // go and bob stays.
        AccountUtil.refreshAllRolesCache("bob");
        assertEquals(Arrays.asList("bob"), cached(manager, DOMAIN));
    }

    @Test
    public void messagesComeFromTheBundleAndMarkMissingKeys() {
        MessagesFactory messages = MessagesFactory.getMessages("com.braritro.framework.login.jboss.messages");
        assertEquals("Wrong password", messages.getString("PowerProLoginModule.7"));
        // An unknown key comes back wrapped in exclamation marks instead of throwing.
        assertEquals("!nokey!", messages.getString("nokey"));
        // A second lookup of the missing bundle throws again, so a failed lookup is not remembered
        // as a found bundle.
        for (int call = 0; call < 2; call++) {
            try {
                MessagesFactory.getMessages("com.braritro.framework.login.jboss.nobundle");
                fail();
            } catch (MissingResourceException expected) {
            }
        }
    }
}

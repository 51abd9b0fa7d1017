/*
 * Hashes passwords, generates random passwords and clears entries in the login security domain's
 * authentication cache through MBean operations. Both refresh methods first ask the security
 * manager MBean for every cached principal in that domain. They then call its flush operation once
 * for each principal they select. The MBean name is built on first use and then reused, and any
 * failure of an MBean call is rethrown as a RuntimeException wrapping the cause.
 */
package com.braritro.framework.login;

import com.braritro.framework.enterprise.client.PasswordUtils;
import com.braritro.framework.util.MBeanUtil;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.SecureRandom;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Util methods for account manipulation.
 */
public class AccountUtil {
    private static final String SECURITY_DOMAIN = "braritro_login_config";

    private static final String PASS_HASH_PREFIX = "@S!L#A$Y%E^R";

    private static final String PASS_HASH_POSTFIX = "I_:*&N_^%$#@C_1@#()C";

    /**
     * Create a password hash from the specified password and a user name.
     *
     * @param username The username
     * @param password The password
     * @return hashed string, empty string if password is null
     * @throws NoSuchAlgorithmException if the hash algorithm is not available.
     * @throws IOException              if hashing fails.
     */
    public static String createPasswordHash(String username, char[] password)
            throws NoSuchAlgorithmException, IOException {

        // The username and both constant strings go to PasswordUtils with the password, and the
        // checked exceptions come only from that call.
        return password != null ? PasswordUtils.createPasswordHash(username, password, PASS_HASH_PREFIX, PASS_HASH_POSTFIX) : "";
    }

    private static final char[] SPEC_SYMBOLS = {'@', '#', '$', '%', '&', '*', '_', '?'};

    public static String generateRandomPassword() {
        // Sized 8 + 9 + 25 + 25 + 3 = 70 slots, which holds exactly the 8 special symbols, 10
        // digits and 26 letters of each case filled in below.
        final char[] PASSWORD_SYMBOLS = new char[SPEC_SYMBOLS.length + 9 + 25 + 25 + 3];
        System.arraycopy(SPEC_SYMBOLS, 0, PASSWORD_SYMBOLS, 0, SPEC_SYMBOLS.length);

        for (char c = '0'; c <= '9'; c++)
            PASSWORD_SYMBOLS[SPEC_SYMBOLS.length + (c - '0')] = c;

        for (char c = 'A'; c <= 'Z'; c++)
            PASSWORD_SYMBOLS[SPEC_SYMBOLS.length + 9 + 1 + (c - 'A')] = c;

        for (char c = 'a'; c <= 'z'; c++)
            PASSWORD_SYMBOLS[SPEC_SYMBOLS.length + 9 + 1 + 25 + 1 + (c - 'a')] = c;

        char[] charPass = new char[20];
        SecureRandom rand = new SecureRandom();
        for (int i = 0; i < 20; i++) {
            // The remainder of a signed int lies in -69..69, and Math.abs maps it to an index in
            // 0..69; each of the 20 characters is drawn on its own, so repeats can occur.
            int val = Math.abs(rand.nextInt() % PASSWORD_SYMBOLS.length);
            charPass[i] = PASSWORD_SYMBOLS[val];
        }
        return new String(charPass);
    }

    /**
     * Flushes only the cached principal whose name equals username, and does nothing if none is
     * cached; every cached entry is cast to Principal, so any other type throws
     * ClassCastException.
     */
    public static void refreshRolesCache(String username) {
        List<?> principals = getAllPrincipals();
        Optional<Principal> principal = principals.stream()
                .map(p -> (Principal) p)
                .filter(Objects::nonNull)
                .filter(p -> p.getName().equals(username))
                .findAny();

        principal.ifPresent(AccountUtil::flushAuthenticationCache);
    }

    private static void flushAuthenticationCache(Principal principal) {
        try {
            invoke("flushAuthenticationCache",
                    new Object[]{SECURITY_DOMAIN, principal},
                    new String[]{String.class.getName(), Principal.class.getName()});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Flushes every cached principal except the one named username, with one MBean call per
     * principal.
     */
    public static void refreshAllRolesCache(String username) {
        List<?> principals = getAllPrincipals();
        principals.stream()
                .map(p -> (Principal) p)
                .filter(Objects::nonNull)
                .filter(p -> !p.getName().equals(username))
                .forEach(AccountUtil::flushAuthenticationCache);
    }

    private static final String SECURITY_MANAGER = "jboss.security:service=JaasSecurityManager";
    private static ObjectName serviceName;

    private static ObjectName serviceName()
            throws MalformedObjectNameException {
        if (serviceName != null) return serviceName;
        serviceName = new ObjectName(SECURITY_MANAGER);
        return serviceName;
    }

    @SuppressWarnings("unchecked")
    private static <T> T invoke(String operationName, Object[] params, String[] signature)
            throws Exception {
        // The cast is unchecked, so the type the caller expects decides T and a mismatch shows up
        // as ClassCastException at the call site.
        return (T) MBeanUtil.lookupJBossMBeanServer().invoke(serviceName(), operationName, params, signature);
    }

    private static List<?> getAllPrincipals() {
        try {
            return invoke("getAuthenticationCachePrincipals",
                    new Object[]{SECURITY_DOMAIN},
                    new String[]{String.class.getName()});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

package com.braritro.framework.enterprise.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PasswordUtilsTest {

    @Test
    public void hashesRealmUserPasswordAndSaltWithMd5() throws Exception {
        assertEquals("e1da4814b802f26291dc2bafbe7d2547",
                PasswordUtils.createPasswordHash("user", "pw".toCharArray(), "realm", "salt"));
        assertNotEquals(PasswordUtils.createPasswordHash("user", "\u0101".toCharArray(), "realm", "salt"),
                PasswordUtils.createPasswordHash("user", "\u0001".toCharArray(), "realm", "salt"));
    }
}

package com.braritro.framework.enterprise.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PasswordUtilsTest {

    @Test
    public void hashesRealmUserPasswordAndSaltWithMd5() throws Exception {
        assertEquals("e1da4814b802f26291dc2bafbe7d2547",
                PasswordUtils.createPasswordHash("user", "pw".toCharArray(), "realm", "salt"));
    }
}

package com.braritro.framework.login.jboss;

import com.braritro.framework.login.MessagesFactory;

/**
 * Messages of the login module, read from the bundle beside this class.
 */
class Messages {
    private static final String BUNDLE_NAME = "com.braritro.framework.login.jboss.messages";

    static String getString(String key) {
        return MessagesFactory.getMessages(BUNDLE_NAME).getString(key);
    }
}

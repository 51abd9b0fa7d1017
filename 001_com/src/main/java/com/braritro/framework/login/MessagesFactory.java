package com.braritro.framework.login;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory to generate messages from resource bundles.
 */
public abstract class MessagesFactory {
    /**
     * getMessages registers here what the producer returns, once it is fully constructed.
     */
    private static final Map<String, MessagesFactory> messagesFactoryMap = new ConcurrentHashMap<>();
    protected String resource;

    private static MessagesFactoryProducer messagesFactoryProducer = new MessagesFactoryProducer() {
        @Override
        public MessagesFactory createInstance(String resource) {

            return new MessagesFactory(resource) {
                final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(this.resource);

                @Override
                public String getString(String key) {
                    try {
                        return RESOURCE_BUNDLE.getString(key);
                    } catch (MissingResourceException e) {
                        // A missing key is returned wrapped in exclamation marks instead of
                        // throwing. For example, "title" becomes "!title!".
                        return '!' + key + '!';
                    }
                }
            };
        }
    };

    /**
     * Set a new producer for message factories.
     *
     * @param producer the producer.
     */
    public static void setMessagesFactoryProducer(MessagesFactoryProducer producer) {
        // Only affects resources not yet cached. Factories already in the map stay in use.
        messagesFactoryProducer = producer;
    }

    /**
     * Get a message resources wrapper.
     *
     * @param resource The resources.
     * @return the registered wrapper for the resource, or null if the producer returned none.
     */
    public static MessagesFactory getMessages(String resource) {
        // A producer that throws registers nothing, so the next call tries again.
        return messagesFactoryMap.computeIfAbsent(resource, messagesFactoryProducer::createInstance);
    }

    protected MessagesFactory(String resource) {
        this.resource = resource;
    }

    public abstract String getString(String key);

    public interface MessagesFactoryProducer {
        MessagesFactory createInstance(String resource);
    }
}

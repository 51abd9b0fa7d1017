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
     * Instances register themselves here from the constructor. getMessages relies on that, not on
     * the producer's return value.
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
     * @return the registered wrapper for the resource, or null if none was registered.
     */
    public static MessagesFactory getMessages(String resource) {
        // createInstance's result is ignored. Creating the instance registers it through the
        // constructor.
        if (!messagesFactoryMap.containsKey(resource))
            messagesFactoryProducer.createInstance(resource);
        return messagesFactoryMap.get(resource);
    }

    protected MessagesFactory(String resource) {
        // Registering before the field is set means the map holds the instance as soon as the
        // super constructor runs.
        messagesFactoryMap.put(resource, this);
        this.resource = resource;
    }

    public abstract String getString(String key);

    public interface MessagesFactoryProducer {
        MessagesFactory createInstance(String resource);
    }
}

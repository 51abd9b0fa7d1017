/*
 * Holds one process-wide factory that decides where the current ClientContext lives, and offers
 * static helpers to fetch, activate, deactivate, push and pop it. Every helper goes through
 * getFactory, which waits until a factory is registered, except at design time, when it installs a
 * DesignTimeClientContextFactory itself. pushContext activates a copy of the current context that
 * keeps the original under a private key. popContext reactivates that original, so each pop undoes
 * one push.
 */
package com.braritro.framework.client.context;

import java.beans.Beans;
import java.util.Locale;
import java.util.Map;

public abstract class ClientContextFactory {

    private static final String ORIGINAL_CONTEXT = "ORIGINAL_CONTEXT";

    /**
     * Volatile so that the polling loop in getFactory sees a factory registered from another
     * thread.
     */
    private static volatile ClientContextFactory factory = null;

    /**
     * Only the first non-null registration takes effect; once a factory is set, later calls are
     * ignored.
     */
    public synchronized static void setClientContextFactory(ClientContextFactory factory) {
        if (ClientContextFactory.factory == null) {
            ClientContextFactory.factory = factory;
        }
    }

    /**
     * Polls every 100 ms with no time limit. An interrupt during the sleep surfaces as
     * InterruptedException, which the public helpers rethrow wrapped in a RuntimeException.
     */
    private static ClientContextFactory getFactory() throws InterruptedException {
        while (factory == null) {
            if (Beans.isDesignTime()) {
                factory = new DesignTimeClientContextFactory(Locale.getDefault());
            } else {
                Thread.sleep(100L);
            }
        }
        return factory;
    }

    public static void activateContext(ClientContext context) {
        try {
            getFactory().activateClientContextInstance(context);
        } catch (InterruptedException ex) {

            throw new RuntimeException(ex);
        }
    }

    public static void deactivateContext() {
        try {
            getFactory().deactivateClientContextInstance();
        } catch (InterruptedException ex) {

            throw new RuntimeException(ex);
        }
    }

    public static ClientContext getClientContext() {
        try {
            return getFactory().getClientContextInstance();
        } catch (InterruptedException ex) {

            throw new RuntimeException(ex);
        }
    }

    /**
     * Tells whether the current context came from pushContext by looking for the original-context
     * key. It holds the map's lock, the same monitor ClientContextImpl uses for its writes.
     */
    public static boolean isPushed() throws InterruptedException {
        Map<?, ?> valueMap = getClientContext().getContextValueMap();
        synchronized (valueMap) {
            return valueMap.containsKey(ORIGINAL_CONTEXT);
        }
    }

    public static ClientContext pushContext() {

        ClientContext originalContext = getClientContext();

        ClientContext context;
        if (originalContext != null) {
            // The copy takes the original's entries and locale. Storing the reference overwrites
            // any original key the copy inherited, so each pushed context records only its direct
            // parent.
            context = new ClientContextImpl(originalContext);
            context.setContextValue(ORIGINAL_CONTEXT, originalContext);
        } else {

            // With no current context, a fresh empty one is activated, and a later pop has no
            // parent to return to.
            context = new ClientContextImpl();
        }
        activateContext(context);
        return context;
    }

    public static ClientContext popContext() {
        // If the current context was not pushed, nothing is activated and the current context
        // comes back unchanged.
        ClientContext originalContext = getClientContext().getContextValue(ORIGINAL_CONTEXT);
        if (originalContext != null) {
            activateContext(originalContext);
        }
        return getClientContext();
    }

    protected abstract ClientContext getClientContextInstance();

    protected abstract void activateClientContextInstance(ClientContext context);

    protected abstract void deactivateClientContextInstance();

    /**
     * Default ClientContextFactory for use in Panels/Beans - period, when Beans.isDesignTime() returns TRUE
     */
    public static class DesignTimeClientContextFactory extends ClientContextFactory {

        /**
         * A single context shared by every caller of this factory. Activation replaces it, and
         * deactivation leaves it in place.
         */
        private ClientContext context;

        public DesignTimeClientContextFactory(Locale locale) {
            context = new ClientContextImpl();
            context.setLocale(locale);
        }

        @Override
        protected synchronized ClientContext getClientContextInstance() {
            return context;
        }

        @Override
        protected void activateClientContextInstance(ClientContext context) {
            this.context = context;
        }

        @Override
        protected void deactivateClientContextInstance() {
        }
    }
}

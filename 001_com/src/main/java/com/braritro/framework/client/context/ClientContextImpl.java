package com.braritro.framework.client.context;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.jms.Queue;

import lombok.NonNull;

/**
 * Keeps all context data in one HashMap, which is also what gets serialized, compared and hashed;
 * the Locale is only a transient cache rebuilt from three string entries. Writers, copies and
 * whole-map reads lock on the map itself, while the single-key getters read it without locking.
 * Account, workplace, report queue and the locale parts are plain map entries under private string
 * keys, so clear, closeContext and readExternal drop them along with everything else.
 */
public class ClientContextImpl implements ClientContext {

    protected static final String REPORT_QUEUE = "REPORT_QUEUE";

    private static final String ACCOUNT = "ACCOUNT";
    private static final String WORKPLACE = "WORKPLACE";
    private static final String LOCALE_LANGUAGE = "LOCALE.LANGUAGE";
    private static final String LOCALE_COUNTRY = "LOCALE.COUNTRY";
    private static final String LOCALE_VARIANT = "LOCALE.VARIANT";

    /**
     * The map is also the monitor for every synchronized block here and in
     * ClientContextFactory.isPushed. Code that iterates the map returned by getContextValueMap
     * excludes these writers only by locking it too.
     */
    private final Map<Object, Object> contextValueMap = new HashMap<>();

    private transient Locale locale;

    /**
     * Copies every entry reference under the original's lock, then takes the original's locale. If
     * the original has no locale entries, getLocale returns the JVM default, and that default is
     * cached in the copy.
     */
    protected ClientContextImpl(ClientContext originalContext) {
        this();
        synchronized (originalContext.getContextValueMap()) {
            contextValueMap.putAll(originalContext.getContextValueMap());
        }
        locale = originalContext.getLocale();
    }

    public ClientContextImpl() {
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the value maps, so the cached locale plays no part and any ClientContext
        // with equal entries matches.
        return obj instanceof ClientContext && contextValueMap.equals(((ClientContext) obj).getContextValueMap());
    }

    @Override
    public Set<Object> getKeysSet() {
        synchronized (contextValueMap) {
            return new HashSet<>(contextValueMap.keySet());
        }
    }

    @Override
    public int hashCode() {
        synchronized (contextValueMap) {
            return contextValueMap.hashCode();
        }
    }

    @Override
    public void clear() {
        synchronized (contextValueMap) {
            contextValueMap.clear();
        }
    }

    @Override
    public Queue getReportQueue() {
        return getContextValue(REPORT_QUEUE);
    }

    @Override
    public void setReportQueue(Queue reportQueue) {
        setContextValue(REPORT_QUEUE, reportQueue);
    }

    @Override
    public void setContextValue(Object key, Object value) {
        synchronized (contextValueMap) {

            // A null value deletes the key, so no value set through this method is ever null.
            if (value != null) {
                contextValueMap.put(key, value);
            } else {

                contextValueMap.remove(key);
            }
        }
    }

    @Override
    public <T> T getContextValue(Object key) {
        return (T) contextValueMap.get(key);
    }

    @Override
    public <T> T getContextValue(Object key, T defaultValue) {
        // The default stands in both for a missing key and for a stored null.
        T result = (T) contextValueMap.get(key);
        if (result == null) {
            return defaultValue;
        } else {
            return result;
        }
    }

    @Override
    public <T> T removeContextValue(Object key) {
        synchronized (contextValueMap) {
            return (T) contextValueMap.remove(key);
        }
    }

    @Override
    public Locale getLocale() {
        if (locale != null) {
            return locale;
        } else {
            // Rebuilds and caches the locale only when a language entry exists. Otherwise it
            // returns the JVM default without caching it, so a later setLocale still takes effect.
            if (contextValueMap.containsKey(LOCALE_LANGUAGE)) {
                locale = new Locale((String) contextValueMap.get(LOCALE_LANGUAGE), (String) contextValueMap.get(LOCALE_COUNTRY), (String) contextValueMap.get(LOCALE_VARIANT));
                return locale;
            } else
                return Locale.getDefault();
        }
    }

    @Override
    public void setLocale(@NonNull Locale locale) {
        // The parts are stored as strings so the locale travels with the serialized map. Empty
        // parts are kept as empty strings, because only null removes an entry: Locale("de","AT")
        // stores "de", "AT" and "". Lombok's @NonNull makes a null argument throw before anything
        // is written.
        setContextValue(LOCALE_LANGUAGE, locale.getLanguage());
        setContextValue(LOCALE_COUNTRY, locale.getCountry());
        setContextValue(LOCALE_VARIANT, locale.getVariant());
        this.locale = locale;
    }

    @Override
    public Map<Object, Object> getContextValueMap() {
        return contextValueMap;
    }

    @Override
    public Integer getAccount() {
        return (Integer) contextValueMap.get(ACCOUNT);
    }

    @Override
    public void setAccount(Integer account) {
        setContextValue(ACCOUNT, account);
    }

    @Override
    public Integer getWorkplace() {
        return (Integer) contextValueMap.get(WORKPLACE);
    }

    @Override
    public void setWorkplace(Integer workplace) {
        setContextValue(WORKPLACE, workplace);
    }

    @Override
    public String toString() {
        synchronized (contextValueMap) {
            return contextValueMap.toString();
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        synchronized (contextValueMap) {
            // Only the map is written. The transient locale is rebuilt from its entries when it is
            // next needed.
            out.writeObject(contextValueMap);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws ClassNotFoundException, IOException {
        synchronized (contextValueMap) {
            // Clearing first makes the read replace the current entries rather than merge into
            // them.
            contextValueMap.clear();
            contextValueMap.putAll((Map) in.readObject());
        }
    }

    @Override
    public void sendMessageToClient(Serializable message) throws Exception {
    }

    @Override
    public void closeContext() throws Exception {
        synchronized (contextValueMap) {
            // Empties the map but keeps the cached locale field.
            contextValueMap.clear();
        }
    }

    @Override
    public ClientContext duplicate() {
        // Goes through the copy constructor, which locks this context's map while copying.
        return new ClientContextImpl(this);
    }
}

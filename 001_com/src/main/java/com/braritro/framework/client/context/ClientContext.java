/*
 * Defines a client context that can be externalized: a key/value map plus typed accessors for
 * locale, account, workplace and a JMS report queue, and hooks to message the client, close the
 * context and duplicate it. POWERPRO_CLIENT_CONTEXT is the metadata group under which the
 * interceptors carry a context along with an invocation.
 */
package com.braritro.framework.client.context;

import java.io.Externalizable;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.jms.Queue;

public interface ClientContext extends Externalizable {

    String POWERPRO_CLIENT_CONTEXT = "POWERPRO_CLIENT_CONTEXT";

    String DATASOURCE = "dataSource";

    Set<Object> getKeysSet();

    void clear();

    void setReportQueue(Queue queue);

    Queue getReportQueue();

    void setContextValue(Object key, Object value);

    <T> T getContextValue(Object key);

    <T> T getContextValue(Object key, T defaultValue);

    <T> T removeContextValue(Object key);

    Locale getLocale();

    Map<Object, Object> getContextValueMap();

    void setLocale(Locale locale);

    void setAccount(Integer key);

    void setWorkplace(Integer key);

    Integer getAccount();

    Integer getWorkplace();

    void sendMessageToClient(Serializable message) throws Exception;

    void closeContext() throws Exception;

    ClientContext duplicate();

}

/*
 * Stand-in for the JBoss AOP invocation metadata holder: values by group and attribute.
 */
package org.jboss.aop.metadata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SimpleMetaData implements Serializable {

    private final Map<Object, Map<Object, Object>> groups = new HashMap<>();

    public synchronized void addMetaData(Object group, Object attr, Object value) {
        groups.computeIfAbsent(group, g -> new HashMap<>()).put(attr, value);
    }

    public synchronized Object getMetaData(Object group, Object attr) {
        Map<Object, Object> values = groups.get(group);
        return values == null ? null : values.get(attr);
    }
}

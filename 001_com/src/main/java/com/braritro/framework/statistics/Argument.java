/*
 * Captures a method argument as a type name and a value string for call statistics; a null
 * argument yields an empty type and the text "null".
 */
package com.braritro.framework.statistics;

public class Argument {
    private final String type;
    private final String value;

    public Argument(Object argument) {
        if (argument == null) {
            this.type = "";
            this.value = "null";
            return;
        }
        Class<?> type = argument.getClass();
        if (type.isPrimitive() || type.isEnum() || type.isAssignableFrom(String.class)) {
            this.value = argument.toString();  // as is
        } else if (type.isArray()) {
            this.value = argument.toString();
        } else if (type.isAnonymousClass()) {
            // An anonymous class gets an empty value, and its simple name, and so its recorded
            // type, is empty as well.
            this.value = "";
        } else if (type.isInterface()) {
            this.value = "";
        } else {
            this.value = argument.toString();  // as is
        }
        this.type = typeOf(type);
    }

    private String typeOf(Class<?> type) {
        if (type.isPrimitive() || type.isEnum() || type.isAssignableFrom(String.class)) {
            return type.getSimpleName();
        } else if (type.isArray()) {
            // Recurses on the component type, so an int[][] argument is typed "int[][]" and a
            // String[] is typed "String[]".
            return typeOf(type.getComponentType()) + "[]";
        } else if (type.isAnonymousClass()) {
            return type.getSimpleName();
        } else if (type.isInterface()) {
            return type.getSimpleName();
        } else {
            return type.getSimpleName();
        }
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Contract for types that expose a numeric identifier through getId.
 */
package com.pelnevik.testcase.server.ejb.entity.intf;

public interface Auditable {
    public long getId();
}

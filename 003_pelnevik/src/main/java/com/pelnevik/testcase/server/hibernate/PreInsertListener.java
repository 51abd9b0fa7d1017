/*
 * Refuses every entity insert by throwing a SecurityException from the pre-insert hook, so no
 * insert proceeds.
 */
package com.pelnevik.testcase.server.hibernate;

import org.hibernate.event.PreInsertEvent;
import org.hibernate.event.PreInsertEventListener;

public class PreInsertListener implements PreInsertEventListener {
    private static final long serialVersionUID = 1L;

    public PreInsertListener() {}

    /**
     * This method never returns a boolean.
     */
    public boolean onPreInsert( PreInsertEvent event ) {
       throw new SecurityException("not authorized for inserting entity");
    }
}

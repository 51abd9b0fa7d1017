/*
 * Part of the stand-in CosCollection server (no CosCollection server is served): the elements of
 * one Heap or KeyBag, Any values of one element type (or of any type when it is null). Only the
 * members that the project's client stubs call are here; CollectionServer answers NO_IMPLEMENT to
 * the others.
 */
package org.omg.standin;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;
import org.omg.CosCollection.ElementInvalid;
import org.omg.CosCollection.ElementInvalidReason;

public class AnyCollection {

    private final TypeCode elementType;
    private final List<Any> elements = new ArrayList<>();

    public AnyCollection(TypeCode elementType) {
        this.elementType = elementType;
    }

    public TypeCode element_type() {
        return elementType;
    }

    public synchronized boolean add_element(Any element) throws ElementInvalid {
        if (elementType != null && !elementType.equal(element.type())) {
            throw new ElementInvalid(ElementInvalidReason.element_type_invalid);
        }
        return elements.add(element);
    }

    public synchronized int number_of_elements() {
        return elements.size();
    }

    public synchronized boolean is_empty() {
        return elements.isEmpty();
    }

    public synchronized int remove_all() {
        int removed = elements.size();
        elements.clear();
        return removed;
    }

    public synchronized void destroy() {
        elements.clear();
    }
}

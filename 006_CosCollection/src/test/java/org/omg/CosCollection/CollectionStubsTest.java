/*
 * Runs a server ORB and a client ORB in one JVM and reaches collection servants through
 * stringified references, so each call goes through the generated remote stubs. It tests a heap
 * restricted to long elements and a key-bag factory, including refused elements and refused
 * creation parameters.
 */
package org.omg.CosCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.standin.CollectionServer;

public class CollectionStubsTest {

    private static ORB server;
    private static ORB client;
    /**
     * Root POA of the server ORB, used to activate each servant.
     */
    private static POA poa;

    @BeforeClass
    public static void startOrbs() throws Exception {
        server = CollectionServer.orb(new String[0]);
        poa = POAHelper.narrow(server.resolve_initial_references("RootPOA"));
        // Until the POA manager is active, requests to its servants are not dispatched.
        poa.the_POAManager().activate();
        client = CollectionServer.orb(new String[0]);
    }

    /**
     * Passing the reference as a string from server to client yields a client-side stub, so
     * _is_local is false.
     */
    private static org.omg.CORBA.Object overIiop(org.omg.CORBA.Object served) {
        return client.string_to_object(server.object_to_string(served));
    }

    private static Any longAny(int value) {
        Any any = client.create_any();
        any.insert_long(value);
        return any;
    }

    @Test
    public void heapAddsCountsAndRemovesElements() throws Exception {
        // Only elements whose type code is tk_long are accepted.
        Heap heap = HeapHelper.narrow(overIiop(CollectionServer.heap(poa, server.get_primitive_tc(TCKind.tk_long))));
        assertSame(_HeapStub.class, heap.getClass());
        assertFalse(((_HeapStub) heap)._is_local());
        assertTrue(heap.add_element(longAny(1)));
        heap.add_element(longAny(2));
        assertEquals(2, heap.number_of_elements());
        // remove_all returns how many elements it removed, here 2.
        assertEquals(2, heap.remove_all());
        assertTrue(heap.is_empty());

        Any text = client.create_any();
        text.insert_string("not a long");
        try {
            heap.add_element(text);
            fail("element of the wrong type was added");
        } catch (ElementInvalid e) {
            // A string element is refused with reason element_type_invalid.
            assertEquals(ElementInvalidReason.element_type_invalid, e.why);
        }
    }

    @Test
    public void keyBagFactoryCreatesWorkingBagsAndRefusesBadParameters() throws Exception {
        KeyBagFactory factory = KeyBagFactoryHelper.narrow(overIiop(CollectionServer.keyBagFactory(poa)));
        assertSame(_KeyBagFactoryStub.class, factory.getClass());
        KeyBag bag = factory.create(null, 10);
        assertTrue(bag.add_element(longAny(7)));
        assertEquals(1, bag.number_of_elements());

        Any capacity = client.create_any();
        capacity.insert_ulong(5);
        try {
            // The "capacity" pair given as ulong is taken; the "colour" pair at index 1 is
            // refused, and which reports that index.
            factory.generic_create(new NVPair[]{new NVPair("capacity", capacity), new NVPair("colour", longAny(1))});
            fail("invalid parameter was taken");
        } catch (ParameterInvalid e) {
            assertEquals(1, e.which);
        }
    }
}

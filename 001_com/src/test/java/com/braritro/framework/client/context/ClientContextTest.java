/*
 * Round-trips a ClientContextImpl through Java serialization and checks that values, account,
 * workplace and locale survive it. It also checks duplicate() and the factory's push/pop stack.
 * The second test installs a design-time factory and activates a context before pushing, because
 * pushContext copies the active context.
 */
package com.braritro.framework.client.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

import org.junit.Test;

public class ClientContextTest {

    @Test
    public void keepsValuesAccountWorkplaceAndLocaleThroughSerialization() throws Exception {
        ClientContext context = new ClientContextImpl();
        context.setContextValue("key", "value");
        context.setContextValue("gone", "soon");
        // Setting a key to null is expected to drop it, so after the round trip "gone" is absent
        // from the copy's key set.
        context.setContextValue("gone", null);
        context.setAccount(7);
        context.setWorkplace(3);
        // A locale with language, country and variant "x", so all three parts must survive
        // serialization.
        context.setLocale(new Locale("bg", "BG", "x"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(context);
        }
        // Reading back from the bytes gives a distinct object, so the equality check at the end
        // compares two separate instances.
        ClientContext copy = (ClientContext) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertFalse(copy.getKeysSet().contains("gone"));
        assertEquals("value", copy.<String>getContextValue("key"));
        // The two-argument getter returns the supplied default when the key is absent.
        assertEquals("default", copy.getContextValue("missing", "default"));
        assertEquals(Integer.valueOf(7), copy.getAccount());
        assertEquals(Integer.valueOf(3), copy.getWorkplace());
        assertEquals(new Locale("bg", "BG", "x"), copy.getLocale());
        assertEquals(context, copy);

        ClientContext duplicate = context.duplicate();
        assertEquals(context, duplicate);
        // Changing the duplicate's account must leave the original at 7, so the two do not share
        // that state.
        duplicate.setAccount(8);
        assertEquals(Integer.valueOf(7), context.getAccount());
    }

    @Test
    public void pushCopiesTheActiveContextAndPopReturnsToIt() throws Exception {
        ClientContextFactory.setClientContextFactory(new ClientContextFactory.DesignTimeClientContextFactory(Locale.ENGLISH));
        ClientContext original = new ClientContextImpl();
        original.setAccount(5);
        ClientContextFactory.activateContext(original);

        // The pushed context is a new object that carries the original's account 5 and becomes the
        // active context.
        ClientContext pushed = ClientContextFactory.pushContext();
        assertNotSame(original, pushed);
        assertSame(pushed, ClientContextFactory.getClientContext());
        assertEquals(Integer.valueOf(5), pushed.getAccount());
        assertTrue(ClientContextFactory.isPushed());

        // Popping makes the context that was active before the push active again and returns it.
        assertSame(original, ClientContextFactory.popContext());
        assertFalse(ClientContextFactory.isPushed());
        assertNull(original.getWorkplace());
    }
}

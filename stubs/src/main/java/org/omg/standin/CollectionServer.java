/*
 * Stand-in CosCollection server (no CosCollection server is served): activates Heap and
 * KeyBagFactory servants on a POA. Each servant is an IDL tie around AnyCollection or the factory
 * below; operations that these do not hold answer NO_IMPLEMENT. Its main starts the glassfish ORB
 * on 127.0.0.1, serves one Heap of strings and one KeyBagFactory, prints their IORs (the Heap's
 * first, one a line) and runs until its process is ended.
 */
package org.omg.standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CosCollection.Collection;
import org.omg.CosCollection.HeapOperations;
import org.omg.CosCollection.HeapPOATie;
import org.omg.CosCollection.KeyBag;
import org.omg.CosCollection.KeyBagFactoryOperations;
import org.omg.CosCollection.KeyBagFactoryPOATie;
import org.omg.CosCollection.KeyBagHelper;
import org.omg.CosCollection.KeyBagOperations;
import org.omg.CosCollection.KeyBagPOATie;
import org.omg.CosCollection.NVPair;
import org.omg.CosCollection.Operations;
import org.omg.CosCollection.OperationsHelper;
import org.omg.CosCollection.ParameterInvalid;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class CollectionServer {

    public static void main(String[] args) throws Exception {
        ORB orb = orb(args);
        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();
        System.out.println(orb.object_to_string(heap(poa, orb.get_primitive_tc(TCKind.tk_string))));
        System.out.println(orb.object_to_string(keyBagFactory(poa)));
        orb.run();
    }

    /**
     * The glassfish ORB, serving on 127.0.0.1.
     */
    public static ORB orb(String[] args) {
        Properties props = new Properties();
        props.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
        props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
        return ORB.init(args, props);
    }

    public static org.omg.CORBA.Object heap(POA poa, TypeCode elementType) throws Exception {
        return poa.servant_to_reference(new HeapPOATie(serve(HeapOperations.class, new AnyCollection(elementType))));
    }

    public static org.omg.CORBA.Object keyBagFactory(POA poa) throws Exception {
        return poa.servant_to_reference(new KeyBagFactoryPOATie(serve(KeyBagFactoryOperations.class, new KeyBagFactory(poa))));
    }

    private static <T> T serve(Class<T> operations, Object target) {
        return operations.cast(Proxy.newProxyInstance(operations.getClassLoader(), new Class<?>[]{operations}, (proxy, method, args) -> {
            Method own;
            try {
                own = target.getClass().getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                throw new NO_IMPLEMENT(method.getName());
            }
            try {
                return own.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }

    public static class KeyBagFactory {

        private final POA poa;

        KeyBagFactory(POA poa) {
            this.poa = poa;
        }

        public KeyBag create(Operations elementOps, int capacity) {
            try {
                AnyCollection elements = new AnyCollection(elementOps == null ? null : elementOps.element_type());
                return KeyBagHelper.narrow(poa.servant_to_reference(new KeyBagPOATie(serve(KeyBagOperations.class, elements))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Takes the parameters "operations" (an Operations reference) and "capacity" (an unsigned
         * long); any other name or a value of another type is refused.
         */
        public Collection generic_create(NVPair[] parameters) throws ParameterInvalid {
            Operations operations = null;
            int capacity = 0;
            for (int i = 0; i < parameters.length; i++) {
                try {
                    if ("operations".equals(parameters[i].name)) {
                        operations = OperationsHelper.extract(parameters[i].value);
                    } else if ("capacity".equals(parameters[i].name)) {
                        capacity = parameters[i].value.extract_ulong();
                    } else {
                        throw new ParameterInvalid(i, "unknown parameter " + parameters[i].name);
                    }
                } catch (BAD_OPERATION e) {
                    throw new ParameterInvalid(i, "wrong type for " + parameters[i].name);
                }
            }
            return create(operations, capacity);
        }
    }
}

/*
 * Example client of the project's CosCollection stubs: narrows the IORs of a Heap and a
 * KeyBagFactory ("heapIor keyBagFactoryIor element..."), adds each element as a string Any to
 * the Heap and to a new KeyBag, and prints both counts.
 */
package example;

import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CosCollection.Heap;
import org.omg.CosCollection.HeapHelper;
import org.omg.CosCollection.KeyBag;
import org.omg.CosCollection.KeyBagFactory;
import org.omg.CosCollection.KeyBagFactoryHelper;

public class CollectionExample {

    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        props.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
        ORB orb = ORB.init(new String[0], props);
        Heap heap = HeapHelper.narrow(orb.string_to_object(args[0]));
        KeyBagFactory factory = KeyBagFactoryHelper.narrow(orb.string_to_object(args[1]));
        KeyBag bag = factory.create(null, args.length - 2);
        for (int i = 2; i < args.length; i++) {
            Any element = orb.create_any();
            element.insert_string(args[i]);
            heap.add_element(element);
            bag.add_element(element);
        }
        System.out.println("Heap: " + heap.number_of_elements());
        System.out.println("KeyBag: " + bag.number_of_elements());
        orb.destroy();
    }
}

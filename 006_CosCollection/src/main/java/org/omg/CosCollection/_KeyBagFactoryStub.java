/*
 * Client-side proxy for the KeyBagFactory interface: each of its two factory calls either sends a
 * request to a remote factory or calls a co-located servant directly. Both use the loop that
 * retries after RemarshalException, close the request stream and release the reply in finally, and
 * turn ApplicationException IDs into typed exceptions or RuntimeException. create returns a KeyBag
 * reference, while generic_create returns the base Collection type.
 */
package org.omg.CosCollection;

import java.io.IOException;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _KeyBagFactoryStub extends ObjectImpl implements KeyBagFactory {
    /**
     * Repository IDs, most derived first: KeyBagFactory, then its base CollectionFactory.
     */
    private String[] ids = { "IDL:omg.org/CosCollection/KeyBagFactory:1.0",
            "IDL:omg.org/CosCollection/CollectionFactory:1.0"
    };

    public String[] _ids() {
        return ids;
    }

    public static final java.lang.Class _opsClass = org.omg.CosCollection.KeyBagFactoryOperations.class;

    /**
     * Writes elementops before capacity, in the order the server decodes them. capacity goes out
     * as an IDL unsigned long, so a Java value of -1 is sent as 4294967295.
     */
    public KeyBag create(Operations elementops, int capacity) {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("create", true);
                OperationsHelper.write(_os, elementops);
                _os.write_ulong(capacity);
                _is = _invoke(_os);
                return KeyBagHelper.read(_is);
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    _ax.getInputStream().close();
                } catch (IOException _xxx) {
                    throw new RuntimeException("Unexpected exception " + _xxx.toString());
                }
                // create declares no user exceptions, so every ApplicationException ID ends here.
                throw new RuntimeException("Unexpected exception " + _id);
            } finally {
                if (_os != null) {
                    try {
                        _os.close();
                    } catch (IOException _xxx) {
                        throw new RuntimeException("Unexpected exception " + _xxx.toString());
                    }
                }
                this._releaseReply(_is);
            }
        }
        ServantObject _so = _servant_preinvoke("create", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        KeyBagFactoryOperations _self = (KeyBagFactoryOperations) _so.servant;
        try {
            return _self.create(elementops, capacity);
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * required is written as a ParameterList sequence. ParameterInvalid is the only user exception
     * decoded, and it is read from the exception stream before that stream is closed.
     */
    public Collection generic_create(NVPair[] required) throws ParameterInvalid {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("generic_create", true);
                ParameterListHelper.write(_os, required);
                _is = _invoke(_os);
                return CollectionHelper.read(_is);
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    if (_id.equals("IDL:omg.org/CosCollection/ParameterInvalid:1.0"))
                        throw ParameterInvalidHelper.read(_ax.getInputStream());
                    throw new RuntimeException("Unexpected exception " + _id);
                } finally {
                    try {
                        _ax.getInputStream().close();
                    } catch (IOException _xxx) {
                        throw new RuntimeException("Unexpected exception " + _xxx.toString());
                    }
                }
            } finally {
                if (_os != null) {
                    try {
                        _os.close();
                    } catch (IOException _xxx) {
                        throw new RuntimeException("Unexpected exception " + _xxx.toString());
                    }
                }
                this._releaseReply(_is);
            }
        }
        ServantObject _so = _servant_preinvoke("generic_create", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        // On the local path the caller's NVPair array goes to the servant directly, without
        // marshalling.
        KeyBagFactoryOperations _self = (KeyBagFactoryOperations) _so.servant;
        try {
            return _self.generic_create(required);
        } finally {
            _servant_postinvoke(_so);
        }
    }
}

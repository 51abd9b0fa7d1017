/*
 * Client-side proxy for the Heap interface: each public method either sends a request to a remote
 * object or, when the reference is co-located, calls the servant in this process directly. On the
 * remote path a method builds the request with _request, writes its arguments in IDL order, sends
 * it with _invoke and reads the result from the reply. A shared finally then closes the request
 * stream and releases the reply. Typed user exceptions are rebuilt from an ApplicationException by
 * matching its repository ID, and any other ID becomes a RuntimeException. On the local path the
 * servant call is wrapped between _servant_preinvoke and _servant_postinvoke, with _opsClass as
 * the expected servant type.
 */
package org.omg.CosCollection;

import java.io.IOException;

import org.omg.CORBA.Any;
import org.omg.CORBA.AnyHolder;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * The stub keeps no connection state of its own; the delegate held by the ObjectImpl base does the
 * transport, so a delegate must be set before any method here is called.
 */
public class _HeapStub extends ObjectImpl implements Heap {
    /**
     * Repository IDs, most derived first: Heap, then its base Collection.
     */
    private String[] ids = { "IDL:omg.org/CosCollection/Heap:1.0",
            "IDL:omg.org/CosCollection/Collection:1.0"
    };

    /**
     * Returns the field itself, not a copy, so a caller that edits the returned array changes the
     * IDs this stub reports.
     */
    public String[] _ids() {
        return ids;
    }

    /**
     * Passed to every _servant_preinvoke call as the expected servant type; each local path then
     * casts _so.servant to HeapOperations.
     */
    public static final java.lang.Class _opsClass = org.omg.CosCollection.HeapOperations.class;

    /**
     * Sends no arguments and reads one IDL unsigned long from the reply; that type maps to Java
     * int, so a server value of 4294967295 arrives here as -1.
     */
    public int remove_all() {
        // The loop repeats only after a RemarshalException, whose catch body is empty; every other
        // outcome returns or throws. If the reference has become local by the time of a retry, the
        // loop exits to the servant path below.
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                // The second argument true makes the call two-way, so _invoke returns a reply
                // stream to read the result from.
                _os = _request("remove_all", true);
                _is = _invoke(_os);
                return _is.read_ulong();
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                // The operation declares no user exceptions, so every ID reaching here is
                // unexpected.
                String _id = _ax.getId();
                try {
                    // The exception body is closed before the RuntimeException carrying the ID is
                    // thrown.
                    _ax.getInputStream().close();
                } catch (IOException _xxx) {
                    throw new RuntimeException("Unexpected exception " + _xxx.toString());
                }
                throw new RuntimeException("Unexpected exception " + _id);
            } finally {
                // _os is still null if _request itself threw. Otherwise it is closed on every
                // exit, including a normal return, because this finally runs after the return
                // value has been read.
                if (_os != null) {
                    try {
                        _os.close();
                    } catch (IOException _xxx) {
                        throw new RuntimeException("Unexpected exception " + _xxx.toString());
                    }
                }
                // Hands the reply back to the ORB; _is is still null when _invoke threw, as with
                // RemarshalException or ApplicationException.
                this._releaseReply(_is);
            }
        }
        // Co-located path; a null ServantObject means the ORB offered no local servant, which is
        // reported as UNKNOWN.
        ServantObject _so = _servant_preinvoke("remove_all", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        // postinvoke sits in finally so that a successful preinvoke is always paired with a
        // postinvoke, even when the servant throws.
        try {
            return _self.remove_all();
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * The single argument goes out with write_any, which marshals the Any's TypeCode along with
     * its value.
     */
    public boolean add_element(Any element) throws ElementInvalid {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("add_element", true);
                // Arguments must be written after _request and before _invoke; the server decodes
                // them in exactly the order written.
                _os.write_any(element);
                _is = _invoke(_os);
                return _is.read_boolean();
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    // Matches the repository ID of the only declared user exception.
                    // ElementInvalidHelper.read decodes the exception body from the reply stream,
                    // so it must run before the finally below closes that stream.
                    if (_id.equals("IDL:omg.org/CosCollection/ElementInvalid:1.0"))
                        throw ElementInvalidHelper.read(_ax.getInputStream());
                    throw new RuntimeException("Unexpected exception " + _id);
                } finally {
                    // Runs after both the typed throw and the RuntimeException, so the exception
                    // stream is closed on either path.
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
        // A servant that throws ElementInvalid locally passes it straight to the caller, with no
        // marshalling.
        ServantObject _so = _servant_preinvoke("add_element", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            return _self.add_element(element);
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Marshals the iterator as an object reference. Nothing is read back because the operation is
     * void, but _invoke still waits for the reply, so server exceptions surface in the catch
     * below.
     */
    public void remove_element_at(Iterator itr) throws IteratorInvalid, IteratorInBetween {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("remove_element_at", true);
                IteratorHelper.write(_os, itr);
                _is = _invoke(_os);
                return;
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    // IDs are compared as exact strings, so an ID with a different version suffix,
                    // such as ...IteratorInvalid:1.1, falls through to the RuntimeException.
                    if (_id.equals("IDL:omg.org/CosCollection/IteratorInvalid:1.0"))
                        throw IteratorInvalidHelper.read(_ax.getInputStream());
                    else if (_id.equals("IDL:omg.org/CosCollection/IteratorInBetween:1.0"))
                        throw IteratorInBetweenHelper.read(_ax.getInputStream());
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
        // The same iterator reference object is handed to the local servant without being
        // marshalled.
        ServantObject _so = _servant_preinvoke("remove_element_at", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            _self.remove_element_at(itr);
            return;
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Writes the iterator first, then the element. The server reads them in that order, so
     * swapping them would make it decode an Any where it expects an object reference.
     */
    public void replace_element_at(Iterator itr, Any element) throws ElementInvalid, IteratorInvalid, IteratorInBetween {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("replace_element_at", true);
                IteratorHelper.write(_os, itr);
                _os.write_any(element);
                _is = _invoke(_os);
                return;
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    // Three user exceptions are recognised; the first matching ID chooses the
                    // helper that decodes the body from the shared exception stream.
                    if (_id.equals("IDL:omg.org/CosCollection/ElementInvalid:1.0"))
                        throw ElementInvalidHelper.read(_ax.getInputStream());
                    else if (_id.equals("IDL:omg.org/CosCollection/IteratorInvalid:1.0"))
                        throw IteratorInvalidHelper.read(_ax.getInputStream());
                    else if (_id.equals("IDL:omg.org/CosCollection/IteratorInBetween:1.0"))
                        throw IteratorInBetweenHelper.read(_ax.getInputStream());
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
        ServantObject _so = _servant_preinvoke("replace_element_at", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            _self.replace_element_at(itr, element);
            return;
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Uses the same unsigned-to-int mapping as remove_all: a server count of 3000000000 arrives as
     * -1294967296.
     */
    public int number_of_elements() {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("number_of_elements", true);
                _is = _invoke(_os);
                return _is.read_ulong();
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    _ax.getInputStream().close();
                } catch (IOException _xxx) {
                    throw new RuntimeException("Unexpected exception " + _xxx.toString());
                }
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
        ServantObject _so = _servant_preinvoke("number_of_elements", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            return _self.number_of_elements();
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * The boolean is sent unchanged. The reply holds an object reference that IteratorHelper.read
     * turns into an Iterator proxy, while the local path returns whatever the servant creates.
     */
    public Iterator create_iterator(boolean order) {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("create_iterator", true);
                _os.write_boolean(order);
                _is = _invoke(_os);
                // The Iterator is decoded before the finally releases the reply; decoding it after
                // the release would read from a released stream.
                return IteratorHelper.read(_is);
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    _ax.getInputStream().close();
                } catch (IOException _xxx) {
                    throw new RuntimeException("Unexpected exception " + _xxx.toString());
                }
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
        ServantObject _so = _servant_preinvoke("create_iterator", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            return _self.create_iterator(order);
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * This is an attribute read. In GIOP, reading attribute element_type is the operation named
     * _get_element_type, and that name is also given to _servant_preinvoke.
     */
    public org.omg.CORBA.TypeCode element_type() {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("_get_element_type", true);
                _is = _invoke(_os);
                // The TypeCode is the whole reply body; no arguments are sent.
                return _is.read_TypeCode();
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    _ax.getInputStream().close();
                } catch (IOException _xxx) {
                    throw new RuntimeException("Unexpected exception " + _xxx.toString());
                }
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
        ServantObject _so = _servant_preinvoke("_get_element_type", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            return _self.element_type();
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * The holder is an out parameter: on the remote path its value comes from the reply, and on
     * the local path the servant fills it.
     */
    public boolean retrieve_element_at(Iterator itr, org.omg.CORBA.AnyHolder element) throws IteratorInvalid, IteratorInBetween {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("retrieve_element_at", true);
                IteratorHelper.write(_os, itr);
                _is = _invoke(_os);
                // The reply carries the return value before the out parameter, so the boolean must
                // be read before the Any.
                boolean _ret = _is.read_boolean();
                // Replaces whatever the caller had in the holder; its earlier value is never sent,
                // because only the iterator is written to the request.
                element.value = _is.read_any();
                return _ret;
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    if (_id.equals("IDL:omg.org/CosCollection/IteratorInvalid:1.0"))
                        throw IteratorInvalidHelper.read(_ax.getInputStream());
                    else if (_id.equals("IDL:omg.org/CosCollection/IteratorInBetween:1.0"))
                        throw IteratorInBetweenHelper.read(_ax.getInputStream());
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
        ServantObject _so = _servant_preinvoke("retrieve_element_at", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            return _self.retrieve_element_at(itr, element);
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Writes the element first, then the iterator, the opposite order to replace_element_at. The
     * server decodes each operation's arguments in the order they are written, so each order must
     * be kept as it is.
     */
    public boolean add_element_set_iterator(Any element, Iterator itr) throws ElementInvalid, IteratorInvalid {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("add_element_set_iterator", true);
                _os.write_any(element);
                IteratorHelper.write(_os, itr);
                _is = _invoke(_os);
                return _is.read_boolean();
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    // Recognises ElementInvalid and IteratorInvalid; any other ID reaches the
                    // RuntimeException.
                    if (_id.equals("IDL:omg.org/CosCollection/ElementInvalid:1.0"))
                        throw ElementInvalidHelper.read(_ax.getInputStream());
                    else if (_id.equals("IDL:omg.org/CosCollection/IteratorInvalid:1.0"))
                        throw IteratorInvalidHelper.read(_ax.getInputStream());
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
        ServantObject _so = _servant_preinvoke("add_element_set_iterator", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            return _self.add_element_set_iterator(element, itr);
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Takes no arguments and reads a single boolean from the reply.
     */
    public boolean is_empty() {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("is_empty", true);
                _is = _invoke(_os);
                return _is.read_boolean();
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    _ax.getInputStream().close();
                } catch (IOException _xxx) {
                    throw new RuntimeException("Unexpected exception " + _xxx.toString());
                }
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
        ServantObject _so = _servant_preinvoke("is_empty", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            return _self.is_empty();
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Void with no arguments: a remote call has succeeded only once _invoke returns without
     * throwing.
     */
    public void destroy() {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("destroy", true);
                _is = _invoke(_os);
                return;
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    _ax.getInputStream().close();
                } catch (IOException _xxx) {
                    throw new RuntimeException("Unexpected exception " + _xxx.toString());
                }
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
        ServantObject _so = _servant_preinvoke("destroy", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            // The local path has no explicit return; control leaves after postinvoke runs in the
            // finally.
            _self.destroy();
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * CollectionHelper.write sends the other collection as an object reference, not as a list of
     * its elements.
     */
    public void add_all_from(Collection other) throws ElementInvalid {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("add_all_from", true);
                CollectionHelper.write(_os, other);
                _is = _invoke(_os);
                return;
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    // ElementInvalid is the only user exception decoded for this operation.
                    if (_id.equals("IDL:omg.org/CosCollection/ElementInvalid:1.0"))
                        throw ElementInvalidHelper.read(_ax.getInputStream());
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
        ServantObject _so = _servant_preinvoke("add_all_from", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            _self.add_all_from(other);
            return;
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * The Command is marshalled as an object reference through CommandHelper, and the boolean
     * result is read back from the reply.
     */
    public boolean all_elements_do(Command op) {
        while (!this._is_local()) {
            InputStream _is = null;
            OutputStream _os = null;
            try {
                _os = _request("all_elements_do", true);
                CommandHelper.write(_os, op);
                _is = _invoke(_os);
                return _is.read_boolean();
            } catch (RemarshalException _rx) {
            } catch (ApplicationException _ax) {
                String _id = _ax.getId();
                try {
                    _ax.getInputStream().close();
                } catch (IOException _xxx) {
                    throw new RuntimeException("Unexpected exception " + _xxx.toString());
                }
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
        ServantObject _so = _servant_preinvoke("all_elements_do", _opsClass);
        if (_so == null) {
            throw new UNKNOWN("local invocations not supported!");
        }
        HeapOperations _self = (HeapOperations) _so.servant;
        try {
            // Locally the servant receives the caller's Command object directly rather than a
            // marshalled reference.
            return _self.all_elements_do(op);
        } finally {
            _servant_postinvoke(_so);
        }
    }
}

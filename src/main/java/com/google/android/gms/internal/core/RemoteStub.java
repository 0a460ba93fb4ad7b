/*
 * Server-side binder base. Incoming user transactions are checked against the attached descriptor
 * and then handed to dispatchTransaction, which subclasses override to decode calls.
 */
package com.google.android.gms.internal.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    private static Dispatcher instance;

    protected RemoteStub(String descriptor) {
        // Registers this object under its descriptor, so queryLocalInterface with that descriptor
        // in the same process returns this object.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply) throws RemoteException {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes above LAST_CALL_TRANSACTION are system codes handled by Binder itself. User codes
        // must carry a matching interface token, or enforceInterface throws.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        // Codes nothing has handled fall through to dispatchTransaction, whose default here
        // returns false.
        return handled || dispatchTransaction(code, data, reply);
    }
}

/*
 * Client-side binder proxy base. Subclasses build a request with createRequestParcel and send it
 * with one of the transact helpers. Every helper recycles the request parcel once it is sent, so
 * callers must not reuse it. transactForResult hands the reply parcel to the caller, who then owns
 * recycling it.
 */
package com.google.android.gms.internal.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder iBinder, String descriptor) {
        this.binder = iBinder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel createRequestParcel() {
        Parcel data = Parcel.obtain();
        // The interface token lets the receiving stub check with enforceInterface that the call
        // targets its descriptor.
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected final Parcel transactForResult(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the caller reads
            // data from it.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // The reply is recycled here only on failure; on success, ownership passes to the
            // caller.
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected final void transactOneway(Parcel parcel) throws RemoteException {
        try {
            // Always uses transaction code 1 with no reply parcel and FLAG_ONEWAY, so the call
            // returns without waiting for the remote side.
            this.binder.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }

    protected final void transactVoid(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }
}

package com.google.android.gms.signin.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.core.RemoteStub;

/**
 * Sign-in callbacks delivered over a binder.
 */
public interface ISignInCallbacks extends IInterface {

    void onAuthAccountComplete(ConnectionResult connectionResult, AuthAccountResult resolutionResult) throws RemoteException;

    void onRecordConsentComplete(Status status) throws RemoteException;

    void onSaveAccountToSessionStoreComplete(Status status) throws RemoteException;

    void onGetCurrentAccountComplete(Status status, GoogleSignInAccount googleSignInAccount) throws RemoteException;

    void onSignInComplete(SignInResponse signInResponse) throws RemoteException;

    /**
     * Binder stub: unpacks each transaction code into the matching callback. Each argument is a
     * presence int (0 = null) followed by the parcelable.
     */
    abstract class Stub extends RemoteStub implements ISignInCallbacks {

        public Stub() {
            super("com.google.android.gms.signin.internal.ISignInCallbacks");
        }

        private static <T extends Parcelable> T read(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply) throws RemoteException {
            switch (code) {
                case 3:
                    ConnectionResult connectionResult = read(data, ConnectionResult.CREATOR);
                    onAuthAccountComplete(connectionResult, read(data, AuthAccountResult.CREATOR));
                    break;
                case 4:
                    onRecordConsentComplete(read(data, Status.CREATOR));
                    break;
                case 6:
                    onSaveAccountToSessionStoreComplete(read(data, Status.CREATOR));
                    break;
                case 7:
                    Status status = read(data, Status.CREATOR);
                    onGetCurrentAccountComplete(status, read(data, GoogleSignInAccount.CREATOR));
                    break;
                case 8:
                    onSignInComplete(read(data, SignInResponse.CREATOR));
                    break;
                default:
                    return false;
            }
            reply.writeNoException();
            return true;
        }
    }
}

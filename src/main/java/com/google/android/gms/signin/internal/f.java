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
 * Sign-in callbacks delivered over a binder. Inside this interface a_2 is the nested stub, so the
 * top-level result class is named in full.
 */
public interface f extends IInterface {

    void onAuthAccountComplete(ConnectionResult connectionResult, com.google.android.gms.signin.internal.a_2 resolutionResult) throws RemoteException;

    void onRecordConsentComplete(Status status) throws RemoteException;

    void onSaveAccountToSessionStoreComplete(Status status) throws RemoteException;

    void onGetCurrentAccountComplete(Status status, GoogleSignInAccount googleSignInAccount) throws RemoteException;

    void onSignInComplete(m signInResponse) throws RemoteException;

    /**
     * Binder stub: unpacks each transaction code into the matching callback. Each argument is a
     * presence int (0 = null) followed by the parcelable.
     */
    abstract class a_2 extends RemoteStub implements f {

        public a_2() {
            super("com.google.android.gms.signin.internal.ISignInCallbacks");
        }

        private static <T extends Parcelable> T read(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
        }

        @Override
        protected boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) throws RemoteException {
            switch (i) {
                case 3:
                    ConnectionResult connectionResult = read(parcel, ConnectionResult.CREATOR);
                    onAuthAccountComplete(connectionResult, read(parcel, com.google.android.gms.signin.internal.a_2.CREATOR));
                    break;
                case 4:
                    onRecordConsentComplete(read(parcel, Status.CREATOR));
                    break;
                case 6:
                    onSaveAccountToSessionStoreComplete(read(parcel, Status.CREATOR));
                    break;
                case 7:
                    Status status = read(parcel, Status.CREATOR);
                    onGetCurrentAccountComplete(status, read(parcel, GoogleSignInAccount.CREATOR));
                    break;
                case 8:
                    onSignInComplete(read(parcel, m.CREATOR));
                    break;
                default:
                    return false;
            }
            parcel2.writeNoException();
            return true;
        }
    }
}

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
        protected boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) throws RemoteException {
            switch (i) {
                case 3:
                    ConnectionResult connectionResult = read(parcel, ConnectionResult.CREATOR);
                    onAuthAccountComplete(connectionResult, read(parcel, AuthAccountResult.CREATOR));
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
                    onSignInComplete(read(parcel, SignInResponse.CREATOR));
                    break;
                default:
                    return false;
            }
            parcel2.writeNoException();
            return true;
        }
    }
}

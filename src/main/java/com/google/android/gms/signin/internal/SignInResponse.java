package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;

/**
 * Sign-in response: a version, the ConnectionResult and the ResolveAccountResponse, as fields 1 to 3.
 */
public final class SignInResponse extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new Parcelable.Creator<SignInResponse>() {
        @Override
        public final SignInResponse createFromParcel(Parcel parcel) {
            int parcelProperties = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
            int versionCode = 0;
            ConnectionResult connectionResult = null;
            ResolveAccountResponse resolveAccountResponse = null;
            while (parcel.dataPosition() < parcelProperties) {
                int readHeader = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
                switch (com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(readHeader)) {
                    case 1:
                        versionCode = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt(parcel, readHeader);
                        break;
                    case 2:
                        connectionResult = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, readHeader, ConnectionResult.CREATOR);
                        break;
                    case 3:
                        resolveAccountResponse = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, readHeader, ResolveAccountResponse.CREATOR);
                        break;
                    default:
                        com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, readHeader);
                        break;
                }
            }
            com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, parcelProperties);
            return new SignInResponse(versionCode, connectionResult, resolveAccountResponse);
        }

        @Override
        public final SignInResponse[] newArray(int i) {
            return new SignInResponse[i];
        }
    };
    private final int versionCode;
    private final ConnectionResult connectionResult;
    private final ResolveAccountResponse resolveAccountResponse;

    SignInResponse(int versionCode, ConnectionResult connectionResult, ResolveAccountResponse resolveAccountResponse) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.resolveAccountResponse = resolveAccountResponse;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, i, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 3, this.resolveAccountResponse, i, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}

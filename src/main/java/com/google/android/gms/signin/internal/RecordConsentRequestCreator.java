package com.google.android.gms.signin.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

/**
 * Reads RecordConsentRequest from a parcel; field ids 1 to 4 must match those written in RecordConsentRequest.writeToParcel.
 */
public final class RecordConsentRequestCreator implements Parcelable.Creator<RecordConsentRequest> {
    public static final int CONTENT_DESCRIPTION = 0;

    @Override
    public final RecordConsentRequest createFromParcel(Parcel parcel) {
        int parcelProperties = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
        String serverClientId = null;
        Scope[] scopeArr = null;
        // Holds field 1, which RecordConsentRequest stores as versionCode and writes as its first field; 0 if the field is
        // absent.
        int versionCode = 0;
        // Account, scopes and string all default to null when their field is missing, and RecordConsentRequest
        // receives them as null.
        Account account = null;
        while (parcel.dataPosition() < parcelProperties) {
            int readHeader = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
            switch (com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    versionCode = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    account       = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, readHeader, Account.CREATOR);
                    break;
                case 3:
                    // Scope array is built with Scope.CREATOR, matching writeTypedArray on the
                    // writing side.
                    scopeArr      = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createTypedArray(parcel, readHeader, Scope.CREATOR);
                    break;
                case 4:
                    serverClientId = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Called only after every field up to parcelProperties has been read or skipped.
        com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, parcelProperties);
        return new RecordConsentRequest(versionCode, account, scopeArr, serverClientId);
    }

    @Override
    public final RecordConsentRequest[] newArray(int i) {
        return new RecordConsentRequest[i];
    }
}

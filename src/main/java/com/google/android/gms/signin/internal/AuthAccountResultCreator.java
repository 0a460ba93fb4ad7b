package com.google.android.gms.signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds AuthAccountResult from a field-tagged parcel. Field ids 1 to 3 map to constructor arguments; unknown
 * ids are skipped so newer writers stay readable.
 */
public final class AuthAccountResultCreator implements Parcelable.Creator<AuthAccountResult> {
    public static final int CONTENT_DESCRIPTION = 0;

    @Override
    public final AuthAccountResult createFromParcel(Parcel parcel) {
        int parcelProperties = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: 0, 0 and a null Intent.
        int versionCode = 0;
        int connectionResultCode = 0;
        Intent intent = null;
        // parcelProperties is the end position of this object, so the loop stops at its own fields
        // even if more data follows.
        while (parcel.dataPosition() < parcelProperties) {
            int readHeader = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
            switch (com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    versionCode = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    connectionResultCode = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    intent        = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, readHeader, Intent.CREATOR);
                    break;
                default:
                    com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
                }
            }
        // Runs after the loop so a field running past the object's end is caught here instead of
        // passing silently.
        com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, parcelProperties);
        return new AuthAccountResult(versionCode, connectionResultCode, intent);
    }

    @Override
    public final AuthAccountResult[] newArray(int i) {
        return new AuthAccountResult[i];
    }
}

package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/**
 * Reads CheckServerAuthResult from a field-tagged parcel: id 1 is an int, id 2 a boolean, id 3 a typed list of Scope.
 * The ids must match the writer's numbering.
 */
public final class CheckServerAuthResultCreator implements Parcelable.Creator<CheckServerAuthResult> {
    public static final int CONTENT_DESCRIPTION = 0;

    @Override
    public final CheckServerAuthResult createFromParcel(Parcel parcel) {
        // Stays false when field 2 is absent, just as versionCode stays 0 and additionalScopes stays null
        // for fields 1 and 3.
        boolean newAuthCodeRequired = false;
        int parcelProperties = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        ArrayList additionalScopes = null;
        while (parcel.dataPosition() < parcelProperties) {
            int readHeader = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
            switch (com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    versionCode = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    newAuthCodeRequired = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 3:
                    // The list comes back raw-typed, so CheckServerAuthResult receives an ArrayList whose elements
                    // come from Scope.CREATOR.
                    additionalScopes = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createTypedList(parcel, readHeader, Scope.CREATOR);
                    break;
                default:
                    com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Checks that reading ended exactly at the object's recorded end.
        com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, parcelProperties);
        return new CheckServerAuthResult(versionCode, newAuthCodeRequired, additionalScopes);
    }

    @Override
    public final CheckServerAuthResult[] newArray(int i) {
        return new CheckServerAuthResult[i];
    }
}

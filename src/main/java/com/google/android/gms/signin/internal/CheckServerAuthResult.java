package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.List;

/**
 * Parcelable of an int, a boolean and a list of Scope, written as fields 1 to 3 that CheckServerAuthResultCreator reads back.
 */
public final class CheckServerAuthResult extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<CheckServerAuthResult> CREATOR = new CheckServerAuthResultCreator();
    private final int versionCode;
    private final boolean newAuthCodeRequired;
    private final List<Scope> additionalScopes;

    CheckServerAuthResult(int versionCode, boolean newAuthCodeRequired, List<Scope> additionalScopes) {
        this.versionCode = versionCode;
        this.newAuthCodeRequired = newAuthCodeRequired;
        this.additionalScopes = additionalScopes;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeBoolean(parcel, 2, this.newAuthCodeRequired);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedList(parcel, 3, this.additionalScopes, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}

package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ResolveAccountRequest;

/**
 * Wraps a single ResolveAccountRequest in a parcel as field 2, with field 1 written as 1 by the public constructor.
 */
public final class SignInRequest extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable{
    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();
    private final int versionCode;
    private final ResolveAccountRequest resolveAccountRequest;

    public SignInRequest(ResolveAccountRequest resolveAccountRequest) {
        this.versionCode = 1;
        this.resolveAccountRequest = resolveAccountRequest;
    }

    /**
     * Package-private so SignInRequestCreator can keep the parceled field 1 instead of forcing 1.
     */
    SignInRequest(int versionCode, ResolveAccountRequest resolveAccountRequest) {
        this.versionCode = versionCode;
        this.resolveAccountRequest = resolveAccountRequest;
    }

    public final ResolveAccountRequest getResolveAccountRequest() {
        return this.resolveAccountRequest;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field writes must stay between beginObjectHeader and finishObjectHeader, which fills in
        // the size.
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 2, getResolveAccountRequest(), i, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}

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
    private final int a;
    private final boolean b;
    private final List<Scope> c_3;

    CheckServerAuthResult(int i, boolean z, List<Scope> list) {
        this.a    = i;
        this.b    = z;
        this.c_3  = list;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.a);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeBoolean(parcel, 2, this.b);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedList(parcel, 3, this.c_3, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}

package com.google.android.gms.d.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ah;

/**
 * Wraps a single ah in a parcel as field 2, with field 1 written as 1 by the public constructor.
 */
public final class k extends com.google.android.gms.common.internal.a.a_2{
    public static final Parcelable.Creator<k> CREATOR = new l();
    private final int a;
    private final ah b;

    public k(ah ahVar) {
        this.a  = 1;
        this.b  = ahVar;
    }

    /**
     * Package-private so l can keep the parceled field 1 instead of forcing 1.
     */
    k(int i, ah ahVar) {
        this.a  = i;
        this.b  = ahVar;
    }

    public final ah getResolveAccountRequest() {
        return this.b;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field writes must stay between beginObjectHeader and finishObjectHeader, which fills in
        // the size.
        int header = com.google.android.gms.common.internal.a.c.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.a.c.writeInt(parcel, 1, this.a);
        com.google.android.gms.common.internal.a.c.writeParcelable(parcel, 2, getResolveAccountRequest(), i, false);
        com.google.android.gms.common.internal.a.c.finishObjectHeader(parcel, header);
    }
}

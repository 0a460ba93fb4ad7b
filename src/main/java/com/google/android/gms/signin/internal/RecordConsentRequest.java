package com.google.android.gms.signin.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

/**
 * Parcelable carrying an account, the scopes to consent and a string id, tagged with fields 1 to 4
 * that RecordConsentRequestCreator reads back.
 */
public final class RecordConsentRequest extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable{
    public static final Parcelable.Creator<RecordConsentRequest> CREATOR = new RecordConsentRequestCreator();
    private final int versionCode;
    private final Account account;
    private final Scope[] scopesToConsent;
    private final String serverClientId;

    /**
     * Public constructor always sets field 1 to 1; only the package-private one below lets the
     * parceled value through.
     */
    public RecordConsentRequest(Account account, Scope[] scopesToConsent, String serverClientId) {
        this.versionCode = 1;
        this.account = account;
        this.scopesToConsent = scopesToConsent;
        this.serverClientId = serverClientId;
    }

    RecordConsentRequest(int versionCode, Account account, Scope[] scopesToConsent, String serverClientId) {
        this.versionCode = versionCode;
        this.account = account;
        this.scopesToConsent = scopesToConsent;
        this.serverClientId = serverClientId;
    }

    public final Account getAccount() {
        return this.account;
    }

    public final Scope[] getScopesToConsent() {
        return this.scopesToConsent;
    }

    public final String getServerClientId() {
        return this.serverClientId;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginObjectHeader returns a position that finishObjectHeader needs, so all field writes
        // must sit between the two calls.
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // The false flag is passed the same way to all three writers; null values here come back
        // as null from RecordConsentRequestCreator.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 2, getAccount(), i, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedArray(parcel, 3, getScopesToConsent(), i, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(parcel, 4, getServerClientId(), false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}

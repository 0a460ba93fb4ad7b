package com.google.android.gms.signin.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.os.Parcel;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordConsentRequestParcelTest {

    private static RecordConsentRequest readBack(Parcel parcel) {
        parcel.setDataPosition(0);
        RecordConsentRequest read = RecordConsentRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void requestKeepsAccountScopesAndIdThroughParcel() {
        Account account = new Account("mina@example.com", "com.google");
        Scope[] scopes = {new Scope("email"), new Scope("profile")};
        Parcel parcel = Parcel.obtain();
        new RecordConsentRequest(account, scopes, "server-client-id").writeToParcel(parcel, 0);
        RecordConsentRequest read = readBack(parcel);
        assertEquals(account, read.getAccount());
        assertArrayEquals(scopes, read.getScopesToConsent());
        assertEquals("server-client-id", read.getServerClientId());

        // a field from a newer writer is skipped
        parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 1);
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeParcelable(parcel, 2, account, 0, false);
        SafeParcelWriter.writeString(parcel, 4, "id-after-unknown", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        read = readBack(parcel);
        assertEquals(account, read.getAccount());
        assertEquals(null, read.getScopesToConsent());
        assertEquals("id-after-unknown", read.getServerClientId());
    }
}

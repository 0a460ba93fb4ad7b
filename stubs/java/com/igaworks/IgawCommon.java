// Stand-in for the IgaWorks analytics SDK (not served here): only what this app calls.
package com.igaworks;

import android.app.Activity;

/** Session tracking; nothing is reported here. */
public final class IgawCommon {
    private IgawCommon() {
    }

    public static void startSession(Activity activity) {
    }

    public static void endSession() {
    }
}

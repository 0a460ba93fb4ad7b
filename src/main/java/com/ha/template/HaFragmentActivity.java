/*
 * FragmentActivity base that applies the same status bar and full-screen styling as HaActivity
 * before its creation.
 */
package com.ha.template;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class HaFragmentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HaActivity.Companion.onCreate(this);
        super.onCreate(savedInstanceState);
    }
}

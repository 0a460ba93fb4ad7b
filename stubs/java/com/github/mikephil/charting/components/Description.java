// Stand-in for MPAndroidChart 3.0 (not served here): only what this app calls.
package com.github.mikephil.charting.components;

/** Kept, not drawn by this stand-in. */
public class Description extends ComponentBase {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

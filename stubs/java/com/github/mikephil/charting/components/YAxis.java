// Stand-in for MPAndroidChart 3.0 (not served here): only what this app calls.
package com.github.mikephil.charting.components;

/** Not drawn by this stand-in. */
public class YAxis extends AxisBase {
}

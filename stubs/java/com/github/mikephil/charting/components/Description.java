// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.components;

/** The chart's description text (the app only switches it off). */
public class Description extends ComponentBase {
}

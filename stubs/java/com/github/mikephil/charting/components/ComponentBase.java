// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Shared switches of axes, legend and description. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    /**
     * Stores the size as given; MPAndroidChart clamps it to 6 to 24 dp.
     */
    public void setTextSize(float size) { textSize = size; }

    public float getTextSize() { return textSize; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }
}

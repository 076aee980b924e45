// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/** Bar chart: plain bars with their value labels and x labels. */
public class BarChart extends BarLineChartBase<BarData> {
    /**
     * Only stored; the x range always pads half a unit, while MPAndroidChart widens it by half the
     * bar width when this is on.
     */
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
        invalidate();
    }

    public boolean isFitBarsEnabled() { return fitBars; }
}

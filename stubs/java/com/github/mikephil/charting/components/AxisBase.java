// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Axis settings shared by XAxis and YAxis. */
public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    /**
     * Granularity and forced label counts are only stored; the stub's chart never uses them when
     * placing labels, while MPAndroidChart does.
     */
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter;
    private Float axisMinimum;
    private Float axisMaximum;

    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean draw) { drawLabels = draw; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public float getGranularity() { return granularity; }

    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    public boolean isGranularityEnabled() { return granularityEnabled; }

    /**
     * Any count is kept as given; MPAndroidChart clamps it to 2 to 25.
     */
    public void setLabelCount(int count) { labelCount = count; }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() { return labelCount; }

    public boolean isForceLabelsEnabled() { return forceLabels; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    /** The set minimum, or dataMin when none was set. */
    public float getAxisMinimum(float dataMin) { return axisMinimum != null ? axisMinimum : dataMin; }

    /** The set maximum, or dataMax when none was set. */
    public float getAxisMaximum(float dataMax) { return axisMaximum != null ? axisMaximum : dataMax; }

    /** The label text of value: the formatter's when one is set, else the number. */
    public String getLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getAxisLabel(value, this);
        return value == Math.rint(value) ? String.valueOf((int) value) : String.valueOf(value);
    }
}

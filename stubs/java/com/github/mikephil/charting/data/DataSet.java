// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Common part of BarDataSet and LineDataSet: entries, label, colours and value drawing settings. */
public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawValues = true;
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;
    private ValueFormatter valueFormatter;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    public List<T> getEntries() { return entries; }

    public int getEntryCount() { return entries.size(); }

    public String getLabel() { return label; }

    public void setColor(int color) { colors = new int[]{color}; }

    public void setColors(int... colors) { this.colors = colors.length > 0 ? colors : this.colors; }

    /** Colour of the entry at index (colours repeat when there are fewer colours than entries). */
    public int getColor(int index) { return colors[Math.abs(index) % colors.length]; }

    public int getColor() { return colors[0]; }

    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }

    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { axisDependency = dependency; }

    public YAxis.AxisDependency getAxisDependency() { return axisDependency; }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : entries) min = Math.min(min, e.getY());
        return entries.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : entries) max = Math.max(max, e.getY());
        return entries.isEmpty() ? 0f : max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T e : entries) min = Math.min(min, e.getX());
        return entries.isEmpty() ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T e : entries) max = Math.max(max, e.getX());
        return entries.isEmpty() ? 0f : max;
    }

    /**
     * The entry whose x is closest to xValue (null when the set is empty). closestToY picks among
     * entries sharing that x; NaN means the first one.
     */
    public T getEntryForXValue(float xValue, float closestToY) {
        T best = null;
        for (T e : entries) {
            if (best == null) {
                best = e;
                continue;
            }
            float d = Math.abs(e.getX() - xValue);
            float bd = Math.abs(best.getX() - xValue);
            if (d < bd || (d == bd && !Float.isNaN(closestToY)
                    && Math.abs(e.getY() - closestToY) < Math.abs(best.getY() - closestToY))) {
                best = e;
            }
        }
        return best;
    }
}

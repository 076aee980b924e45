// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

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

    /**
     * The size is stored as given, whereas MPAndroidChart converts it from dp to pixels.
     */
    public void setValueTextSize(float size) { valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { axisDependency = dependency; }

    public YAxis.AxisDependency getAxisDependency() { return axisDependency; }

    public float getYMin() { return bound(Entry::getY, true); }

    public float getYMax() { return bound(Entry::getY, false); }

    public float getXMin() { return bound(Entry::getX, true); }

    public float getXMax() { return bound(Entry::getX, false); }

    /** The smallest (min) or largest value of the entries, 0 when there are none. */
    private float bound(ToDoubleFunction<Entry> value, boolean min) {
        float bound = min ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (T e : entries) {
            float v = (float) value.applyAsDouble(e);
            bound = min ? Math.min(bound, v) : Math.max(bound, v);
        }
        return entries.isEmpty() ? 0f : bound;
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

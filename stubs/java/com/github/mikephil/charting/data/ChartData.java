// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.ToDoubleFunction;

/** The data sets a chart shows. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets;

    @SafeVarargs
    protected ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    /**
     * An index outside the list throws IndexOutOfBoundsException here, where MPAndroidChart
     * returns null.
     */
    public T getDataSetByIndex(int index) { return dataSets.get(index); }

    public float getYMin() { return bound(DataSet::getYMin, true); }

    public float getYMax() { return bound(DataSet::getYMax, false); }

    public float getXMin() { return bound(DataSet::getXMin, true); }

    public float getXMax() { return bound(DataSet::getXMax, false); }

    /** The smallest (min) or largest value over the sets that hold entries, 0 when none does. */
    private float bound(ToDoubleFunction<T> value, boolean min) {
        float none = min ? Float.MAX_VALUE : -Float.MAX_VALUE, bound = none;
        for (T set : dataSets) {
            if (set.getEntryCount() == 0) continue;
            float v = (float) value.applyAsDouble(set);
            bound = min ? Math.min(bound, v) : Math.max(bound, v);
        }
        return bound == none ? 0f : bound;
    }
}

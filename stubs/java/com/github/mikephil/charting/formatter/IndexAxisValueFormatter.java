// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Axis labels taken from a list by index: x value i shows labels[i] ("" outside the list). */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        // A value such as 0.6 gives labels[1] here, whereas MPAndroidChart gives "" unless the
        // value truncates to the rounded index.
        return index >= 0 && index < values.size() ? values.get(index) : "";
    }
}

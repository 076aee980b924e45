// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** A chart View: keeps its data, x axis, legend, description, marker and highlighted entry. */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T data;
    protected final XAxis xAxis = new XAxis();
    protected final Legend legend = new Legend();
    /**
     * Never drawn here, whereas MPAndroidChart draws an enabled description's text on the chart.
     */
    protected final Description description = new Description();
    protected MarkerView marker;
    protected Highlight highlighted;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() { return data; }

    /** Drops the data (and any highlight); the chart draws empty until new data is set. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /**
     * Only redraws; MPAndroidChart also recalculates min, max and offsets.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public MarkerView getMarker() { return marker; }

    public Highlight getHighlighted() { return highlighted; }

    /**
     * Highlights the entry of data set dataSetIndex nearest to x and hands it to the marker's
     * refreshContent (as a touch on the chart does). An index outside the data clears the highlight.
     */
    public void highlightValue(float x, int dataSetIndex) {
        highlighted = null;
        if (data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSetCount()) {
            Entry e = data.getDataSetByIndex(dataSetIndex).getEntryForXValue(x, Float.NaN);
            if (e != null) {
                highlighted = new Highlight(e.getX(), e.getY(), dataSetIndex);
                // The marker is refreshed when the highlight is set, not on each draw as in
                // MPAndroidChart.
                if (marker != null) marker.refreshContent(e, highlighted);
            }
        }
        invalidate();
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /**
     * Like animateX, no animation, only a redraw.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }
}

/*
 * Formats the popup an MPAndroidChart chart draws over a highlighted point. refreshContent writes
 * the text before the library measures the view, and getOffset places the view. The labels list
 * supplied by the chart's owner maps each X position to its time label.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

/**
 * Chart marker for the traffic chart: shows the time label of the highlighted X and the value with
 * its unit. X positions index into labels.
 */
public class MyMarkerView extends MarkerView {
    private TextView tvContent;
    private String unit;
    private ArrayList<String> labels;

    public MyMarkerView(Context context, int layoutResource, String unit, ArrayList<String> labels) {
        super(context, layoutResource);
        this.unit = unit;
        this.labels = labels;
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates, so an X of 3.7 reads label 3; an X outside labels, or a null list,
        // gives an empty first line.
        int index = (int) e.getX();
        String label = (labels != null && index >= 0 && index < labels.size()) ? labels.get(index) : "";
        tvContent.setText(label + "\n" + e.getY() + " " + unit);
        super.refreshContent(e, highlight);
    }

    /**
     * For a marker 120 wide and 40 high the offset is (-60, -50), which puts its bottom edge 10
     * pixels above the point.
     */
    @Override
    public MPPointF getOffset() {
        // Centred over the point, just above it
        return new MPPointF(-(getWidth() / 2f), -getHeight() - 10);
    }
}

/*
 * Chart marker for MPAndroidChart that shows, for a highlighted point, its date plus the
 * availability and MTTR values at the same X. The highlighted entry's X is used as an index into
 * the dates list, and both datasets from the constructor are searched for their entry at that X.
 * So the marker shows both series whichever line was touched, and getOffset places the box centred
 * above the point.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

public class CustomTrendMarkerView extends MarkerView {
    private TextView tvDate, tvAvail, tvMttr;
    private ArrayList<String> dates;
    private LineDataSet availData, mttrData;

    public CustomTrendMarkerView(Context context, int layoutResource, ArrayList<String> dates, LineDataSet availData, LineDataSet mttrData) {
        super(context, layoutResource);
        this.dates = dates;
        this.availData = availData;
        this.mttrData = mttrData;
        tvDate = findViewById(R.id.tvMarkerDate);
        tvAvail = findViewById(R.id.tvMarkerAvail);
        tvMttr = findViewById(R.id.tvMarkerMttr);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates, so X 3.7 reads dates[3]; an X outside the list leaves the previous
        // date text in place.
        int index = (int) e.getX();
        if (index >= 0 && index < dates.size()) {
            tvDate.setText(dates.get(index));
        }

        // Find both Y values at the hovered X
        Entry eAvail = availData.getEntryForXValue(e.getX(), Float.NaN);
        // With NaN as the Y hint the lookup matches on X alone and takes the nearest entry; a null
        // result leaves the old text in place.
        if (eAvail != null) tvAvail.setText("Availability: " + eAvail.getY() + "%");

        Entry eMttr = mttrData.getEntryForXValue(e.getX(), Float.NaN);
        if (eMttr != null) tvMttr.setText("MTTR: " + eMttr.getY() + " Hrs");

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moving left by half the width centres the box on the point, and moving up by the full
        // height plus 20 pixels lifts it clear above.
        return new MPPointF(-(getWidth() / 2f), -getHeight() - 20);
    }
}

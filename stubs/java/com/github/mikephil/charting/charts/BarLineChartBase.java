// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Charts with x/y axes. Keeps the viewport settings it is given and draws the data plainly:
 * bars or polylines in their colours, value labels, axis labels (through the axes' formatters),
 * the legend when enabled, and the marker at the highlighted entry. A touch highlights the
 * entry of the first data set nearest to the touched x.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    /**
     * Both axes are drawn when enabled, but the stub never reserves room for their labels: the
     * content area keeps fixed margins.
     */
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * These zoom, drag, pinch, auto-scale and rotation switches are only stored; touches here
     * never pan or zoom, unlike MPAndroidChart, which acts on them.
     */
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    private boolean autoScaleMinMax;
    private boolean keepPositionOnRotation;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float viewX = Float.NaN;
    private float[] viewPortOffsets;
    private float extraLeft, extraRight, extraBottom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setAutoScaleMinMaxEnabled(boolean enabled) { autoScaleMinMax = enabled; }

    public void setKeepPositionOnRotation(boolean keep) { keepPositionOnRotation = keep; }

    /** At most this many x units are shown at once; moveViewToX picks the first one shown. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        invalidate();
    }

    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    /** Shows the whole x range again. */
    public void fitScreen() {
        visibleXRangeMaximum = Float.MAX_VALUE;
        viewX = Float.NaN;
        invalidate();
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    public void setExtraLeftOffset(float offset) { extraLeft = offset; }

    public void setExtraRightOffset(float offset) { extraRight = offset; }

    public void setExtraBottomOffset(float offset) { extraBottom = offset; }

    // ── geometry ─────────────────────────────────────────────────────────────

    private RectF contentRect() {
        float d = getResources().getDisplayMetrics().density;
        if (viewPortOffsets != null) {
            return new RectF(viewPortOffsets[0], viewPortOffsets[1],
                    getWidth() - viewPortOffsets[2], getHeight() - viewPortOffsets[3]);
        }
        // Fixed 30, 20 and 40 dp margins stand in for the offsets MPAndroidChart measures from
        // axis labels and the legend.
        return new RectF(getPaddingLeft() + 30 * d + extraLeft * d, getPaddingTop() + 20 * d,
                getWidth() - getPaddingRight() - 30 * d - extraRight * d,
                getHeight() - getPaddingBottom() - 40 * d - extraBottom * d);
    }

    private float[] xRange() {
        // Always pads half a unit each side, for line charts too; MPAndroidChart uses the exact x
        // range of a line chart.
        float min = data.getXMin() - 0.5f;
        float max = data.getXMax() + 0.5f;
        if (!Float.isNaN(viewX)) min = Math.max(min, viewX);
        if (max - min > visibleXRangeMaximum) max = min + visibleXRangeMaximum;
        return new float[]{min, max};
    }

    private float[] yRange(YAxis axis) {
        // The axis is forced down to include 0 and gets no top or bottom space, unlike
        // MPAndroidChart, which adds 10 % space and does not force 0.
        float dataMin = Math.min(0f, data.getYMin());
        float dataMax = data.getYMax();
        float min = axis.getAxisMinimum(dataMin);
        float max = axis.getAxisMaximum(dataMax);
        if (max <= min) max = min + 1f;
        return new float[]{min, max};
    }

    private float px(float x, float[] xr, RectF r) {
        return r.left + (x - xr[0]) / (xr[1] - xr[0]) * r.width();
    }

    private float py(float y, float[] yr, RectF r) {
        return r.bottom - (y - yr[0]) / (yr[1] - yr[0]) * r.height();
    }

    // ── touch: highlight the nearest entry ───────────────────────────────────

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getDataSetCount() == 0 || getWidth() == 0) return super.onTouchEvent(event);
        // Only data set 0 is highlighted, on every down or move, and a tap never clears the
        // highlight, unlike MPAndroidChart, which picks the nearest set and toggles the highlight
        // on tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            RectF r = contentRect();
            float[] xr = xRange();
            highlightValue(xr[0] + (event.getX() - r.left) / r.width() * (xr[1] - xr[0]), 0);
        }
        return true;
    }

    // ── drawing ──────────────────────────────────────────────────────────────

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        if (data == null || data.getDataSetCount() == 0) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(12 * d);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        RectF r = contentRect();
        float[] xr = xRange();
        float[] yl = yRange(axisLeft);
        float[] yr = yRange(axisRight);

        drawAxes(canvas, r, xr, yl, yr, d);
        canvas.save();
        canvas.clipRect(r.left, 0, r.right, getHeight());
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = data.getDataSetByIndex(i);
            float[] ys = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? yr : yl;
            if (set instanceof BarDataSet) {
                drawBars(canvas, (BarDataSet) set, r, xr, ys, d);
            } else if (set instanceof LineDataSet) {
                drawLine(canvas, (LineDataSet) set, r, xr, ys, d);
            }
        }
        canvas.restore();
        // Always one row at the top left, ignoring the Legend's alignment, orientation and
        // drawInside settings, which MPAndroidChart follows.
        if (legend.isEnabled()) drawLegend(canvas, d);
        if (highlighted != null && marker != null) {
            float[] ys = data.getDataSetByIndex(highlighted.getDataSetIndex()).getAxisDependency()
                    == YAxis.AxisDependency.RIGHT ? yr : yl;
            marker.draw(canvas, px(highlighted.getX(), xr, r), py(highlighted.getY(), ys, r));
        }
    }

    private void drawAxes(Canvas canvas, RectF r, float[] xr, float[] yl, float[] yr, float d) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1 * d);
        paint.setColor(Color.GRAY);
        canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);

        // y labels and grid lines
        drawYAxis(canvas, axisLeft, r, yl, r.left - 4 * d, Paint.Align.RIGHT, d);
        drawYAxis(canvas, axisRight, r, yr, r.right + 4 * d, Paint.Align.LEFT, d);

        // x labels at each whole x (thinned to the label count), rotated as asked
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled()) return;
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextSize(xAxis.getTextSize() * d);
        textPaint.setTextAlign(xAxis.getLabelRotationAngle() < 0 ? Paint.Align.RIGHT : Paint.Align.CENTER);
        int first = (int) Math.ceil(xr[0]);
        int last = (int) Math.floor(xr[1]);
        int count = Math.max(1, last - first + 1);
        int step = Math.max(1, (int) Math.ceil(count / (float) Math.max(1, xAxis.getLabelCount())));
        for (int x = first; x <= last; x += step) {
            float cx = px(x, xr, r);
            if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(cx, r.top, cx, r.bottom, paint);
            canvas.save();
            canvas.translate(cx, r.bottom + 4 * d + textPaint.getTextSize());
            canvas.rotate(xAxis.getLabelRotationAngle());
            canvas.drawText(xAxis.getLabel(x), 0, 0, textPaint);
            canvas.restore();
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, RectF r, float[] yr, float x, Paint.Align align, float d) {
        if (!axis.isEnabled()) return;
        int labels = Math.max(2, Math.min(axis.getLabelCount(), 25));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(axis.getTextSize() * d);
        textPaint.setTextAlign(align);
        for (int i = 0; i < labels; i++) {
            // Labels are spaced evenly from axis minimum to maximum as if forced; MPAndroidChart
            // rounds to a readable step unless the count is forced.
            float value = yr[0] + (yr[1] - yr[0]) * i / (labels - 1);
            float y = py(value, yr, r);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(r.left, y, r.right, y, paint);
            // The formatter gets the value rounded to one decimal, not the raw computed value.
            if (axis.isDrawLabelsEnabled()) canvas.drawText(axis.getLabel(Math.round(value * 10) / 10f), x, y, textPaint);
        }
    }

    private void drawBars(Canvas canvas, BarDataSet set, RectF r, float[] xr, float[] yr, float d) {
        float half = (data instanceof BarData ? ((BarData) data).getBarWidth() : 0.85f) / 2f;
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(set.getValueTextSize() * d);
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        ValueFormatter formatter = set.getValueFormatter();
        float base = py(Math.max(yr[0], 0f), yr, r);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntries().get(i);
            float top = py(e.getY(), yr, r);
            paint.setColor(set.getColor(i));
            canvas.drawRect(px(e.getX() - half, xr, r), Math.min(top, base), px(e.getX() + half, xr, r),
                    Math.max(top, base), paint);
            if (set.isDrawValuesEnabled()) {
                // Without a formatter the raw float is printed; MPAndroidChart falls back to its
                // default value formatter.
                String label = formatter != null ? formatter.getBarLabel(e) : String.valueOf(e.getY());
                canvas.drawText(label, px(e.getX(), xr, r), Math.min(top, base) - 2 * d, textPaint);
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set, RectF r, float[] xr, float[] yr, float d) {
        if (set.getEntryCount() == 0) return;
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntries().get(i);
            if (i == 0) path.moveTo(px(e.getX(), xr, r), py(e.getY(), yr, r));
            else path.lineTo(px(e.getX(), xr, r), py(e.getY(), yr, r));
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(set.getEntries().get(set.getEntryCount() - 1).getX(), xr, r), r.bottom);
            fill.lineTo(px(set.getEntries().get(0).getX(), xr, r), r.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            // A fixed alpha of 120 replaces the data set's fill alpha, which defaults to 85 in
            // MPAndroidChart.
            paint.setAlpha(120);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * d);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        textPaint.setTextSize(set.getValueTextSize() * d);
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : set.getEntries()) {
            float cx = px(e.getX(), xr, r);
            float cy = py(e.getY(), yr, r);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(cx, cy, set.getCircleRadius() * d, paint);
            }
            if (set.isDrawValuesEnabled()) {
                ValueFormatter formatter = set.getValueFormatter();
                canvas.drawText(formatter != null ? formatter.getFormattedValue(e.getY()) : String.valueOf(e.getY()),
                        cx, cy - 4 * d, textPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas, float d) {
        textPaint.setTextSize(legend.getTextSize() * d);
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float x = getPaddingLeft() + 4 * d;
        float y = getPaddingTop() + legend.getTextSize() * d + 2 * d;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = data.getDataSetByIndex(i);
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - 8 * d, x + 8 * d, y, paint);
            String label = set.getLabel() != null ? set.getLabel() : "";
            canvas.drawText(label, x + 12 * d, y, textPaint);
            x += 24 * d + textPaint.measureText(label);
        }
    }
}

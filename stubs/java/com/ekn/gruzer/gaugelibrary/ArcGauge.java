// Stand-in for the gauge library com.ekn.gruzer.gaugelibrary, which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.ekn.gruzer.gaugelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ekn.gruzer.gaugelibrary.contract.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A 240-degree arc gauge: a grey track, the filled part up to the value (in the colour of the range
 * holding the value when setUseRangeBGColor is on, the ranges drawn faintly as background) and the
 * formatted value in the middle.
 */
public class ArcGauge extends View {
    private static final float START = 150f;
    private static final float SWEEP = 240f;

    private final List<Range> ranges = new ArrayList<>();
    private double minValue = 0;
    private double maxValue = 100;
    private double value;
    private boolean useRangeBGColor;
    private int valueColor = Color.BLACK;
    private ValueFormatter formatter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArcGauge(Context context) {
        super(context);
    }

    public ArcGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRange(Range range) {
        ranges.add(range);
        invalidate();
    }

    public List<Range> getRanges() { return ranges; }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public double getMinValue() { return minValue; }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public double getMaxValue() { return maxValue; }

    public void setValue(double value) {
        this.value = value;
        invalidate();
    }

    public double getValue() { return value; }

    public void setUseRangeBGColor(boolean use) {
        useRangeBGColor = use;
        invalidate();
    }

    public void setValueColor(int color) {
        valueColor = color;
        invalidate();
    }

    public void setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    /** The text under the arc: the formatter's, or the plain value when none is set. */
    public String getValueText() {
        return formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
    }

    private float fraction(double v) {
        if (maxValue <= minValue) return 0f;
        return (float) Math.max(0, Math.min(1, (v - minValue) / (maxValue - minValue)));
    }

    /** Colour of the range that holds the value (grey when none does). */
    private int valueRangeColor() {
        for (Range r : ranges) if (value >= r.getFrom() && value <= r.getTo()) return r.getColor();
        return Color.GRAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float stroke = 10 * d;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) return;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + stroke / 2f;
        RectF oval = new RectF(left, top, left + size, top + size);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, START, SWEEP, false, paint);
        if (useRangeBGColor) {
            for (Range r : ranges) {
                paint.setColor(r.getColor());
                paint.setAlpha(70);
                canvas.drawArc(oval, START + SWEEP * fraction(r.getFrom()),
                        SWEEP * (fraction(r.getTo()) - fraction(r.getFrom())), false, paint);
            }
            paint.setAlpha(255);
        }
        paint.setColor(valueRangeColor());
        canvas.drawArc(oval, START, SWEEP * fraction(value), false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(valueColor);
        paint.setTextSize(14 * d);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getValueText(), oval.centerX(), oval.centerY() + 5 * d, paint);
    }
}

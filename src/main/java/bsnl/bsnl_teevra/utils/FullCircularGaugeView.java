package bsnl.bsnl_teevra.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Locale;

/**
 * A full-circle percentage gauge, 0 to 100, with the value printed in the centre as two decimals.
 */
public class FullCircularGaugeView extends View {


    private static final int MAX = 100;
    private static final int MIN = 0;

    // Variables for animation
    private ValueAnimator valueAnimator;

    // Add animation control method
    public void setValueWithAnimation(float newValue, int durationMs) {
        // Ensure value is within bounds
        newValue = Math.max(MIN, Math.min(MAX, newValue));

        // Cancel existing animation if running
        if (valueAnimator != null && valueAnimator.isRunning()) {
            // A cancelled animation leaves animatedValue at its last drawn frame, and the new
            // animator starts from there. A value changed mid-animation therefore continues from
            // what is on screen instead of jumping.
            valueAnimator.cancel();
        }

        // Create new animator
        valueAnimator = ValueAnimator.ofFloat(animatedValue, newValue);
        valueAnimator.setDuration(durationMs);
        valueAnimator.setInterpolator(new DecelerateInterpolator());

        valueAnimator.addUpdateListener(animation -> {
            animatedValue = (float) animation.getAnimatedValue();
            invalidate();
        });

        valueAnimator.start();

        // Update the target value
        currentValue = newValue;
    }

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private RectF circleBounds;
    private float currentValue = 0;
    private float animatedValue = 0;
    private float arcPadding = 20; // Padding around the arc
    private float arcStrokeWidth = 12;
    private float centerTextSize = 48;
    private int gaugeColor = Color.GRAY; // Custom color for the gauge
    private Integer customRemainingColor = null; // Custom color for remaining arc
    /**
     * This runs before the constructor body. That works because getLighterColor reads no fields.
     * Color.GRAY (0xFF888888, V≈0.53) becomes V≈0.83, about 212 per channel.
     */
    private int lighterGaugeColor = getLighterColor(Color.GRAY); // Lighter shade of gaugeColor

    public FullCircularGaugeView(Context context) {
        super(context);
        init(null);
    }

    public FullCircularGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        circleBounds = new RectF();

        // Apply custom styles
        applyStyles();
    }

    private void applyStyles() {
        backgroundPaint.setStrokeWidth(arcStrokeWidth);
        backgroundPaint.setColor(customRemainingColor != null ? customRemainingColor : lighterGaugeColor);

        progressPaint.setStrokeWidth(arcStrokeWidth);

        textPaint.setTextSize(centerTextSize);
        textPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Calculate the bounds for the arc
        float radius = (Math.min(getWidth(), getHeight()) - (2 * arcPadding)) / 2;
        // For a 300×200 view with padding 20, radius = (200−40)/2 = 80 and the centre is
        // (150,100). The stroke is centred on the circle, so padding must be at least half of
        // arcStrokeWidth to avoid clipping.
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // Set the bounding box for the arc
        circleBounds.set(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);

        // Draw background arc (remaining portion - takes full circle)
        int remainingColor = customRemainingColor != null ? customRemainingColor : lighterGaugeColor;
        backgroundPaint.setColor(remainingColor);
        canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);

        // Draw progress arc (actual value)
        int dynamicColor = gaugeColor;
        // Threshold colours apply only when the gauge colour is exactly Color.GREEN. Below 95 is
        // red, 95 to 97 is amber, above 97 is green. Any other gauge colour is drawn unchanged.
        if (gaugeColor == Color.GREEN) {
            if (animatedValue < 95) {
                dynamicColor = Color.RED;
            } else if (animatedValue <= 97) {
                dynamicColor = Color.parseColor("#FFC107"); // Amber
            } else {
                dynamicColor = Color.GREEN;
            }
        }

        progressPaint.setColor(dynamicColor);
        // Example: 75 gives 270°. The sweep starts at the left side and goes clockwise.
        float sweepAngle = (animatedValue / MAX) * 360;

        // Start from the left side (180 degrees)
        canvas.drawArc(circleBounds, 180, sweepAngle, false, progressPaint);

        // Locale.US keeps the '.' decimal point, so 87.5 prints "87.50%". The baseline below is
        // shifted down by a third of the text size (16px at 48) to roughly centre the text
        // vertically.
        String valueText = String.format(Locale.US, "%.2f%%", animatedValue);

        // Draw main value
        canvas.drawText(valueText, centerX, centerY + (centerTextSize / 3f), textPaint);
    }

    /**
     * Same as setValueWithAnimation with 1000 ms. Values are clamped to 0 to 100.
     */
    public void setValue(float newValue) {
        // Default animation of 1000ms
        setValueWithAnimation(newValue, 1000);
    }

    /**
     * The track colour follows the new gauge colour unless setRemainingArcColor has set one.
     * onDraw re-reads the track colour on every frame anyway.
     */
    public void setGaugeColor(int color) {
        this.gaugeColor = color;
        // Set remaining arc to lighter shade of gauge color
        this.lighterGaugeColor = getLighterColor(color);
        // Only apply lighter color if no custom remaining color is set
        if (customRemainingColor == null) {
            backgroundPaint.setColor(lighterGaugeColor);
        }
        invalidate();
    }

    /**
     * Set custom color for the remaining (background) arc
     * @param color Custom color for remaining arc
     */
    public void setRemainingArcColor(int color) {
        this.customRemainingColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * Padding is only read in onDraw, so a redraw is enough.
     */
    public void setArcPadding(float padding) {
        this.arcPadding = padding;
        invalidate();
    }

    /**
     * applyStyles re-applies every paint setting, including the track colour.
     */
    public void setArcStrokeWidth(float width) {
        this.arcStrokeWidth = width;
        applyStyles();
        invalidate();
    }

    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
        applyStyles();
        invalidate();
    }

    /**
     * Generate a lighter shade of a color
     * Increases brightness by 0.3
     */
    private int getLighterColor(int color) {
        // Brightness (V) goes up by 0.3, capped at 1. Colours already at full brightness, such as
        // Color.GREEN or white, come back unchanged.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Increase brightness by 0.3
        hsv[2] = Math.min(1.0f, hsv[2] + 0.3f);

        return Color.HSVToColor(hsv);
    }

}

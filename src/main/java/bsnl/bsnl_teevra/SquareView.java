/*
 * LinearLayout whose height is always 1.3 times the width it is offered, whatever height its
 * parent asks for. Children are then measured against that exact size.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SquareView extends LinearLayout {

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is ignored. For example, width 200 gives 200 + 60 = 260; width
        // 101 gives 131.3, and the int cast truncates that to 131.
        int height = (int) (width + width * 0.3);
        setMeasuredDimension(width, height);

        // Measure the children with the new size
        int widthMeasureSpecExact = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpecExact = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpecExact, heightMeasureSpecExact);
    }
}

/*
 * A horizontal scroll view that gives up a horizontal swipe once it is already at its left or
 * right edge, so an enclosing swiping parent such as a pager can take the gesture. It records
 * where the touch went down and compares each move against that point. All other events go through
 * the normal scrolling.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewForViewPager extends HorizontalScrollView {

    public HorizontalScrollViewForViewPager(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public HorizontalScrollViewForViewPager(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalScrollViewForViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    public HorizontalScrollViewForViewPager(final Context context) {
        super(context);
    }
    /**
     * These are set only on touch-down and never on moves, so dx and dy measure the whole drag
     * from the first touch.
     */
    float old_x, old_y;
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                old_x = ev.getX();
                old_y = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float dx = ev.getX() - old_x;
                final float dy = ev.getY() - old_y;

                // Only mostly horizontal drags are checked. For example, dx 30 and dy 10 at
                // scrollX 0 is a rightward swipe at the left edge, so the method returns false.
                if (Math.abs(dx) > Math.abs(dy)) {
                    // swiping left or right:
                    // when already scrolled to the first or last position,
                    // don't consume the event so the parent can handle it
                    if ((dx > 0 && getScrollX() == 0) || (dx < 0 && getScrollX() + getWidth() >= getChildAt(0).getWidth())) {
                        return false;
                    }
                }
                break;
        }

        // Vertical drags and drags away from an edge scroll normally.
        return super.onTouchEvent(ev);
    }

}

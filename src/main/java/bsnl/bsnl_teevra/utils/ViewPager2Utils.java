/*
 * Advances a ViewPager2 by one page, wrapping to the first page after the last, with a smooth
 * scroll of fixed duration. It treats the pager's first child as its RecyclerView and starts a
 * LinearSmoothScroller on that view's layout manager. Any exception, such as a child that is not a
 * RecyclerView or a null adapter, is printed and ignored.
 */
package bsnl.bsnl_teevra.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class ViewPager2Utils {
    public static void setSmoothScrollDuration(ViewPager2 viewPager, int duration) {
        try {
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(viewPager.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        return duration;
                    }
                };
                int targetPosition = viewPager.getCurrentItem() + 1;
                // Wraps past the end: with 5 pages and current page 4, the target 5 is not below
                // 5, so it becomes 0.
                if (targetPosition >= viewPager.getAdapter().getItemCount()) {
                    targetPosition = 0; // Wrap around to the first item
                }
                smoothScroller.setTargetPosition(targetPosition);
                linearLayoutManager.startSmoothScroll(smoothScroller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

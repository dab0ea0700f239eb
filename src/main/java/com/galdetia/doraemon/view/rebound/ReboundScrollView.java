package com.galdetia.doraemon.view.rebound;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * A horizontal strip that turns pages instead of flinging freely. When the user lets go of a
 * drag, the strip does not fling; it tells its SlideListener whether the drag went forward or
 * backward (the listener then scrolls to the page it wants), or, for a drag shorter than the
 * paging slop or towards an end the strip cannot scroll past, springs back to where the drag
 * began and reports an idle slide.
 */
public class ReboundScrollView extends HorizontalScrollView {
    private SlideListener slideListener;
    private final int pagingSlop;
    private float downX;
    private int downScrollX;
    private boolean canScrollForward;
    private boolean canScrollBackward;

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paging slop is already scaled to the screen density.
        pagingSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setOnSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down event may go to a child (a tab), so the start of the drag is noted here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScrollX = getScrollX();
            // Read at the down, because by the up the scroll position has moved with the drag.
            canScrollForward = canScrollHorizontally(1);
            canScrollBackward = canScrollHorizontally(-1);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener the view scrolls and flings like a plain HorizontalScrollView.
        if (slideListener == null || ev.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(ev);
        }
        // The scroll view sees a cancel instead of the up, which ends its drag without a fling.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        // The copied event is recycled; the original up is not touched.
        cancel.recycle();

        float dx = ev.getX() - downX;
        // A negative dx means the finger moved left, towards the next page.
        if (dx < -pagingSlop && canScrollForward) {
            slideListener.onScrollForward();
        } else if (dx > pagingSlop && canScrollBackward) {
            slideListener.onScrollBackward();
        } else {
            // This also covers a long drag towards an end the strip could not scroll past at the
            // down.
            smoothScrollTo(downScrollX, 0);
            slideListener.onSlideIdle();
        }
        // The up is consumed here and never reaches the scroll view.
        return true;
    }
}

package com.galdetia.doraemon.widget.recycler.snap.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.galdetia.doraemon.widget.recycler.snap.CalendarEventListener;

/**
 * Watches a pager driven by a SnapHelper and, each time its scrolling comes to rest, tells the
 * listener the position of the page the helper snapped to.
 */
public class CalendarScrollListener extends RecyclerView.OnScrollListener {
    private final SnapHelper snapHelper;
    private final CalendarEventListener listener;

    public CalendarScrollListener(SnapHelper snapHelper, CalendarEventListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Acting only at rest means one report per settle, not one per scroll frame.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The RecyclerView must have its layout manager set by now.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = snapHelper.findSnapView(layoutManager);
        // An empty pager has no page to report.
        if (snapView == null) {
            return;
        }
        // getPosition gives the adapter position of the snapped view.
        listener.onDaySelected(layoutManager.getPosition(snapView));
    }
}

/*
 * Auto-advance runs on a main-looper Handler: setIntervalMs schedules turnPage, which reposts
 * itself every interval while a RecyclerView is attached. The current index is shared between the
 * timer and the scroll listener, so a swipe that settles on a page makes the next automatic turn
 * continue from that page. Attaching installs a horizontal layout and one-page snapping, and
 * detaching stops the timer. Subclasses create and bind the rows and handle taps.
 */
package com.galdetia.doraemon.adapter.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.adapter.base.BannerScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: one page per banner, snapped a page at a time, turning to the next page every
 * interval and telling its scroll listener which page shows.
 */
public abstract class BaseBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<BannerItem> banners;
    private BannerScrollListener scrollListener;
    private RecyclerView recyclerView;
    private long intervalMs;
    private int current;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop, and only another setIntervalMs starts it
            // again.
            if (recyclerView == null || banners.size() < 2 || intervalMs <= 0) return;
            // Wraps around: with 3 banners and current 2, (2 + 1) % 3 = 0, so the carousel scrolls
            // back to the first page.
            current = (current + 1) % banners.size();
            recyclerView.smoothScrollToPosition(current);
            handler.postDelayed(this, intervalMs);
        }
    };

    public BaseBannerAdapter(Context context, List<BannerItem> banners) {
        this.context = context;
        // A null list becomes empty so that banners.size() in turnPage can always be called.
        this.banners = banners == null ? new ArrayList<>() : banners;
    }

    public abstract void onItemClick(BannerItem item);

    public BaseBannerAdapter setScrollListener(BannerScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        return this;
    }

    public void setItems(ArrayList<BannerItem> items) {
        banners = items;
        // Resets the index so the next turn goes to the second page of the new list; the timer
        // keeps its schedule.
        current = 0;
        notifyDataSetChanged();
    }

    public void setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
        // Clears any pending turn first, so repeated calls never run two loops that each advance
        // the page.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, intervalMs);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Clears any fling listener already set, because PagerSnapHelper.attachToRecyclerView
        // throws IllegalStateException when one is present.
        recyclerView.setOnFlingListener(null);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                // Read only once scrolling settles; NO_POSITION means no page is fully in view,
                // and current is then left unchanged.
                int position = ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION) return;
                current = position;
                // The offset is always 0 because a position is reported only after the page has
                // snapped.
                if (scrollListener != null) scrollListener.onPageScrolled(position, 0);
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        handler.removeCallbacks(turnPage);
        this.recyclerView = null;
    }
}

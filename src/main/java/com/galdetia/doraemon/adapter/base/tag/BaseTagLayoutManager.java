package com.galdetia.doraemon.adapter.base.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines tags up left to right. With wrap on, a tag that no longer fits the row starts the next
 * row; with it off, all tags stay on one row. The list takes the height of its rows.
 */
public class BaseTagLayoutManager extends RecyclerView.LayoutManager {
    private final boolean wrap;

    public BaseTagLayoutManager(Context context, boolean wrap) {
        this.wrap = wrap;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The RecyclerView measures itself from the laid-out tags, so a wrap_content list grows with
     * its rows.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping first lets the loop below reuse the views that were laid out before.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        // Every tag is created and laid out at once, with nothing recycled on scroll. This suits
        // short lists only.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins and decorations count toward the width, so a tag wraps when its margin no
            // longer fits.
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // A tag wider than the whole row still gets a row of its own rather than an empty one.
            if (wrap && x > left && x + width > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            // With wrap off, tags past the right edge are still placed there and get clipped.
            layoutDecoratedWithMargins(child, x, y, x + width, y + height);
            x += width;
            // The row is as tall as its tallest tag, and the next row starts below it.
            rowHeight = Math.max(rowHeight, height);
        }
    }
}

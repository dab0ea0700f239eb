package com.galdetia.doraemon.adapter.base.grid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps around the cells of a grid: the same space at the outer edges and between columns
 * and rows, 8dp at the device's density.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ItemSpacingDecoration(Context context) {
        // 8dp in pixels, for example 24px at density 3.
        spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Skips views that are being removed, since they have no adapter position.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // This assumes each item takes one span. Wider items would shift the columns.
        int column = position % spanCount;
        // Each column gives up part of its side gaps so every cell keeps the same width.
        outRect.left = spacing - column * spacing / spanCount;
        // With 24px and 3 columns, the left and right gaps are 24/8, 16/16 and 8/24. Every cell
        // gives up 32px, and the gap between cells is 24px.
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top gap. Every row's bottom gap separates it from the next
        // row.
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}

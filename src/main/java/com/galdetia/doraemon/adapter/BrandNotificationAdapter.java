/*
 * Shows brand notifications in a vertical list, one row per item with its content and timestamp.
 * When the list is empty, it falls back to the VerticalEmptyAdapter base class. Every override
 * first checks items.isEmpty(). If it is empty, counting, view type, holder creation and binding
 * all go to the base class, after onBindViewHolder has handed it an empty-state icon and message.
 * Otherwise rows use the item_message_brand layout, whose resource ID also serves as the view
 * type. setItems swaps the list and redraws every row.
 */
package com.galdetia.doraemon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.data.response.course.BrandNotification;

import java.util.ArrayList;

public class BrandNotificationAdapter extends VerticalEmptyAdapter {

    /**
     * Starts as an empty list so the isEmpty checks never meet null. A null passed to the
     * constructor or to setItems leaves the current list in place.
     */
    private ArrayList<BrandNotification> items = new ArrayList<>();

    public BrandNotificationAdapter(ArrayList<BrandNotification> items) {
        if (items != null) {
            this.items = items;
        }
    }

    private void bindItem(BrandMessageViewHolder holder, int position) {
        // The position indexes items directly; this path only runs when items is non-empty.
        BrandNotification item = items.get(position);
        holder.contentView.setText(item.getContent());
        holder.timestampView.setText(item.getTimestamp());
    }

    // =============================================================================================
    // Overrides
    // =============================================================================================
    @Override
    public int getItemCount() {
        // An empty list hands the count to the base class; otherwise there is one row per
        // notification.
        if (items.isEmpty()) {
            return super.getItemCount();
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }
        return R.layout.item_message_brand;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // The icon and message must be pushed into the base class before
            // super.onBindViewHolder runs, since that call renders the empty-state row with them.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.fragment_course_message_center_no_message));
            super.onBindViewHolder(holder, position);

        } else {
            switch (getItemViewType(position)) {
                case R.layout.item_message_brand:
                    bindItem((BrandMessageViewHolder) holder, position);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // viewType is the layout resource returned by getItemViewType, so it can be inflated
        // directly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new BrandMessageViewHolder(itemView);
    }

    // =============================================================================================
    // public methods
    // =============================================================================================
    public void setItems(ArrayList<BrandNotification> items) {
        if (items != null) {
            this.items = items;
        }
        // Runs even when the argument is null, in which case the existing list is simply redrawn.
        notifyDataSetChanged();
    }

    // =============================================================================================
    // inner classes
    // =============================================================================================
    public class BrandMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;
        private TextView timestampView;

        public BrandMessageViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.item_content);
            timestampView = (TextView) itemView.findViewById(R.id.item_timestamp);
        }
    }
}

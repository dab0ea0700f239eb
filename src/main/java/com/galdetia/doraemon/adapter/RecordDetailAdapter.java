/*
 * Lists record details vertically, one row per RecordDetailItem, showing title, name, description,
 * time and store, with each view hidden when its text is empty. The list given to the constructor
 * or to setItems is held by reference, so later changes by the caller appear after the next
 * notify. Every row uses one layout, whose resource id doubles as the view type.
 */
package com.galdetia.doraemon.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;

import java.util.ArrayList;

public class RecordDetailAdapter extends VerticalEmptyAdapter {

    /**
     * Never null: a null argument is ignored, so this empty list or the last non-null list stays.
     */
    private ArrayList<RecordDetailItem> items = new ArrayList<>();

    public RecordDetailAdapter(ArrayList<RecordDetailItem> items) {
        if (items != null) {
            this.items = items;
        }

    }

    @Override
    public int getItemCount() {

        return items.size();
    }


    @Override
    public int getItemViewType(int position) {

        return R.layout.item_record_detail;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Only item_record_detail is bound, and getItemViewType never returns any other type.
        int type = getItemViewType(position);
        switch (type) {

            case R.layout.item_record_detail:
                bindDetail((RecordDetailViewHolder) holder, position);
        }


    }

    /**
     * Each text is set, and its view is hidden when that text is null or empty, so an empty field
     * takes no space in the row.
     */
    private void bindDetail(RecordDetailViewHolder holder, int position) {


        final RecordDetailItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        holder.nameView.setText(item.getName());
        holder.nameView.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);
        holder.descriptionView.setText(item.getDescription());
        holder.descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        holder.timeView.setText(item.getTime());
        holder.timeView.setVisibility(TextUtils.isEmpty(item.getTime()) ? View.GONE : View.VISIBLE);
        holder.storeView.setText(item.getStore());
        holder.storeView.setVisibility(TextUtils.isEmpty(item.getStore()) ? View.GONE : View.VISIBLE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // viewType only chooses the layout; every row gets a RecordDetailViewHolder.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new RecordDetailViewHolder(v);
    }


    /**
     * A null list keeps the current items but still triggers a full rebind.
     */
    public void setItems(ArrayList<RecordDetailItem> items) {


        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Plain data holder; any field may be null, and bindDetail treats null as empty.
     */
    public static class RecordDetailItem {
        private String title;
        private String name;
        private String description;
        private String time;
        private String store;

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getStore() {
            return store;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStore(String store) {
            this.store = store;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class RecordDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView nameView;
        private TextView descriptionView;
        private TextView timeView;
        private TextView storeView;

        /**
         * The layout must provide all five ids, because bindDetail uses every view.
         */
        public RecordDetailViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            descriptionView = (TextView) itemView.findViewById(R.id.item_description);
            timeView = (TextView) itemView.findViewById(R.id.item_time);
            storeView = (TextView) itemView.findViewById(R.id.item_store);

        }
    }
}

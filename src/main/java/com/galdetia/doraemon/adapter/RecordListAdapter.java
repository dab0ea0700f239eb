/*
 * Lists records vertically and reports a tap on a row through onItemClick with that row's item.
 * When the list is empty, the count, view type, holder creation and binding all go to the
 * VerticalEmptyAdapter base class, and the empty image is set before the base class binds. A
 * non-empty list uses a single layout whose resource id doubles as the view type.
 */
package com.galdetia.doraemon.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;

import java.util.ArrayList;

/**
 * Abstract; onItemClick is called here but is not defined in this class.
 */
public abstract class RecordListAdapter extends VerticalEmptyAdapter implements BookingItemProvider<RecordListAdapter.RecordItem> {

    /**
     * Held by reference and never null, because null arguments are ignored.
     */
    private ArrayList<RecordItem> items = new ArrayList<>();

    public RecordListAdapter(ArrayList<RecordItem> items) {
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list takes the base class's count instead of returning zero.
        if (items.isEmpty()) {
            return super.getItemCount();
        }
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The same emptiness check appears in all four overrides, so the base class's view type,
        // holder and binding are used together.
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }
        return R.layout.item_record;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (items.isEmpty()) {
            // Sets the empty image on every bind of the empty state, then lets the base class bind
            // the row.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            super.onBindViewHolder(holder, position);
            return;
        }
        int type = getItemViewType(position);
        switch (type) {
            case R.layout.item_record:
                bindRecord((RecordViewHolder) holder, position);
                break;

        }
    }

    private void bindRecord(RecordViewHolder holder, int position) {


        final RecordItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        holder.contentView.setText(item.getContent());
        // The listener captures this item, so a click reports the item bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The base class builds the holder for the empty state.
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new RecordViewHolder(v);
    }

    /**
     * This adapter shows only title and content; footer and extra are carried along with them.
     */
    public static class RecordItem {
        private String content;
        private String footer;
        private String extra;
        private String title;

        public String getContent() {
            return content;
        }

        public String getFooter() {
            return footer;
        }

        public String getExtra() {
            return extra;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            contentView = (TextView) itemView.findViewById(R.id.item_content);

        }
    }
}

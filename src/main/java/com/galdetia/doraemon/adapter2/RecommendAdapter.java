/*
 * Each card shows its course's image URL in a Fresco SimpleDraweeView and the course's name, and a
 * tap passes the bound item to onItemClick. There is one view type, R.layout.item_image:
 * getItemViewType returns it and onCreateViewHolder inflates it. Attaching to a RecyclerView
 * installs a horizontal layout manager, so the host screen does not set one. setItems swaps the
 * list reference and redraws every card.
 */
package com.galdetia.doraemon.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.base.BaseCalendarAdapter;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;

import java.util.List;

/**
 * Horizontal row of recommended courses and teachers, each a picture with its name; a subclass
 * decides in onItemClick what a tapped card opens.
 */
public abstract class RecommendAdapter extends BaseCalendarAdapter implements BookingItemProvider<RecommendItem> {

    private List<RecommendItem> items;

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;
        private TextView nameView;

        public RecommendViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.item_image);
            nameView = (TextView) view.findViewById(R.id.item_name);
        }
    }

    /**
     * The list is kept, not copied.
     */
    public RecommendAdapter(List<RecommendItem> items) {
        super();
        this.items = items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since it is stored as given and size() is called on it.
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the view type, so onCreateViewHolder can inflate viewType
        // directly.
        return R.layout.item_image;
    }

    public void setItems(List<RecommendItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private void bindRecommend(RecommendViewHolder holder, final int position) {
        // The item is captured when the card is bound, so a tap reports the item that was shown
        // and does not look up its position again.
        final RecommendItem item = this.items.get(position);
        holder.image.setImageURI(item.getCourse().getImageUrl());
        holder.nameView.setText(item.getCourse().getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(item);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because every holder comes from onCreateViewHolder below.
        bindRecommend((RecommendViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecommendViewHolder(view);
    }
}

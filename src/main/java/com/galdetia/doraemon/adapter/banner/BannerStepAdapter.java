/*
 * An adapter that draws one step indicator per counted position and shows the back view only on
 * the step matching selectedIndex. setSelectedIndex moves the highlight, and setCount changes the
 * number of steps and resets the highlight to the first one. Both redraw every row. The count and
 * the selection are stored separately, so an index outside 0..count-1 highlights no step.
 */
package com.galdetia.doraemon.adapter.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.BaseRecyclerAdapter;

public class BannerStepAdapter extends BaseRecyclerAdapter {
    public class BannerStepViewHolder extends RecyclerView.ViewHolder {
        private View backView;

        public BannerStepViewHolder(View itemView) {
            super(itemView);
            backView = itemView.findViewById(R.id.item_pint_back_view);
            itemView.findViewById(R.id.item_pint_front_view);
        }
    }

    /**
     * The number of rows returned by getItemCount. It can change only through the constructor or
     * setCount.
     */
    private int count = 0;
    /**
     * The position whose back view is drawn opaque. Each bound row compares its own position
     * against this value.
     */
    private int selectedIndex = 0;

    public BannerStepAdapter(int count) {
        this.count = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new BannerStepViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            case R.layout.item_banner_step:
                bindStep((BannerStepViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_banner_step;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A full refresh is needed because two rows change: the old step fades out and the new one
        // appears.
        notifyDataSetChanged();
    }

    private void bindStep(BannerStepViewHolder holder, int position) {
        // only the current step shows its highlighted back view
        holder.backView.setAlpha(position == selectedIndex ? 1.f : 0.f);
    }

    public void setCount(int count) {
        this.count = count;
        // The highlight returns to step 0 so that a previous index cannot point past a smaller new
        // count.
        this.selectedIndex = 0;
        notifyDataSetChanged();
    }
}

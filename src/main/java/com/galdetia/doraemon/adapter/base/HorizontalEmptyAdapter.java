/*
 * Renders a horizontally scrolling RecyclerView whose only row is a screen-wide empty-state view
 * showing an icon above a message, plus a button. Attaching the adapter switches the RecyclerView
 * to a horizontal LinearLayoutManager. The fixed count of one and the item_empty view type then
 * lead onCreateViewHolder to inflate that layout, and bindEmptyView copies the adapter's stored
 * fields into it. setIcon and setText only store values, so they take effect at the next bind.
 */
package com.galdetia.doraemon.adapter.base;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.calendar.ViewUtils;

/**
 * 水平RecyclerView的空白View的显示Adapter
 *
 */
public class HorizontalEmptyAdapter extends BaseCalendarAdapter {
    private Drawable icon;
    private String text;
    private String buttonText;
    private int buttonVisibility;
    private View.OnClickListener buttonClickListener;
    private StateListDrawable background;
    /**
     * Filled on the first bind if still null, then reused by every later bind.
     */
    private ColorStateList textColors;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces any layout manager the RecyclerView already had.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, the empty-state view.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_empty;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == R.layout.item_empty) {
            // 空白View占满整个屏幕宽度
            view = LayoutInflater.from(MainActivity.appContext).inflate(R.layout.item_empty, parent, false);
            // Width comes from the system display metrics in pixels rather than from the
            // RecyclerView itself, and height matches the parent.
            view.setLayoutParams(new RecyclerView.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, RecyclerView.LayoutParams.MATCH_PARENT));
        } else {
            // Reached only when a subclass returns another layout id; that layout is still wrapped
            // in a HorizontalEmptyViewHolder.
            view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        }
        return new HorizontalEmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HorizontalEmptyViewHolder viewHolder = (HorizontalEmptyViewHolder) holder;
        bindEmptyView(viewHolder, position);
    }

    public void bindEmptyView(HorizontalEmptyViewHolder holder, int position) {
        holder.emptyText.setText(text);
        // The 16 px gap between icon and text is dropped when there is no text; for example, null
        // text gives padding 0.
        holder.emptyText.setCompoundDrawablePadding(TextUtils.isEmpty(text) ? 0 : 16);
        // A null icon leaves the compound drawables as they were, so a recycled view keeps any
        // icon it already had.
        if (icon != null) {
            holder.emptyText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        holder.emptyButton.setText(buttonText);
        // The first bind copies the message's text colors into the field, so the button text
        // matches the message from then on.
        if (textColors == null) {
            textColors = holder.emptyText.getTextColors();
        }
        holder.emptyButton.setTextColor(textColors);
        ViewUtils.setBackground(holder.emptyButton, background);
        holder.emptyButton.setVisibility(buttonVisibility);
        holder.emptyButton.setOnClickListener(buttonClickListener);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public class HorizontalEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        private Button emptyButton;

        public HorizontalEmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.empty_text);
            emptyButton = (Button) itemView.findViewById(R.id.empty_button);
        }
    }
}

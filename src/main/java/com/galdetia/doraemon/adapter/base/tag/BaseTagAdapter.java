/*
 * Abstract adapter for rows of checkbox tags laid out according to a TagLayoutType fixed at
 * construction. That type picks both the item layout (lin-up or scroll) and the layout manager
 * installed when the adapter is attached, replacing whatever manager the RecyclerView had.
 * Subclasses bind each tag through bindTagItem and may override getItemBackground and
 * getItemTextColor. Every new holder applies those two values when they are non-null.
 */
package com.galdetia.doraemon.adapter.base.tag;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.adapter.base.BaseCalendarAdapter;

public abstract class BaseTagAdapter extends BaseCalendarAdapter {
    private TagLayoutType layoutType;

    public BaseTagAdapter(TagLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one view type: HORIZONTAL_LIN_UP uses item_tag_linup, while
        // FLEX_LAYOUT, HORIZONTAL_SCROLL and any other value use item_tag_scroll.
        switch (this.layoutType) {
            case HORIZONTAL_LIN_UP:
                return R.layout.item_tag_linup;
            case FLEX_LAYOUT:
            case HORIZONTAL_SCROLL:
            default:
                return R.layout.item_tag_scroll;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Nested scrolling is turned off so the tag list does not take part in scrolling with an
        // enclosing scrolling parent, such as the course list that hosts it.
        recyclerView.setNestedScrollingEnabled(false);
        switch (this.layoutType) {
            case HORIZONTAL_LIN_UP:
                recyclerView.setLayoutManager(new BaseTagLayoutManager(recyclerView.getContext(), true));
                break;
            case FLEX_LAYOUT:
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(recyclerView.getContext());
                layoutManager.setFlexDirection(0);
                layoutManager.setJustifyContent(2);
                layoutManager.setAlignItems(2);
                recyclerView.setLayoutManager(layoutManager);
                break;
            case HORIZONTAL_SCROLL:
            default:
                // Scroll mode and any unlisted type get a horizontal, non-reversed
                // LinearLayoutManager.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTagItem((TagViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType, inflated directly into a single
        // holder type.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new TagViewHolder(v);
    }

    //outside override
    public ColorStateList getItemTextColor(Context context) {
        // A null return keeps the text colour from the item layout; TagViewHolder checks for null
        // before applying it.
        return null;
    }

    /**
     * A null return keeps the layout's background; a subclass that returns a drawable has it
     * applied to every new holder.
     */
    public StateListDrawable getItemBackground(Context context) {
        return null;
    }

    protected abstract void bindTagItem(TagViewHolder holder, int position);

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox = null;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_name);
            // The checkbox does not take taps, so it never toggles itself; its checked state is
            // left to bindTagItem.
            checkBox.setClickable(false);

            // Each getter is called twice, once to test and once to apply, so an override that
            // builds a new object per call creates two of them.
            if (getItemBackground(itemView.getContext()) != null) {
                ViewUtils.setBackground(checkBox, getItemBackground(itemView.getContext()));
            }

            if (getItemTextColor(itemView.getContext()) != null) {
                checkBox.setTextColor(getItemTextColor(itemView.getContext()));
            }
        }
    }
}

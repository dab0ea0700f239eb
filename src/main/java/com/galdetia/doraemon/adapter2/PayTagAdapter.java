/*
 * Shows payment methods as checkable tags in a flex layout and keeps the user's selection capped
 * at maxSelection, which starts at one. Each tag's click handler updates the selected list and
 * reports the item through onItemClick. Lowering the cap below the current selection size clears
 * the selection and calls the SelectionListener.
 */
package com.galdetia.doraemon.adapter2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CheckBox;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.tag.BaseTagAdapter;
import com.galdetia.doraemon.adapter.base.tag.TagLayoutType;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class PayTagAdapter extends BaseTagAdapter implements BookingItemProvider<ChoosePayMethodResponse.PayTagItem> {

    public interface SelectionListener {
        void onSelectionCleared();
    }

    private List<ChoosePayMethodResponse.PayTagItem> methods = new ArrayList<>();
    /**
     * Items chosen by the user; membership is tested with contains, so it relies on the item's
     * equals. It is not pruned when setMethods replaces the list.
     */
    private ArrayList<ChoosePayMethodResponse.PayTagItem> selected = new ArrayList<>();

    private SelectionListener listener;

    public PayTagAdapter(List<ChoosePayMethodResponse.PayTagItem> methods, SelectionListener listener) {
        super(TagLayoutType.FLEX_LAYOUT);
        this.methods = methods;
        this.listener = listener;
    }

    /**
     * Defaults to one, so a second check is refused until the first box is unchecked.
     */
    private int maxSelection = 1;

    @Override
    public int getItemCount() {
        return this.methods.size();
    }

    @Override
    protected void bindTagItem(TagViewHolder viewHolder, final int position) {
        final ChoosePayMethodResponse.PayTagItem item = methods.get(position);
        CheckBox checkBox = viewHolder.checkBox;
        checkBox.setClickable(true);
        checkBox.setText(item.getName());
        // Restores the check state from the selection on each bind, since holders are reused for
        // other positions.
        checkBox.setChecked(selected.contains(item));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The CheckBox has already toggled itself before this listener runs, so isChecked
                // gives the new state.
                if (((CheckBox) view).isChecked()) {
                    // At the cap the toggle is undone and onItemClick is skipped; with
                    // maxSelection 2 and two items chosen, a third tap leaves its box unchecked.
                    if (selected.size() >= maxSelection) {
                        ((CheckBox) view).setChecked(!((CheckBox) view).isChecked());
                        return;
                    }
                    selected.add(item);
                } else {
                    selected.remove(item);
                }
                onItemClick(item);
            }
        });
    }

    @Override
    public StateListDrawable getItemBackground(Context context) {
        return DrawableUtils.checkedStateDrawable(
                2,
                context.getResources().getColor(R.color.color_view_line),

                context.getResources().getColor(R.color.color_enable_background),
                context.getResources().getColor(R.color.color_disable_background),
                context.getResources().getColor(R.color.color_enable_background),
                Color.parseColor(AppConfig.themeColor)
        );
    }

    @Override
    public ColorStateList getItemTextColor(Context context) {
        return DrawableUtils.checkedTextColors(
                context.getResources().getColor(R.color.color_textView_disable),
                context.getResources().getColor(R.color.color_textView_sub_content),
                context.getResources().getColor(R.color.color_textView_content),
                context.getResources().getColor(R.color.color_textView_sub_content),
                context.getResources().getColor(R.color.color_textView_sub_content)
        );
    }


    public void setMethods(List<ChoosePayMethodResponse.PayTagItem> methods) {
        this.methods = methods;
        // A null list becomes empty so getItemCount keeps working.
        if (this.methods == null) this.methods = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setMaxSelection(int max) {
        maxSelection = max;
        // Raising the cap, or lowering it to no less than the current count, keeps the selection;
        // lowering it below, for example from 3 to 1 with 2 chosen, clears everything and calls
        // the listener, which must then be non-null.
        if (maxSelection < selected.size()) {
            selected.clear();
            listener.onSelectionCleared();
            notifyDataSetChanged();
        }
    }
}

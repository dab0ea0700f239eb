/*
 * An abstract list adapter that shows each item's subtitle as a text row with a selection icon. It
 * keeps a separate list of selected items that clicks update. In SINGLE mode a click replaces the
 * selection with the clicked item, unless that item is already selected. In CHECK mode a click
 * toggles the item in or out of the selection. After each change, every row is redrawn so its
 * selected state matches membership in the list, and then onItemClick receives the item. Row
 * colors are state lists built once per view holder from resource colors and AppConfig.themeColor.
 */
package com.galdetia.doraemon.adapter2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableListAdapter<O extends SelectableListAdapter.ListItem> extends VerticalEmptyAdapter implements BookingItemProvider<SelectableListAdapter.ListItem> {


    @Override
    public int getItemViewType(int position) {
        // There is a single view type: the layout id, which onCreateViewHolder inflates as is.
        return R.layout.item_text_list;
    }

    public class TextItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView selectedIcon;

        public TextItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textview_name);
            // The text color becomes a state list built by DrawableUtils. It combines resource
            // colors, the parsed theme color, and the view's current default text color with its
            // alpha set to 80 out of 255. The row's selected flag, set in bindItem, can then
            // switch the color.
            nameView.setTextColor(DrawableUtils.createColorStateList(itemView.getContext().getResources().getColor(R.color.color_textView_disable), androidx.core.graphics.ColorUtils.setAlphaComponent(nameView.getTextColors().getDefaultColor(), 80), Color.parseColor(AppConfig.themeColor), 0, itemView.getContext().getResources().getColor(R.color.color_textView_content)));
            selectedIcon = (ImageView) itemView.findViewById(R.id.img_selected);
            // On LOLLIPOP and newer, the framework tint setters take the state lists. Older
            // versions get the same lists through the ImageViewCompat and ViewCompat helpers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectedIcon.setImageTintList(DrawableUtils.createColorStateList(0, itemView.getContext().getResources().getColor(R.color.color_layout_background), Color.parseColor(AppConfig.themeColor), 0, itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                selectedIcon.setBackgroundTintList(DrawableUtils.createColorStateList(0, itemView.getContext().getResources().getColor(R.color.color_enable_background), androidx.core.graphics.ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 50), 0, itemView.getContext().getResources().getColor(R.color.color_layout_background)));
            } else {
                ImageViewCompat.setImageTintList(selectedIcon, DrawableUtils.createColorStateList(0, itemView.getContext().getResources().getColor(R.color.color_layout_background), Color.parseColor(AppConfig.themeColor), 0, itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                ViewCompat.setBackgroundTintList(selectedIcon, DrawableUtils.createColorStateList(0, itemView.getContext().getResources().getColor(R.color.color_enable_background), androidx.core.graphics.ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 50), 0, itemView.getContext().getResources().getColor(R.color.color_layout_background)));
            }
            ((GradientDrawable) selectedIcon.getBackground().getCurrent()).setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 50));
        }
    }

    public static class ListItem {
        private String title;
        private String subtitle;

        public ListItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    public enum SelectionMode {
        SINGLE, CHECK
    }

    /**
     * Items are assigned only by the two-argument constructor. getItemCount and bindItem both read
     * this list.
     */
    private List<O> items;
    /**
     * This default is overwritten by every constructor, since both take a mode.
     */
    private SelectionMode selectionMode = SelectionMode.CHECK;
    /**
     * Membership is tested with List.contains and List.remove, which compare items with equals.
     */
    private List<O> selected = new ArrayList<>();

    public SelectableListAdapter(SelectionMode mode) {
        selectionMode = mode;
    }

    /**
     * With the one-argument constructor, items is not set here, so getItemCount would have no list
     * to read.
     */
    public SelectableListAdapter(SelectionMode mode, List<O> args) {
        this(mode);
        items = args;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new TextItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int vt = getItemViewType(position);
        switch (vt) {
            case R.layout.item_text_list:
                bindItem((TextItemViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindItem(TextItemViewHolder holder, int position) {
        final O item = items.get(position);
        // The row shows the subtitle, not the title.
        holder.nameView.setText(item.getSubtitle());
        // The selected flag drives the text and icon state lists set up in the view holder.
        holder.itemView.setSelected(selected.contains(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (selectionMode) {
                    case SINGLE:
                        // Clicking the already selected item in SINGLE mode returns here. That
                        // click causes no redraw and no onItemClick call.
                        if (selected.contains(item))
                            return;
                        // For example, if the selection is [A] and B is clicked, the selection
                        // becomes [B].
                        selected.clear();
                        selected.add(item);
                        break;
                    case CHECK:
                    default:
                        // toggle the item in multi-select mode
                        if (!selected.contains(item)) {
                            selected.add(item);
                        } else {
                            selected.remove(item);
                        }
                        break;
                }
                // All rows are redrawn because a SINGLE click also clears the previously selected
                // row, whose position is not tracked.
                notifyDataSetChanged();
                // The callback runs after the selection list is updated, so it sees the new state.
                onItemClick(item);
            }
        });
    }

}

/*
 * An abstract adapter that lays out a horizontal row of shortcut buttons, each built from an icon
 * resource and a title resource. loadSection must run before anything shows, since the list starts
 * empty. It fills the list with the MY or ABOUT set and redraws. Each item's layout mode picks one
 * of two layouts, and that layout id doubles as the view type inflated by onCreateViewHolder.
 * Binding fills in and tints the icon and title. A barcode slot whose resources are -1 gets a
 * fixed barcode icon, has 0 passed to the background tint of both frames, and ignores clicks.
 * Every other item goes to onItemClick.
 */
package com.galdetia.doraemon.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.BaseCalendarAdapter;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.course.widget.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ShortcutAdapter extends BaseCalendarAdapter implements BookingItemProvider<ShortcutAdapter.ShortcutItem> {
    /**
     * The same holder serves both shortcut layouts, so each layout has to provide these ids for
     * binding to reach the views.
     */
    public class ShortcutViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout imageOne;
        private FrameLayout imageTwo;
        public ImageView icon;
        public TextView title;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            imageOne = (FrameLayout) itemView.findViewById(R.id.item_layout_shortcut_img_one);
            LayoutHelper.adjust(imageOne);
            imageTwo = (FrameLayout) itemView.findViewById(R.id.item_layout_shortcut_img_two);
            icon = (ImageView) itemView.findViewById(R.id.item_shortcut_img);
            title = (TextView) itemView.findViewById(R.id.item_shortcut_content);
        }
    }

    public static class ShortcutItem {
        public enum ShortcutSection {
            MY, ABOUT
        }

        public enum ShortcutLayoutMode {
            MODE_UI_ONE, MODE_UI_TWO
        }

        public enum ShortcutTarget {
            TEACHER, CLASS, STORE, RECORD, TICKET, BARCODE
        }

        private ShortcutTarget target;
        private ShortcutLayoutMode mode;
        /**
         * The icon and title resources are 0 when the two-argument constructor is used.
         * loadSection uses -1 to mean no resource.
         */
        private int iconRes;
        private int titleRes;

        public ShortcutItem(ShortcutLayoutMode mode, ShortcutTarget target) {
            this.mode = mode;
            this.target = target;
        }

        public ShortcutItem(ShortcutLayoutMode mode, ShortcutTarget target, int iconRes, int titleRes) {
            this(mode, target);
            this.iconRes = iconRes;
            this.titleRes = titleRes;

        }

        public int getIcon() {
            return iconRes;
        }

        public int getTitle() {
            return titleRes;
        }

        public ShortcutTarget getTarget() {
            return target;
        }
    }

    /**
     * This list starts empty, so getItemCount is 0 until loadSection runs.
     */
    private List<ShortcutItem> shortcutItems = new ArrayList<>();

    public ShortcutAdapter() {
        new ArrayList<>();
        new ArrayList<>();
    }

    public void loadSection(ShortcutItem.ShortcutSection section) {
        // Clearing first makes repeated calls replace the list instead of appending to it. For
        // example, MY always yields three items: record, ticket and barcode.
        shortcutItems.clear();
        switch (section) {
            case MY:
                shortcutItems.add(new ShortcutItem(ShortcutItem.ShortcutLayoutMode.MODE_UI_ONE, ShortcutItem.ShortcutTarget.RECORD, R.drawable.ico_reservation, R.string.fragment_course_shortcut_button_record));
                shortcutItems.add(new ShortcutItem(ShortcutItem.ShortcutLayoutMode.MODE_UI_ONE, ShortcutItem.ShortcutTarget.TICKET, R.drawable.ico_ticket, R.string.fragment_course_shortcut_button_ticket));
                // -1 marks an empty barcode slot without icon and title
                shortcutItems.add(new ShortcutItem(ShortcutItem.ShortcutLayoutMode.MODE_UI_TWO, ShortcutItem.ShortcutTarget.BARCODE, AppConfig.guestMode ? R.drawable.ico_barcode : -1, AppConfig.guestMode ? R.string.fragment_course_shortcut_button_barcode : -1));
                break;
            case ABOUT:
            // Any section other than MY falls through to the ABOUT set: teacher, class and store.
            default:
                shortcutItems.add(new ShortcutItem(ShortcutItem.ShortcutLayoutMode.MODE_UI_ONE, ShortcutItem.ShortcutTarget.TEACHER, R.drawable.ico_teacher, R.string.fragment_course_shortcut_button_teacher));
                shortcutItems.add(new ShortcutItem(ShortcutItem.ShortcutLayoutMode.MODE_UI_ONE, ShortcutItem.ShortcutTarget.CLASS, R.drawable.ico_class, R.string.fragment_course_shortcut_button_class));
                shortcutItems.add(new ShortcutItem(ShortcutItem.ShortcutLayoutMode.MODE_UI_ONE, ShortcutItem.ShortcutTarget.STORE, R.drawable.ico_shop, R.string.fragment_course_shortcut_button_store));
                break;
        }
        // A full refresh fits here because the whole list has just been replaced.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The horizontal layout manager is installed on attach and replaces any manager already
        // set on that RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ShortcutViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            case R.layout.item_shortcut_one:
            case R.layout.item_shortcut_two:
            // Both layouts and any other type go through the same bindItem path.
            default:
                bindItem((ShortcutViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return shortcutItems.size();
    }

    private void bindItem(ShortcutViewHolder holder, int position) {
        final ShortcutItem item = shortcutItems.get(position);
        // A title of -1 leaves the text view untouched, and the same applies to the icon check
        // below.
        if (item.getTitle() != -1) {
            holder.title.setText(holder.icon.getContext().getString(item.getTitle()));
        }
        if (item.getIcon() != -1) {
            holder.icon.setImageDrawable(holder.icon.getContext().getResources().getDrawable(item.getIcon()));
            ViewUtils.setImageTint(holder.icon, holder.itemView.getContext().getResources().getColor(R.color.color_shortcut_icon_tint));
        } else {
            // With no icon resource, the fixed barcode drawable is shown untinted, and 0 is passed
            // to ViewUtils.setBackgroundTint for both frames.
            holder.icon.setImageDrawable(holder.icon.getContext().getResources().getDrawable(R.drawable.barcodeicon));
            ViewUtils.setBackgroundTint(holder.imageOne, 0);
            ViewUtils.setBackgroundTint(holder.imageTwo, 0);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // empty slots are not clickable
                if (item.getTitle() == -1 && item.getIcon() == -1)
                    return;

                // Only items with at least one real resource get here. With guestMode off, the
                // barcode item has both values at -1 and is ignored.
                onItemClick(item);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        int vt;
        ShortcutItem item = shortcutItems.get(position);
        // The mode field is read directly. In the MY section the barcode item maps to
        // item_shortcut_two, and every other item maps to item_shortcut_one.
        switch (item.mode) {
            case MODE_UI_TWO:
                vt = R.layout.item_shortcut_two;
                break;
            case MODE_UI_ONE:
            default:
                vt = R.layout.item_shortcut_one;
                break;
        }
        return vt;
    }
}

/*
 * Lays out a list of configurable shortcuts horizontally, each drawn as an icon on a tinted frame
 * with a name, and passes a tapped shortcut to onItemClick unless its type is non. The view type
 * is a layout id chosen from the list size and shared by all rows, so onCreateViewHolder inflates
 * it directly. For the smaller-list layout it also sizes each cell to share the parent width.
 * bindShortcut resolves the icon from a named key or from a URI, decides whether to tint it, and
 * applies the shortcut's color.
 */
package com.galdetia.doraemon.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.base.BaseCalendarAdapter;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.IconUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.List;

public abstract class CustomShortcutAdapter extends BaseCalendarAdapter implements BookingItemProvider<CustomShortcutAdapter.CustomShortcutItem> {

    /**
     * Held by reference, not copied; getItemCount and bindShortcut read it directly, so it must
     * not be null.
     */
    private List<CustomShortcutItem> shortcuts;

    /**
     * Built from a type plus setters; colorHex has no getter and is read directly by bindShortcut,
     * which parses it as a color.
     */
    public static class CustomShortcutItem {
        /**
         * Getter
         */
        public String getSubtitle() {
            return subtitle;
        }

        public String getIconKey() {
            return iconKey;
        }
        public String getIconUri() {
            return iconUri;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public CustomShortcutType getType() {
            return type;
        }

        public enum CustomShortcutType {
            web, email, phone, fb, yt, ig, line, non
        }

        private CustomShortcutType type;
        private String name;
        private String iconUri;
        private String iconKey;
        private String subtitle;
        private String colorHex;
        private String url;

        public CustomShortcutItem(final CustomShortcutType type) {
            this.type = type;
        }

        public void setColorHex(String colorHex) {
            this.colorHex = colorHex;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setIconKey(String iconKey){
            this.iconKey = iconKey;
        }
        public void setIconUri(String iconUri){
            this.iconUri=iconUri;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public CustomShortcutAdapter(List<CustomShortcutItem> shortcuts) {
        super();
        this.shortcuts = shortcuts;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public int getItemCount() {
        return this.shortcuts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list size, so all rows share one type: one or two shortcuts
        // use item_custom_shortcut_one, three or more use item_custom_shortcut_two, and an empty
        // list defers to the base adapter.
        if (this.shortcuts.isEmpty()) {
            return super.getItemViewType(position);
        } else if (this.shortcuts.size() < 3) {
            return R.layout.item_custom_shortcut_one;
        } else {
            return R.layout.item_custom_shortcut_two;
        }
    }

    public void setShortcuts(List<CustomShortcutItem> shortcuts) {
        this.shortcuts = shortcuts;
        // Full refresh, since a size change can move every row to a different view type.
        notifyDataSetChanged();
    }

    private void bindShortcut(ShortcutViewHolder shortcutViewHolder, final int position) {
        final CustomShortcutItem item = this.shortcuts.get(position);
        shortcutViewHolder.name.setText(item.getName());
        IconUtils.IconType iconType;
        // Enum.valueOf throws for a null key or for a name that matches no constant; either way
        // the icon is treated as img_default.
        try {
             iconType = IconUtils.IconType.valueOf(item.getIconKey());
        } catch (Exception e) {
            iconType = IconUtils.IconType.img_default;
        }

        // Brand icons and the default image keep their own colors; any other icon gets the shared
        // tint color.
        switch (iconType){
            case ico_fb_home:
            case ico_yt_home:
            case ico_ig_home:
            case ico_line_home:
            case img_default:
                shortcutViewHolder.icon.clearColorFilter();
                break;
            default:
                shortcutViewHolder.icon
                        .setColorFilter(shortcutViewHolder.itemView.getContext().getResources().getColor(R.color.color_custom_shortcut_icon_tint));
                break;
        }

        Uri iconUri=null;
        // An icon key takes precedence over an icon URI; with neither, the image is set to a null
        // URI.
        if(!TextUtils.isEmpty(item.getIconKey())){
            // Builds a res: URI whose path is the drawable resource id found for the key.
            iconUri = new Uri.Builder().scheme("res").path(String.valueOf( IconUtils.getIconRes(IconUtils.fromName(item.getIconKey())))).build();
        }else if(item.getIconUri()!=null){
            iconUri= Uri.parse(item.getIconUri());
        }
        shortcutViewHolder.icon.setImageURI(iconUri);

        // colorHex must be a string Color.parseColor accepts, such as #RRGGBB.
        ViewUtils.tintBackground(shortcutViewHolder.layout, Color.parseColor(item.colorHex));

        shortcutViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shortcuts of type non ignore taps; every other type is reported through
                // onItemClick.
                switch (item.getType()){
                    case non:
                        break;
                    default:
                        onItemClick(item);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int type = this.getItemViewType(position);
        // Rows of the base adapter's type, used only for an empty list, are left unbound.
        switch (type){
            case R.layout.item_custom_shortcut_one:
            case R.layout.item_custom_shortcut_two:
                bindShortcut((ShortcutViewHolder) viewHolder,position);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(viewType, parent, false);
                if (viewType == R.layout.item_custom_shortcut_one) {
                    // Only the smaller-list layout gets the rounded stroked background and a
                    // computed width; item_custom_shortcut_two keeps the sizing from its layout
                    // file.
                    ViewUtils.setBackground(view,DrawableUtils.strokeRoundDrawable(
                            20,2, parent.getContext().getResources().getColor(R.color.color_enable_background), parent.getContext().getResources().getColor(R.color.color_enable_background)));
                    int measuredWidth = parent.getMeasuredWidth();
                    // The parent may not be measured yet when the first holders are created, so
                    // the display width is used instead.
                    if (measuredWidth == 0) {
                        WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);
                        measuredWidth = metrics.widthPixels;
                    }

                    // Integer division happens before scaling: a 1080-pixel width with two
                    // shortcuts gives 1080 / 2 = 540, times 0.9 = 486 pixels per cell. The divisor
                    // is at least one because this layout is only chosen for one or two items.
                    ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams((int)( (measuredWidth / shortcuts.size())*0.9),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels, not density-independent units.
                    layoutParams.setMargins(16, 8, 16, 8);
                    view.setLayoutParams(layoutParams);
                }
                return new ShortcutViewHolder(view);
        }
    }

    public class ShortcutViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout layout;
        public SimpleDraweeView icon;
        public TextView name;

        public ShortcutViewHolder(View view) {
            super(view);
            layout = (FrameLayout) view.findViewById(R.id.layout_custom_shortcut_img);
            icon = (SimpleDraweeView) view.findViewById(R.id.item_custom_shortcut_img);
            name = (TextView) view.findViewById(R.id.item_custom_shortcut_name);
        }
    }


}

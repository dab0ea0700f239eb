/*
 * Shows a vertical list of invalid tickets as date header rows and ticket rows, and falls back to
 * the inherited single empty-state row when the list is empty. Each TicketItem's type string picks
 * a row layout in getItemViewType. onCreateViewHolder reuses that layout id as the view type,
 * inflating it and choosing the holder, and onBindViewHolder casts the holder back by the same
 * rule. Ticket rows with a URL get a themed, clickable tag that opens a WebFragment through the
 * FragmentManager passed in. Rows without a URL have the tag reset to the holder's captured
 * defaults. The same emptiness check on items runs in all four adapter callbacks, which keeps them
 * consistent with one another.
 */
package com.galdetia.doraemon.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog.ticket.WebFragment;

import java.util.ArrayList;

/**
 * TicketInvalid Adapter，无效票券列表
 *
 */
public class TicketInvalidAdapter extends VerticalEmptyAdapter {
    /**
     * Held by reference, not copied, and must not be null, since every callback calls isEmpty on
     * it. Edits made to the list elsewhere show only after setItems or another notify call.
     */
    private ArrayList<TicketItem> items;
    /**
     * Used only to show the WebFragment when a tag that has a URL is tapped.
     */
    private final FragmentManager fragmentManager;

    public TicketInvalidAdapter(FragmentManager fragmentManager, ArrayList<TicketItem> items) {
        this.fragmentManager = fragmentManager;
        this.items = items;
    }

    /**
     * Replaces the whole list and redraws every row, with no per-row diff.
     */
    public void setItems(ArrayList<TicketItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * @param position item position
     * @return viewType R.layout.itemId
     */
    @Override
    public int getItemViewType(int position) {
        // With no items the parent supplies its empty-state view type, so position 0 becomes the
        // empty row.
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        } else {
            // Only the exact string CHILD yields a ticket row. HEADER and any other value, such as
            // "child" in lower case, fall through to the date header layout. A null type throws
            // NullPointerException, as any switch on a null String does.
            switch (items.get(position).getType()) {
                case "CHILD": {
                    return R.layout.item_ticket_invalid_child;
                }
                case "HEADER":
                default:
                    return R.layout.item_ticket_invalid_header;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: items [HEADER, CHILD, CHILD] give 3 rows, while an empty list gives the
        // parent's count of 1, the empty-state row.
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            // The view type is a layout resource id, so it can be inflated directly.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            switch (viewType) {
                // Holder choice mirrors getItemViewType: the child layout gets a TicketViewHolder
                // and everything else a DateViewHolder, which the casts in onBindViewHolder rely
                // on.
                case R.layout.item_ticket_invalid_child: {
                    return new TicketViewHolder(view);
                }
                case R.layout.item_ticket_invalid_header:
                default:
                    return new DateViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // Icon and text are stored in the parent's fields before super binds them, so the
            // empty row shows the empty image and the no-invalid-tickets message.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.fragment_ticket_invalid_no_data));
            super.onBindViewHolder(holder, position);
        } else {
            // Uses the same rule as onCreateViewHolder, so the cast matches the holder created for
            // this position.
            if (getItemViewType(position) != R.layout.item_ticket_invalid_child) {
                bindDateItem((DateViewHolder) holder, position);
            } else {
                bindTicketItem((TicketViewHolder) holder, position);
            }
        }
    }

    /**
     * 绑定Date Item中的数据到ViewHolder
     *
     * @param holder   DateViewHolder
     * @param position item position
     */
    private void bindDateItem(DateViewHolder holder, int position) {
        TicketItem item = items.get(position);
        // A null date shows as an empty header.
        holder.dateView.setText(item.getDate());
    }

    /**
     * 绑定Ticket Item中的数据到ViewHolder
     *
     * @param holder   ViewHolder
     * @param position item position
     */
    private void bindTicketItem(TicketViewHolder holder, int position) {
        TicketItem item = items.get(position);
        holder.itemView.getContext();
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
        // Holders are recycled, so both branches set text, color, background, visibility and
        // listener. Otherwise a plain row could keep the themed border and click handler from a
        // ticket bound to the same holder earlier.
        if (TextUtils.isEmpty(item.getUrl())) {
            // No URL: restore the tag look captured when the holder was built, and drop any click
            // listener so the tag is inert.
            holder.tagView.setText(item.getTag());
            holder.tagView.setTextColor(holder.defaultTagColors);
            ViewUtils.setBackground(holder.tagView, holder.defaultTagBackground);
            holder.tagView.setOnClickListener(null);
            // A null or empty tag hides the view with GONE, so it takes no space in the row.
            holder.tagView.setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);
        } else {
            holder.tagView.setText(item.getTag());
            // AppConfig.themeColor must be a string Color.parseColor accepts, such as #RRGGBB, or
            // this throws IllegalArgumentException.
            holder.tagView.setTextColor(Color.parseColor(AppConfig.themeColor));
            // Bordered background built from the theme color and the color_disable_background
            // resource color.
            ViewUtils.setBackground(holder.tagView, DrawableUtils.createBorderDrawable(10, 2, Color.parseColor(AppConfig.themeColor), holder.tagView.getContext().getResources().getColor(R.color.color_disable_background)));
            holder.tagView.setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);
            // The lambda captures this bind's item, so a tap opens the URL of the ticket most
            // recently bound to the holder.
            holder.tagView.setOnClickListener((View v) -> {
                showTicketDialog(holder, item, v);
            });
        }
        holder.descriptionOneView.setText(item.getDescriptionOne());
        holder.descriptionTwoView.setText(item.getDescriptionTwo());
        holder.descriptionThreeView.setText(item.getDescriptionThree());
    }

    /**
     * A new WebFragment is created on each tap, titled with the ec_title string, given the item's
     * URL with sharing enabled, and shown through the stored FragmentManager under a fixed tag.
     */
    private void showTicketDialog(TicketViewHolder holder, TicketItem item, View v) {
        WebFragment fragment = new WebFragment();
        fragment.setTitle(
                holder.itemView.getContext().getResources().getString(R.string.ec_title));
        fragment.setUrl(item.getUrl());
        fragment.setShowShare(true);
        fragment.show(fragmentManager, "ListAdapter_TicketInvalid");
    }

    /**
     * Holder for date header rows; the header layout must contain item_date.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.item_date);
        }
    }

    /**
     * Holder for ticket rows, with every view lookup done once at creation.
     */
    public class TicketViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView tagView;
        private TextView descriptionOneView;
        private TextView descriptionTwoView;
        private TextView descriptionThreeView;
        private ColorStateList defaultTagColors;
        private Drawable defaultTagBackground;

        public TicketViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            subtitleView = itemView.findViewById(R.id.item_subtitle);
            tagView = itemView.findViewById(R.id.item_tag);
            // The tag's text colors and background are read here, before any bind changes them, so
            // bindTicketItem can restore them for rows without a URL.
            defaultTagColors = tagView.getTextColors();
            defaultTagBackground = tagView.getBackground();
            descriptionOneView = itemView.findViewById(R.id.item_description_one);
            descriptionTwoView = itemView.findViewById(R.id.item_description_two);
            descriptionThreeView = itemView.findViewById(R.id.item_description_three);
        }
    }

    /**
     * TicketItem Bean，作为参数传入到Adapter，与View进行绑定
     */
    public static class TicketItem {
        private String url;
        private String date;
        private String title;
        private String subtitle;
        private String tag;
        private String descriptionOne;
        private String descriptionTwo;
        private String descriptionThree;
        /**
         * Decides the row layout: CHILD for a ticket row, anything else for a date header.
         */
        private String type;

        /**
         * @param type Item 类型，值可以为HEADER或者CHILD，用于分辨当前的Item是日期还是Ticket
         */
        public TicketItem(String type) {
            // Only the type is set here. Every other field stays null until its setter runs, which
            // shows as empty text and, for tag and URL, a hidden or non-clickable tag.
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getDate() {
            return date;
        }

        public String getDescriptionOne() {
            return descriptionOne;
        }

        public String getDescriptionThree() {
            return descriptionThree;
        }

        public String getDescriptionTwo() {
            return descriptionTwo;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }

        /**
         * 点击标签时打开的链接，为空时标签不可点击
         *
         * @param url Url
         */
        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Item 日期
         *
         * @param date Date
         */
        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Item Ticket description
         *
         * @param descriptionOne description One
         */
        public void setDescriptionOne(String descriptionOne) {
            this.descriptionOne = descriptionOne;
        }

        /**
         * Item Ticket description
         *
         * @param descriptionThree description Three
         */
        public void setDescriptionThree(String descriptionThree) {
            this.descriptionThree = descriptionThree;
        }

        /**
         * Item Ticket description
         *
         * @param descriptionTwo description Two
         */
        public void setDescriptionTwo(String descriptionTwo) {
            this.descriptionTwo = descriptionTwo;
        }

        /**
         * Item Ticket Title
         *
         * @param title Title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Item Ticket Subtitle
         *
         * @param subtitle Subtitle
         */
        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        /**
         * 标签文字
         *
         * @param tag 标签文字，为空时不显示
         */
        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}

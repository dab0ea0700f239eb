/*
 * Lists tickets in a RecyclerView, one row per TicketInfo, and hands the count, view type, holder
 * creation and binding to VerticalEmptyAdapter whenever the list is empty. A null list from the
 * constructor or from setItems is replaced with an empty one, so every override can call isEmpty.
 * bindTicket fills in the name, icon, time and note, then styles a tag label, first from the
 * ticket's stored visibility and then by its status code. A tap on a row reports the ticket's id
 * and its enabled flag to onItemClick.
 */
package com.galdetia.doraemon.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.base.DataSource;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.ArrayList;

/**
 * Declared abstract, so only a subclass can be instantiated.
 */
public abstract class TicketInfoAdapter extends VerticalEmptyAdapter implements DataSource<String> {

    private ArrayList<TicketInfo> items = new ArrayList<>();

    public TicketInfoAdapter(ArrayList<TicketInfo> items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Finds the row views once and tints the icon with color_icon_tint when the holder is created,
     * so bindTicket does not tint it again.
     */
    public class TicketViewHolder extends RecyclerView.ViewHolder {

        private TextView ticketIconName;
        private SimpleDraweeView ticketIcon;
        private TextView ticketStatus;
        private TextView ticketDescription;
        private TextView ticketTag;

        public TicketViewHolder(@NonNull View itemView) {
            super(itemView);
            ticketIconName = itemView.findViewById(R.id.txt_ticket_icon_name);
            ticketIcon = itemView.findViewById(R.id.img_ticket_icon);
            final int iconTint = itemView.getContext().getResources().getColor(R.color.color_icon_tint);
            ViewUtils.setTint(ticketIcon, iconTint);
            ticketStatus = itemView.findViewById(R.id.txt_ticket_status);
            ticketDescription = itemView.findViewById(R.id.txt_ticket_description);
            ticketTag = itemView.findViewById(R.id.txt_ticket_tag);
        }
    }

    private void bindTicket(@NonNull TicketViewHolder holder, int position) {

        final TicketInfo ticket = this.items.get(position);

        holder.ticketIconName.setText(ticket.getName());

        // The icon view is hidden when the ticket has no TicketIcon. When it has one, a non-empty
        // URL is loaded with setImageURI; otherwise the icon's resource ID is used, so
        // TicketIcon(null, someRes) shows that resource.
        holder.ticketIcon.setVisibility(ticket.getIcon() != null ? View.VISIBLE : View.GONE);
        if (ticket.getIcon() != null) {

            if (!TextUtils.isEmpty(ticket.getIcon().getUrl())) {
                holder.ticketIcon.setImageURI(ticket.getIcon().getUrl());
            } else {
                holder.ticketIcon.setImageResource(ticket.getIcon().getResId());
            }
        }

        holder.ticketStatus.setText(ticket.getTime());
        // The time and note lines collapse when their value is null or empty.
        holder.ticketStatus.setVisibility(TextUtils.isEmpty(ticket.getTime()) ? View.GONE : View.VISIBLE);
        holder.ticketDescription.setText(ticket.getNote());
        holder.ticketDescription.setVisibility(TextUtils.isEmpty(ticket.getNote()) ? View.GONE : View.VISIBLE);

        holder.ticketTag.setText(ticket.getLabel());
        // The tag is set disabled. Its visibility starts from the ticket's tagVisibility, which
        // goes straight into setVisibility and so must be View.VISIBLE, INVISIBLE or GONE.
        holder.ticketTag.setEnabled(false);
        holder.ticketTag.setVisibility(ticket.getTagVisibility());

        // The tag style depends on the ticket status
        switch (ticket.getStatus()) {
            // The status overrides that starting visibility. Statuses -2, -1 and 1 force the tag
            // visible with their own text and background colours; 0 and 2 make it INVISIBLE, so it
            // still takes up its space; any other value keeps tagVisibility. For example, status 2
            // with tagVisibility VISIBLE still ends up INVISIBLE.
            case -2:
                // Only statuses -2 and 1 set the name colour; other statuses leave the name view
                // with whatever colour it already has.
                holder.ticketIconName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_textView_content));
                holder.ticketTag.setVisibility(View.VISIBLE);
                holder.ticketTag.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
                ViewUtils.setBackground(holder.ticketTag, DrawableUtils.createRoundedDrawable(10, holder.ticketTag.getContext().getResources().getColor(R.color.color_FFEF7087), holder.ticketTag.getContext().getResources().getColor(R.color.color_FFEF7087)));
                break;
            case -1:
                holder.ticketTag.setVisibility(View.VISIBLE);
                holder.ticketTag.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_textView_content));
                ViewUtils.setBackground(holder.ticketTag, DrawableUtils.createRoundedDrawable(10, holder.ticketTag.getContext().getResources().getColor(R.color.color_tag_layout_background), holder.ticketTag.getContext().getResources().getColor(R.color.color_tag_layout_background)));
                break;
            case 0:
                holder.ticketTag.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.ticketIconName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_textView_content));
                holder.ticketTag.setVisibility(View.VISIBLE);
                holder.ticketTag.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
                ViewUtils.setBackground(holder.ticketTag, DrawableUtils.createRoundedDrawable(10, holder.ticketTag.getContext().getResources().getColor(R.color.color_app), holder.ticketTag.getContext().getResources().getColor(R.color.color_app)));
                break;
            case 2:
                holder.ticketTag.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        // Reports the id and the enabled flag rather than the TicketInfo itself. The click fires
        // for tickets that are not enabled too, so the handler has to check the flag.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketInfoAdapter.this.onItemClick(ticket.getId(), ticket.isEnabled());
            }
        });
    }

    /**
     * One row per ticket, or the base class's count when the list is empty.
     */
    @Override
    public int getItemCount() {
        if (this.items.isEmpty()) {
            return super.getItemCount();
        }

        return this.items.size();
    }

    /**
     * Every ticket row uses the item_ticket_info layout ID, which onCreateViewHolder inflates
     * directly.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.items.isEmpty()) {
            return super.getItemViewType(position);
        }

        return R.layout.item_ticket_info;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty-state icon and the no-ticket message are set before the base bind so that it
        // has them to show.
        if (this.items.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.fragment_available_ticket_no_data));
            super.onBindViewHolder(holder, position);
            return;
        }

        // Only the ticket layout is bound; any other view type falls through unbound.
        switch (getItemViewType(position)) {
            case R.layout.item_ticket_info:
                bindTicket((TicketViewHolder) holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (this.items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new TicketViewHolder(view);
    }

    /**
     * Like the constructor, this turns null into an empty list. It then refreshes every row, which
     * also switches between the empty-state path and ticket rows when emptiness changes.
     */
    public void setItems(ArrayList<TicketInfo> items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    //=============================================================================
    //=============================================================================
    //==                         TicketInfoAdapter.TicketInfo                    ==
    //=============================================================================
    //=============================================================================

    public static class TicketInfo {

        /**
         * Display and click data for one ticket. status is the code that bindTicket switches on,
         * and tagVisibility is a View visibility constant; if it is never set it stays 0, which
         * equals View.VISIBLE.
         */
        private String id;
        private String name;
        private String time;
        private String label;
        /**
         * enabled defaults to false. It is only passed along on click and plays no part in the
         * row's styling.
         */
        private boolean enabled;
        private TicketIcon icon;
        private String note;
        private int tagVisibility;
        private int status;

        public int getStatus() {
            return status;
        }

        public String getNote() {
            return note;
        }

        public TicketIcon getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getLabel() {
            return label;
        }

        public int getTagVisibility() {
            return tagVisibility;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setIcon(TicketIcon icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setTagVisibility(int tagVisibility) {
            this.tagVisibility = tagVisibility;
        }

        //=============================================================================
        //=============================================================================
        //==                         TicketInfoAdapter.TicketInfo. TicketIcon        ==
        //=============================================================================
        //=============================================================================
        public static class TicketIcon {

            /**
             * The one-argument constructor leaves resId at 0, so such an icon depends on its URL.
             * The two-argument constructor sets both, and bindTicket prefers the URL whenever it
             * is non-empty.
             */
            public TicketIcon(String url) {
                this.url = url;
            }

            public TicketIcon(String url, int resId) {
                this(url);
                this.resId = resId;
            }

            public String url;
            public int resId;


            public int getResId() {
                return resId;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}

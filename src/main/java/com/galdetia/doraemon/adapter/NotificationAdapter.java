/*
 * Lists notifications whose content is HTML, each row able to expand and collapse. When the list
 * is empty, it falls back to the VerticalEmptyAdapter empty-state row. bindItem parses the content
 * into three text views: a collapsed view, a multi-line view, and a third one parsed in compact
 * mode on Android N and later. It then shows or hides them, along with open/close indicators,
 * depending on whether the row's position is in expandedPositions. Tapping the toggle area flips
 * the views at once and adds or removes the position, so a later rebind of that row restores its
 * state. setItems clears expandedPositions, because the stored positions belong to the old list.
 */
package com.galdetia.doraemon.adapter;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.data.response.course.NotificationItem;

import java.util.ArrayList;

public class NotificationAdapter extends VerticalEmptyAdapter {

    private ArrayList<NotificationItem> items = new ArrayList<>();
    /**
     * Holds adapter positions, not item IDs, so the entries only match the right items while the
     * list is unchanged. This is why setItems clears it.
     */
    private ArrayList<Integer> expandedPositions = new ArrayList<>();

    public NotificationAdapter(ArrayList<NotificationItem> items) {
        if (items != null) {
            this.items = items;
        }
    }

    private void bindItem(SystemMessageViewHolder holder, int position) {
        NotificationItem item = items.get(position);
        // The same HTML is parsed once per view. The single-argument Html.fromHtml is deprecated
        // from API 24, hence the version check before using FROM_HTML_MODE_COMPACT for the third
        // view.
        holder.contentView.setText(Html.fromHtml(item.getContent()));
        holder.contentLinesView.setText(Html.fromHtml(item.getContent()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.webContentView.setText(Html.fromHtml(item.getContent(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.webContentView.setText(Html.fromHtml(item.getContent()));
        }
        holder.timestampView.setText(item.getTimestamp());

        // An expanded row shows the close text and icon and the compact-parsed view. A collapsed
        // row shows the open indicators and contentView only.
        if (expandedPositions.contains(position)) {

            holder.openText.setVisibility(View.GONE);
            holder.openIcon.setVisibility(View.GONE);
            holder.closeText.setVisibility(View.VISIBLE);
            holder.closeIcon.setVisibility(View.VISIBLE);

            holder.contentView.setVisibility(View.GONE);
            holder.contentLinesView.setVisibility(View.GONE);
            holder.webContentView.setVisibility(View.VISIBLE);

        } else {
            holder.openText.setVisibility(View.VISIBLE);
            holder.openIcon.setVisibility(View.VISIBLE);
            holder.closeText.setVisibility(View.GONE);
            holder.closeIcon.setVisibility(View.GONE);

            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentLinesView.setVisibility(View.GONE);
            holder.webContentView.setVisibility(View.GONE);
        }

        // The listener captures this bind's holder and position; rebinding the holder installs a
        // new listener in its place.
        holder.toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedPositions.contains(position)) {
                    // 折疊狀態

                    holder.openText.setVisibility(View.VISIBLE);
                    holder.openIcon.setVisibility(View.VISIBLE);
                    holder.closeText.setVisibility(View.GONE);
                    holder.closeIcon.setVisibility(View.GONE);

                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentLinesView.setVisibility(View.GONE);
                    holder.webContentView.setVisibility(View.GONE);

                    // 移除已展開的ID
                    for (int i = 0; i < expandedPositions.size(); i++) {
                        // get returns an Integer that is unboxed for the == comparison. remove(i)
                        // takes the int index overload, so it removes the entry at index i rather
                        // than an element equal to i.
                        int expandedPos = expandedPositions.get(i);
                        if (expandedPos == position) {
                            expandedPositions.remove(i);
                        }
                    }
                } else {
                    // 展開狀態

                    holder.openText.setVisibility(View.GONE);
                    holder.openIcon.setVisibility(View.GONE);
                    holder.closeText.setVisibility(View.VISIBLE);
                    holder.closeIcon.setVisibility(View.VISIBLE);

                    holder.contentView.setVisibility(View.GONE);
                    holder.contentLinesView.setVisibility(View.VISIBLE);

                    // 加入已展開的ID
                    expandedPositions.add(position);
                }
            }
        });
    }

    // =============================================================================================
    // Overrides
    // =============================================================================================
    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return super.getItemCount();
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }
        return R.layout.item_message_system;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // The icon and message are handed to the base class before it binds the empty-state
            // row.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.fragment_course_message_center_no_message));
            super.onBindViewHolder(holder, position);

        } else {
            switch (getItemViewType(position)) {
                case R.layout.item_message_system:
                    bindItem((SystemMessageViewHolder) holder, position);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // viewType is the item_message_system layout ID from getItemViewType, inflated as is.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SystemMessageViewHolder(itemView);
    }

    // =============================================================================================
    // public methods
    // =============================================================================================
    public void setItems(ArrayList<NotificationItem> items) {
        if (items != null) {
            this.items = items;
        }
        // Cleared even when the argument is null and the old list stays, so every row redraws
        // collapsed.
        expandedPositions.clear();
        notifyDataSetChanged();
    }

    // =============================================================================================
    // inner classes
    // =============================================================================================
    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        public TextView contentView;
        public TextView timestampView;
        public TextView contentLinesView;
        public TextView openText;
        public ImageView openIcon;
        public TextView closeText;
        public ImageView closeIcon;
        public RelativeLayout toggleLayout;
        public TextView webContentView;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            RelativeLayout titleLayout = (RelativeLayout) itemView.findViewById(R.id.item_rl_01);
            contentView = (TextView) itemView.findViewById(R.id.item_content);
            contentLinesView = (TextView) itemView.findViewById(R.id.item_content_lines);
            toggleLayout = (RelativeLayout) itemView.findViewById(R.id.item_rl_02);
            toggleLayout.setTag(R.id.tag_open);
            timestampView = (TextView) itemView.findViewById(R.id.item_timestamp);
            openText = (TextView) itemView.findViewById(R.id.item_open);
            openIcon = (ImageView) itemView.findViewById(R.id.openContent_icon);
            closeText = (TextView) itemView.findViewById(R.id.item_close);
            closeIcon = (ImageView) itemView.findViewById(R.id.closeContent_icon);
            // The generic findViewById infers TextView from the field's type, so no cast is
            // needed.
            webContentView = itemView.findViewById(R.id.item_web_content_lines);
        }
    }
}

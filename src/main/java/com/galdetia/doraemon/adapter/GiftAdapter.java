/*
 * Lists gift boxes as fixed-height cards with a title, description, duration and a receive button.
 * When there are none, it shows an empty-state row through VerticalEmptyAdapter. Subclasses supply
 * onItemClick from BookingItemProvider, which the receive button calls with the tapped GiftBox.
 * onCreateViewHolder works out a width once, caches it in itemWidth and derives each card's height
 * from it. bindGift fills the texts and sets the button's label and enabled state from the box's
 * GiftButton. setGifts swaps the list and redraws every row.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class GiftAdapter extends VerticalEmptyAdapter implements BookingItemProvider<GiftAdapter.GiftBox> {

    /**
     * The constructor overwrites this, so the initial empty list is never used. The list must not
     * be null, because getItemCount calls isEmpty on it.
     */
    private List<GiftBox> gifts = new ArrayList<>();
    /**
     * Zero means not yet measured. It is set on the first non-empty onCreateViewHolder and then
     * kept for the adapter's lifetime, even if the parent's size later changes.
     */
    private int itemWidth = 0;

    public GiftAdapter(List<GiftBox> gifts) {
        this.gifts = gifts;
    }

    private void bindGift(final GiftViewHolder holder, final int position) {

        final GiftBox gift = gifts.get(position);

        holder.nameView.setText(gift.getTitle());
        holder.descriptionView.setText(gift.getDescription());
        holder.durationView.setText(gift.getDuration());

        // A gift without a GiftButton gets an empty, disabled button.
        if (gift.getButton() != null) {
            // The text field is read directly because the outer class can see private members of
            // its nested classes; GiftButton has no getter for it.
            holder.receiveButton.setText(gift.getButton().text);
            holder.receiveButton.setEnabled(gift.getButton().isEnabled());
        } else {
            holder.receiveButton.setText("");
            holder.receiveButton.setEnabled(false);
        }

        // A disabled Button delivers no clicks, so onItemClick only runs for boxes whose
        // GiftButton is enabled.
        holder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(gift);
            }
        });
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    // =============================================================================================
    // Overrides
    // =============================================================================================
    @Override
    public int getItemCount() {
        if (gifts.isEmpty()) {
            return super.getItemCount();
        }
        return gifts.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (gifts.isEmpty()) {
            return super.getItemViewType(position);
        }
        return R.layout.item_gift_box;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (gifts.isEmpty()) {
            // The empty-state icon and message are set on the base class before it binds its own
            // row.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.no_available_gift));
            super.onBindViewHolder(holder, position);

        } else {
            switch (getItemViewType(position)) {
                case R.layout.item_gift_box:
                    bindGift((GiftViewHolder) holder, position);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (gifts.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The width is measured only once. It uses the parent's measured width if layout has
        // already run, and otherwise 60% of the display width.
        if (this.itemWidth == 0) {
            int width = parent.getMeasuredWidth();
            if (width == 0) {
                WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // For example, a display 1080 pixels wide gives itemWidth = (int) 648.0 = 648.
                this.itemWidth = (int) (size.x * 0.6);
            } else {
                this.itemWidth = width;
            }
        }
        // The height is 60% of itemWidth. A 1000-pixel parent gives cards 600 pixels tall. With
        // the 1080-pixel display fallback, 648 * 0.6 = 388.8, which truncates to 388.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (this.itemWidth * 0.6)));
        return new GiftViewHolder(itemView);
    }

    // =============================================================================================
    // public methods
    // =============================================================================================
    public void setGifts(List<GiftBox> gifts) {
        // No null check here, unlike the empty-list handling elsewhere; a null list would fail in
        // getItemCount.
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    // =============================================================================================
    // inner classes
    // =============================================================================================
    public static class GiftBox {

        private String title;
        private String description;
        private String duration;
        /**
         * Set only through the constructor and exposed by getCode. It is never shown on the card.
         */
        private String code;

        private GiftButton button;

        public GiftBox(String code) {
            this.code = code;
        }

        public GiftButton getButton() {
            return button;
        }

        public String getDescription() {
            return description;
        }

        public String getDuration() {
            return duration;
        }

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public void setButton(GiftButton button) {
            this.button = button;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static class GiftButton {

            /**
             * Shown as the receive button's label by bindGift.
             */
            private String text;
            /**
             * Defaults to false, so a GiftButton whose setEnabled is never called renders
             * disabled.
             */
            private boolean enabled;

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView durationView;
        private TextView descriptionView;
        private Button receiveButton;

        public GiftViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            descriptionView = (TextView) itemView.findViewById(R.id.txt_description);
            durationView = (TextView) itemView.findViewById(R.id.txt_duration);
            receiveButton = (Button) itemView.findViewById(R.id.btn_receive);

            // The rounded background (radius 10) is built from AppConfig.themeColor and
            // color_disable_background. It does not depend on the bound gift, so it is created
            // once per holder instead of on every bind.
            ViewUtils.setButtonBackground(receiveButton,
                    DrawableUtils.createRoundedBackground(10,
                            Color.parseColor(AppConfig.themeColor),
                            itemView.getContext().getResources().getColor(R.color.color_disable_background)));
        }
    }
}

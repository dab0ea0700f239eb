/*
 * Shows at most one advertisement in a horizontally scrolling RecyclerView. setAd stores the item
 * and refreshes the list, and getItemCount reports one row when an ad is set. onCreateViewHolder
 * inflates the layout whose resource id serves as the view type. Binding loads the ad image and
 * title into an AdViewHolder and gives the image and the button one shared click handler, which
 * passes the ad to onItemClick unless its type is non.
 */
package com.galdetia.doraemon.adapter2;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.base.BaseCalendarAdapter;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

public abstract class AdsAdapter extends BaseCalendarAdapter implements BookingItemProvider<AdsAdapter.AdsItem> {

    /**
     * The single ad on display; null means the list is empty.
     */
    private AdsItem ad;

    /**
     * Has no setters, so its values come only from a constructor; the one-argument form leaves
     * title, imageUrl and subtitle null.
     */
    public static class AdsItem {
        /**
         * Getter
         */
        public String getLink() {
            return subtitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public AdsType getType() {
            return type;
        }

        public enum AdsType {
            web, email, phone, fb, yt, ig, line, non
        }

        private AdsType type;
        private String title;
        private String imageUrl;
        private String subtitle;

        public AdsItem(final AdsType type) {
            this.type = type;
        }

        public AdsItem( AdsType type, String title, String imageUrl,
                        String subtitle) {
            this(type);
            this.title = title;
            this.imageUrl = imageUrl;
            this.subtitle = subtitle;
        }


    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        private Button button;
        private SimpleDraweeView image;

        public AdViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.item_img_contact);
            button = (Button) view.findViewById(R.id.item_btn_contact);
            // Gives the button a pressed-state round background built from two resource colors,
            // once per holder rather than on every bind.
            ViewUtils.setBackground(button,
                    DrawableUtils.pressedRoundDrawable(100,view.getContext().getResources().getColor(R.color.color_contact_item_background),
                            view.getContext().getResources().getColor(R.color.color_dialog_background)
                    ));
        }
    }


    public AdsAdapter(Context context) {
        super();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Sets a horizontal linear layout whenever the adapter is attached, replacing any layout
        // manager the view had before.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public int getItemCount() {
        return this.ad != null? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, the layout resource id, which onCreateViewHolder inflates
        // directly.
        return R.layout.item_ads;
    }

    public void setAd(AdsItem ad) {
        this.ad = ad;
        // A full refresh is needed because the count can switch between 0 and 1.
        notifyDataSetChanged();
    }

    private void bindAd(AdViewHolder adViewHolder, final int position) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the ad field at click time, so a click after setAd acts on the newest ad,
                // not the one present at bind.
                switch (AdsAdapter.this.ad.getType()){
                    case non:
                        break;
                    default:
                        onItemClick(AdsAdapter.this.ad);
                }
            }
        };
        adViewHolder.image.setImageURI(ad.getImageUrl());
        adViewHolder.image.setOnClickListener(listener);
        adViewHolder.button.setText(ad.getTitle());
        adViewHolder.button.setOnClickListener(listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int type = this.getItemViewType(position);
        if (type == R.layout.item_ads) {
            bindAd((AdViewHolder) viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(viewType, parent, false);
                return new AdViewHolder(view);

        }
    }
}

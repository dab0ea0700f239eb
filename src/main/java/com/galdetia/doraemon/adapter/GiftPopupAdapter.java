/*
 * Fills a popup's horizontal list with gift cards and puts a side spacer at each end. getItemCount
 * adds two to the gift count, getItemViewType marks the first and last positions as spacers (type
 * 1) and the rest as cards (type 0), and card position p reads gift p - 1. Tapping a card closes
 * the popup, logs an analytics event and asks MainActivity to show the gift box; tapping a spacer
 * closes it and logs a close event.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;

public class GiftPopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private PopupWindow popupWindow;
    private GiftPopupResponse giftPopup;

    /**
     * The activity must be a MainActivity, since card taps cast it to call showGiftBox.
     */
    public GiftPopupAdapter(Activity activity, PopupWindow popupWindow, GiftPopupResponse gift_popup) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.giftPopup = gift_popup;
    }

    @Override
    public int getItemViewType(int position) {
        // This reads getItemCount, so the last spacer's position moves with the size of the gift
        // list.
        return (position == 0 || position == getItemCount() - 1) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: two gifts give four positions, with 0 and 3 as spacers and 1 and 2 as cards. An
        // empty list still yields the two spacers.
        return this.giftPopup.getGiftList().size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                GiftListViewHolder giftListViewHolder = (GiftListViewHolder) holder;
                // Subtract one to skip the leading spacer.
                giftListViewHolder.titleView.setText(this.giftPopup.getGiftList().get(position - 1).getTitle());
                giftListViewHolder.descriptionView.setText(this.giftPopup.getGiftList().get(position - 1).getDescription());
                giftListViewHolder.endTimeView.setText(this.giftPopup.getGiftList().get(position - 1).getEndTime());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GiftPopupAdapter.this.popupWindow.dismiss();
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseMain_GiftCard);
                        ((MainActivity) GiftPopupAdapter.this.activity).showGiftBox();
                    }
                });
                return;
            case 1:
                GiftSideViewHolder giftSideViewHolder = (GiftSideViewHolder) holder;
                ViewGroup.LayoutParams layoutParams = giftSideViewHolder.layout.getLayoutParams();
                // Each spacer takes half of the screen width left after one card with its margin,
                // so the first and last cards can sit in the middle. Example: a 1080 px screen and
                // a 900 px dimension give 90 px spacers.
                layoutParams.width = (int) (this.activity.getWindowManager().getDefaultDisplay().getWidth() - this.activity.getResources().getDimension(R.dimen.gift_card_width_with_margin)) / 2;
                giftSideViewHolder.layout.setLayoutParams(layoutParams);
                giftSideViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GiftPopupAdapter.this.popupWindow.dismiss();
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseMain_GiftCard_Close);
                    }
                });
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType produces only types 0 and 1; any other type returns null.
        switch (viewType) {
            case 0:
                return new GiftListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_popup_gift_list, viewGroup, false));
            case 1:
                return new GiftSideViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_popup_gift_side, viewGroup, false));
            default:
                return null;
        }
    }

    public class GiftListViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionView;

        public TextView endTimeView;

        public TextView titleView;

        public GiftListViewHolder(View view) {
            super(view);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            this.titleView = (TextView) view.findViewById(R.id.item_title);
            this.descriptionView = (TextView) view.findViewById(R.id.item_description);
            this.endTimeView = (TextView) view.findViewById(R.id.item_endtime);
        }
    }

    public class GiftSideViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;

        public GiftSideViewHolder(View view) {
            super(view);
            this.layout = (LinearLayout) view.findViewById(R.id.item_layout);
        }
    }
}

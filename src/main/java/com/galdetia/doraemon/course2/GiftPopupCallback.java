/*
 * Handles the gift-popup response for CourseHomeFragment. When the server enables the popup and
 * sends at least one gift, it builds a full-screen PopupWindow with a horizontal gift list,
 * attaches a GiftListScrollListener that shares this object's scrollPending flag, and asks the
 * fragment to send the read request. After any successful parsed body, it sets the fragment's gift
 * icon to activated or not from the enabled flag. Failures go to ResponseErrorHandler with the
 * fragment's dialog callback.
 */
package com.galdetia.doraemon.course2;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.GiftPopupAdapter;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GiftPopupCallback implements Callback<GiftPopupResponse> {
    /**
     * Read and written by GiftListScrollListener; true means a snap has already run since the last
     * drag began.
     */
    boolean scrollPending;
    /**
     * Supplies the context, the gift icon, the read request and the dialog callback used on
     * failure.
     */
    final CourseHomeFragment fragment;
    GiftPopupCallback(CourseHomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The popup covers the whole display, using width and height from the display metrics.
     */
    private void showGiftPopupWindow(final GiftPopupResponse response) {
        // 生成view
        final int width  = fragment.getAppContext().getResources().getDisplayMetrics().widthPixels;
        final int height = fragment.getAppContext().getResources().getDisplayMetrics().heightPixels;
        final View view = LayoutInflater.from(fragment.getAppContext()).inflate(R.layout.popup_show_gift, null);

        // 生成popupWindow
        final PopupWindow popupWindow = new PopupWindow(fragment.getAppContext());
        popupWindow.setContentView(view);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // Not focusable, and outside touches do not dismiss it; it closes only through the
        // popup_layout tap handler below.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(fragment.getAppContext(), R.color.color_26FFFFFF)));

        // 填充內層資料，彈出popupWindow
        final GiftPopupAdapter adapter = new GiftPopupAdapter((Activity) fragment.getAppContext(), popupWindow, response);
        final RecyclerView giftList = view.findViewById(R.id.gift_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.appContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftList.setLayoutManager(layoutManager);
        giftList.setAdapter(adapter);
        // The listener gets this callback so both share the scrollPending flag.
        giftList.addOnScrollListener(new GiftListScrollListener(this, giftList));

        LinearLayout popupLayout = view.findViewById(R.id.popup_layout);
        // A tap on the popup's root layout records the close event and dismisses the window.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Log
                AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.CourseMain_GiftCard_Close);

                popupWindow.dismiss();
            }
        });

        // Shown centred with no offset, anchored through the content view.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onFailure(Call<GiftPopupResponse> call, Throwable t) {
        Logger.debug("FragmentCourseHome", "onFailure " + t.getMessage());

        // Uses the fragment's shared giftPopupCallback, so dialog buttons go through TagBinder.
        new ResponseErrorHandler(fragment.getAppContext(), fragment.giftPopupCallback, false, false, null, 0);
    }

    @Override
    public void onResponse(Call<GiftPopupResponse> call, Response<GiftPopupResponse> response) {
        // For a successful status with no error body, the gift icon's activated state is set from
        // the enabled flag, whether or not the popup opens.
        if (response.isSuccessful()) {
            if (response.errorBody() != null) {
                Logger.debug("FragmentCourseHome", response.body().toString());
            } else {
                // The popup needs both the enabled flag and at least one gift; the read request is
                // sent only after the popup is shown.
                if (response.body().isGiftPopupEnabled() && response.body().getGifts().size() > 0) {

                    // 彈出禮物卡popup
                    showGiftPopupWindow(response.body());
                    // 已讀請求
                    fragment.loadGiftPopupRead();
                }

                // 禮物盒圖示顯示狀態
                fragment.giftBoxIcon.setActivated(response.body().isGiftPopupEnabled());
            }
        }
    }
}

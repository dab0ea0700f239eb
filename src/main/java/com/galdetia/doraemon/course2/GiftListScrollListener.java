/*
 * Snaps the horizontal gift list so that, once the user stops dragging, it scrolls by one small
 * correction computed from the scroll offset, card width and screen width. The scrollPending flag
 * on the shared GiftPopupCallback lets one snap run per drag, because the snap's own scroll ends
 * in another idle state.
 */
package com.galdetia.doraemon.course2;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;

class GiftListScrollListener extends RecyclerView.OnScrollListener {
    final GiftPopupCallback callback;
    final RecyclerView giftList;
    GiftListScrollListener(GiftPopupCallback callback, RecyclerView giftList) {
        this.callback = callback;
        this.giftList = giftList;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // A new drag clears the flag, allowing the next idle state to snap again.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            callback.scrollPending = false;
        }
        else if (newState == RecyclerView.SCROLL_STATE_IDLE)  {
            int pointWidth = (int) callback.fragment.getAppContext().getResources().getDimension(R.dimen.gift_card_width_with_margin);
            // Padding is the side inset that centres one card on screen: (screen width − card
            // width) / 2.
            int padding = (((Activity) (callback.fragment.getAppContext())).getWindowManager().getDefaultDisplay().getWidth() - pointWidth) /2;

            int point;
            // Past the first inset, the card width is subtracted instead of the inset.
            if (giftList.computeHorizontalScrollOffset() > padding) {
                point = pointWidth;
            }
            else {
                point = padding;
            }

            // 將卡片對齊畫面中央
            int dx = giftList.computeHorizontalScrollOffset() + ((((Activity) (callback.fragment.getAppContext())).getWindowManager().getDefaultDisplay().getWidth()) / 2)  - point;
            // Reduces dx to at most one card width. For example, with a 1080 screen, 600 card and
            // offset 900: padding 240, dx = 900 + 540 − 600 = 840, reduced to 240, so the list
            // scrolls by 300 − 240 = 60.
            while (dx > pointWidth) {
                dx -= pointWidth;
            }

            // The snap runs once, then the flag blocks the idle state that the snap's own scroll
            // produces.
            if (!callback.scrollPending) {
                giftList.smoothScrollBy(pointWidth / 2 - dx, 0);
                callback.scrollPending = true;
            }
        }
    }
}

package com.galdetia.doraemon.adapter.base;

/**
 * Told which banner page the carousel shows after it scrolls.
 */
public interface BannerScrollListener {
    /**
     * position is a page shown in full. The banner adapter always sends an offset of 0.
     */
    void onPageScrolled(int position, int offset);
}

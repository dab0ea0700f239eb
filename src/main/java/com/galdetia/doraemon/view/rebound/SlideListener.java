package com.galdetia.doraemon.view.rebound;

/**
 * Told how a drag on a ReboundScrollView ended.
 */
public interface SlideListener {
    /**
     * The drag was too short to turn a page; the view has sprung back.
     */
    void onSlideIdle();

    /**
     * The user dragged towards the next page (finger moving left).
     */
    void onScrollForward();

    /**
     * The user dragged towards the previous page (finger moving right).
     */
    void onScrollBackward();
}

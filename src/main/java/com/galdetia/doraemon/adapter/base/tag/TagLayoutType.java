package com.galdetia.doraemon.adapter.base.tag;

/**
 * How a tag list is laid out: tags lined up in rows that wrap, a flexbox layout, or one row that
 * scrolls sideways.
 */
public enum TagLayoutType {
    /**
     * The type a tag adapter uses is passed to BaseTagAdapter's constructor.
     */
    HORIZONTAL_LIN_UP, FLEX_LAYOUT, HORIZONTAL_SCROLL
}

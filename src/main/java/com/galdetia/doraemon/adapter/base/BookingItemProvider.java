package com.galdetia.doraemon.adapter.base;

/**
 * Implemented by list adapters whose rows are tapped: the adapter calls onItemClick with the
 * tapped row's item, and the screen that made the adapter decides what happens.
 */
public interface BookingItemProvider<T> {
    /**
     * Called from the row's click listener with the item bound to that row.
     */
    void onItemClick(T item);
}

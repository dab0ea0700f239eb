package com.galdetia.doraemon.adapter.base;

/**
 * Implemented by adapters whose cards are picked: the adapter calls onItemSelected with the
 * picked item and its position.
 */
public interface CourseItemProvider<T> {
    /**
     * Called once for each pick, with the adapter that implements it supplying the position.
     */
    void onItemSelected(T item, int position);
}

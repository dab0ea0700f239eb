package com.galdetia.doraemon.adapter.base;

/**
 * Implemented by adapters whose rows are tapped by id: the adapter calls onItemClick with the
 * tapped row's id and whether that row is enabled.
 */
public interface DataSource<T> {
    /**
     * Also called for disabled rows, so the screen decides what a tap on them does.
     */
    void onItemClick(T id, boolean enabled);
}

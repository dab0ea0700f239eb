package com.galdetia.doraemon.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters that list items of one type, each subclass binding its own rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}

package com.galdetia.doraemon.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the app's RecyclerView adapters: each subclass holds its own items and picks
 * its row layouts, using the layout id as the view type.
 */
public abstract class BaseCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}

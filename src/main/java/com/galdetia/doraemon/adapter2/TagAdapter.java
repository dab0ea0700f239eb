package com.galdetia.doraemon.adapter2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;

import com.galdetia.doraemon.adapter.base.tag.BaseTagAdapter;
import com.galdetia.doraemon.adapter.base.tag.TagLayoutType;

import java.util.List;

/**
 * Read-only text tags, one chip per string. A screen restyles the chips by overriding
 * getBackground and getTextColors; without an override the item layout's own look is kept.
 */
public class TagAdapter extends BaseTagAdapter {

    private List<String> tags;

    public TagAdapter(List<String> tags, TagLayoutType layoutType) {
        super(layoutType);
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        // tags must not be null.
        return tags.size();
    }

    @Override
    protected void bindTagItem(TagViewHolder holder, int position) {
        // Only the text is set. The chip's checked state is left unchanged.
        holder.checkBox.setText(tags.get(position));
    }

    /**
     * Replaces the tags and redraws the list. The list is kept, not copied.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    /**
     * Same as setTags.
     */
    public void setItems(List<String> tags) {
        setTags(tags);
    }

    public StateListDrawable getBackground(Context context) {
        // Returning null keeps the item layout's own background.
        return null;
    }

    public ColorStateList getTextColors(Context context) {
        // Returning null keeps the item layout's own text colours.
        return null;
    }

    @Override
    public StateListDrawable getItemBackground(Context context) {
        return getBackground(context);
    }

    @Override
    public ColorStateList getItemTextColor(Context context) {
        return getTextColors(context);
    }
}

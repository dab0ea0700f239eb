package com.galdetia.doraemon.adapter.picker.selectable;

import com.galdetia.doraemon.adapter2.SelectableListAdapter;

/**
 * A pickable entry of a text list picker: the id is kept as the item's title and the name is
 * what the row shows.
 */
public class SelectableItem extends SelectableListAdapter.ListItem {

    public SelectableItem(String id, String name) {
        // The id goes first and the name second, in the same order as ListItem.
        super(id, name);
    }
}

package com.galdetia.doraemon.widget.recycler.snap;

/**
 * Told which page a snapping calendar pager has settled on.
 */
public interface CalendarEventListener {
    /**
     * position is the adapter position of the page snapped to.
     */
    void onDaySelected(int position);
}

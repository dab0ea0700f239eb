package com.galdetia.doraemon.util.calendar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter of day cells that reports a tap on a day.
 */
public interface SelectableAdapter {
    /**
     * @param holder the tapped cell
     * @param scroll whether the calendar's date listener is told of the tap
     */
    void onDayClick(RecyclerView.ViewHolder holder, CalendarDay day, boolean scroll);
}

package com.galdetia.doraemon.ui.dialog.filter.callback;

import com.galdetia.doraemon.data.SearchResponse;

import java.util.List;

/**
 * Told what a search filter dialog decided: the time window, the days and the course or teacher
 * picked (null when none), or that the filter was reset.
 */
public interface FilterCallback {
    /**
     * startTime and endTime bound the window; course and teacher are null when none was picked.
     */
    void onFilterConfirm(String startTime, String endTime, List<String> days, SearchResponse.CourseFilterBean course, SearchResponse.TeacherFilterBean teacher);

    /**
     * No values are passed; the filter goes back to its defaults.
     */
    void onFilterReset();
}

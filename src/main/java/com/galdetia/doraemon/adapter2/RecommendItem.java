package com.galdetia.doraemon.adapter2;

import com.galdetia.doraemon.data.response.course.BaseSettingResponse;

/**
 * One card of the home page's recommend list: a recommended course or teacher from the base
 * settings.
 */
public class RecommendItem {

    private final BaseSettingResponse.CourseItem course;

    /**
     * The course is kept as given. The adapter reads its image URL and name.
     */
    public RecommendItem(BaseSettingResponse.CourseItem course) {
        this.course = course;
    }

    public BaseSettingResponse.CourseItem getCourse() {
        return course;
    }
}

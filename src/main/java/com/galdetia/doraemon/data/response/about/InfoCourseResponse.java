package com.galdetia.doraemon.data.response.about;

import java.util.ArrayList;
import java.util.List;

/**
 * The course list, a JSON array of courses; the first entry of each course's type list is
 * GroupCourse, PrivateCourse or TermCourse.
 */
public class InfoCourseResponse extends ArrayList<InfoCourseResponse.CourseBean> {
    /**
     * A course in the list.
     */
    public static class CourseBean {
        /**
         * The outer class extends ArrayList, so the reply object is itself the course list;
         * size(), get() and iteration work on it directly.
         */
        private String courseId;
        private String name;
        private String imageUrl;
        /**
         * Check for null and empty before reading the first entry; get(0) on an empty list throws.
         */
        private List<String> courseTypeList;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public List<String> getCourseTypeList() {
            return courseTypeList;
        }

        public void setCourseTypeList(List<String> courseTypeList) {
            this.courseTypeList = courseTypeList;
        }
    }
}

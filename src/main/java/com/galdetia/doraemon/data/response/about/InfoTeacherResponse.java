/*
 * Holds one page of the teacher list together with a total count. The count and the page are
 * separate fields, so the size of the page tells nothing about the count.
 */
package com.galdetia.doraemon.data.response.about;

import java.util.List;

/**
 * One page of the teacher list and the number of teachers; an empty page ends the paging.
 */
public class InfoTeacherResponse {
    /**
     * As an int it reads 0 when it is not set, and it is not derived from the size of teachers.
     */
    private int count;
    private List<TeacherBean> teachers;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TeacherBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherBean> teachers) {
        this.teachers = teachers;
    }

    /**
     * A teacher in the list.
     */
    public static class TeacherBean {
        private String teacherId;
        private String name;
        /**
         * Here the image address sits directly on the teacher as a string, not inside a nested
         * photo bean as on the details page.
         */
        private String imageUrl;

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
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
    }
}

package com.galdetia.doraemon.data.response;

import com.galdetia.doraemon.data.SearchResponse;

import java.util.List;

/**
 * Choices of the search filter: stores, courses and teachers. The store list is read under two
 * names, {@link #getStoreList()} and {@link #getStoreFilter()}.
 */
public class SearchFilterResponse {
    /**
     * The only store field; both store getters return this same list.
     */
    private List<StoreFilterBean> storeList;
    private List<CourseFilterBean> courseList;
    private List<TeacherFilterBean> teacherList;

    /**
     * There is no setter under this name, so setStoreList changes what both getters return.
     */
    public List<StoreFilterBean> getStoreFilter() {
        return storeList;
    }

    public List<StoreFilterBean> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<StoreFilterBean> storeList) {
        this.storeList = storeList;
    }

    public List<CourseFilterBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseFilterBean> courseList) {
        this.courseList = courseList;
    }

    public List<TeacherFilterBean> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherFilterBean> teacherList) {
        this.teacherList = teacherList;
    }

    /**
     * A store that can be picked.
     */
    public static class StoreFilterBean {
        private String storeID;
        private String name;

        public String getStoreID() {
            return storeID;
        }

        public void setStoreID(String storeID) {
            this.storeID = storeID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A course that can be picked: the same bean as a search result's course filter.
     */
    public static class CourseFilterBean extends SearchResponse.CourseFilterBean {
    }

    /**
     * A teacher that can be picked: the same bean as a search result's teacher filter.
     */
    public static class TeacherFilterBean extends SearchResponse.TeacherFilterBean {
    }
}

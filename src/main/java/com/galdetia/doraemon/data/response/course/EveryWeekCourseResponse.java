/*
 * Models the weekly schedule reply in two levels: activatedDates lists day keys, and dataByList
 * holds, per day key, that day's classes as ScheduleListBean entries with a photo and an optional
 * course-info block. The two lists are kept separately, so nothing in this class ensures that
 * every activated date has a matching day entry or the reverse. Accessors store and return
 * references unchanged with no checks, so any list or nested object may be null.
 */
package com.galdetia.doraemon.data.response.course;

import java.util.List;

/**
 * Reply of EveryWeekCourseWithoutDateMap: the days that have classes and each day's schedule.
 */
public class EveryWeekCourseResponse {
    /**
     * activatedDates holds plain strings, so matching them against DataByListBean.date is a string
     * comparison and only works when both use the same format.
     */
    private List<String> activatedDates;
    private List<DataByListBean> dataByList;

    public List<String> getActivatedDates() {
        return activatedDates;
    }

    public void setActivatedDates(List<String> activatedDates) {
        this.activatedDates = activatedDates;
    }

    public List<DataByListBean> getDataByList() {
        return dataByList;
    }

    public void setDataByList(List<DataByListBean> dataByList) {
        this.dataByList = dataByList;
    }

    /**
     * The classes of one day; {@code date} is a day key.
     */
    public static class DataByListBean {
        private String date;
        private List<ScheduleListBean> scheduleList;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<ScheduleListBean> getScheduleList() {
            return scheduleList;
        }

        public void setScheduleList(List<ScheduleListBean> scheduleList) {
            this.scheduleList = scheduleList;
        }

        /**
         * One scheduled class.
         */
        public static class ScheduleListBean {
            /**
             * scheduleId identifies the class among the day's entries; the other strings here,
             * including startTime, are text that this class neither parses nor validates.
             */
            private String scheduleId;
            private PhotoBean photo;
            private String courseName;
            private String tag;
            private String startTime;
            /**
             * duration is a String, so a length such as a number of minutes must be parsed before
             * any arithmetic on it.
             */
            private String duration;
            private String description;
            private String storeName;
            private String teacherName;
            /**
             * paymentInfoList is a list of bare strings, unlike the structured pay options of
             * ChoosePayMethodResponse, so no option id can be read from it.
             */
            private List<String> paymentInfoList;
            /**
             * Until set, courseInfo is null, and the getter returns it as is rather than an empty
             * CourseInfoBean.
             */
            private CourseInfoBean courseInfo;

            public String getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(String scheduleId) {
                this.scheduleId = scheduleId;
            }

            public PhotoBean getPhoto() {
                return photo;
            }

            public void setPhoto(PhotoBean photo) {
                this.photo = photo;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public List<String> getPaymentInfoList() {
                return paymentInfoList;
            }

            public void setPaymentInfoList(List<String> paymentInfoList) {
                this.paymentInfoList = paymentInfoList;
            }

            public CourseInfoBean getCourseInfo() {
                return courseInfo;
            }

            public void setCourseInfo(CourseInfoBean courseInfo) {
                this.courseInfo = courseInfo;
            }

            /**
             * A picture by its URL.
             */
            public static class PhotoBean {
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            /**
             * The course-type chip of a class and the web page it may open instead of the schedule.
             */
            public static class CourseInfoBean {
                /**
                 * hasInfo and webPage are primitive booleans, so both read false when the reply
                 * leaves them out; the strings beside them stay null in that case unless set.
                 */
                private boolean hasInfo;
                private String infoText;
                private String infoLink;
                private boolean webPage;
                /**
                 * url and infoLink are both strings kept side by side; nothing in this class
                 * decides which one is followed.
                 */
                private String url;

                /**
                 * The getter is named hasInfo() rather than isHasInfo(), so it does not follow the
                 * is/get prefix pattern of the other accessors in this file.
                 */
                public boolean hasInfo() {
                    return hasInfo;
                }

                public void setHasInfo(boolean hasInfo) {
                    this.hasInfo = hasInfo;
                }

                public String getInfoText() {
                    return infoText;
                }

                public void setInfoText(String infoText) {
                    this.infoText = infoText;
                }

                public String getInfoLink() {
                    return infoLink;
                }

                public void setInfoLink(String infoLink) {
                    this.infoLink = infoLink;
                }

                public boolean isWebPage() {
                    return webPage;
                }

                public void setWebPage(boolean webPage) {
                    this.webPage = webPage;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}

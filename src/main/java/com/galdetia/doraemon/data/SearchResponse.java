/*
 * Holds one parsed search result as plain fields with getters and setters and no logic. There are
 * four top-level lists: course filters, teacher filters, date strings, and per-date groups of
 * schedules. Each schedule carries its own photo and course-type beans. Nothing here sorts, copies
 * or checks any value, so every field is null until set, and a getter returns the very list that
 * was set, so changes made through it show up here. The filter beans hold ids that also appear as
 * fields of each ScheduleListBean (courseId, teacherId).
 */
package com.galdetia.doraemon.data;

import java.util.List;

/**
 * Result of a course search: the schedules grouped by date, with the course, teacher and date
 * filters the result dialogs offer.
 */
public class SearchResponse {
    /**
     * Each entry pairs a course id with a display name. Nothing here keeps this list in step with
     * the schedules in dataByList.
     */
    private List<CourseFilterBean> courseFilterList;
    private List<TeacherFilterBean> teacherFilterList;
    /**
     * Plain date strings, held apart from the date field of each DataByListBean; this class does
     * not check that the two agree.
     */
    private List<String> dateList;
    /**
     * One entry per date, each holding that date's schedules.
     */
    private List<DataByListBean> dataByList;

    /**
     * Returns the stored list itself, not a copy, or null if it was never set.
     */
    public List<CourseFilterBean> getCourseFilterList() {
        return courseFilterList;
    }

    public void setCourseFilterList(List<CourseFilterBean> courseFilterList) {
        this.courseFilterList = courseFilterList;
    }

    public List<TeacherFilterBean> getTeacherFilterList() {
        return teacherFilterList;
    }

    public void setTeacherFilterList(List<TeacherFilterBean> teacherFilterList) {
        this.teacherFilterList = teacherFilterList;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public List<DataByListBean> getDataByList() {
        return dataByList;
    }

    public void setDataByList(List<DataByListBean> dataByList) {
        this.dataByList = dataByList;
    }

    /**
     * A course that can be picked in the result filter.
     */
    public static class CourseFilterBean {
        private String courseId;
        private String name;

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
    }

    /**
     * A teacher that can be picked in the result filter.
     */
    public static class TeacherFilterBean {
        private String teacherId;
        private String name;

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
    }

    /**
     * The schedules of one date; {@code date} is joined with "HH:mm" times to compare them.
     */
    public static class DataByListBean {
        private String date;
        private String header;
        /**
         * Kept in the order it was set; nothing here sorts schedules by start time.
         */
        private List<ScheduleListBean> scheduleList;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public List<ScheduleListBean> getScheduleList() {
            return scheduleList;
        }

        public void setScheduleList(List<ScheduleListBean> scheduleList) {
            this.scheduleList = scheduleList;
        }

        /**
         * One scheduled class; start and end times are "HH:mm".
         */
        public static class ScheduleListBean {
            /**
             * courseId and teacherId below carry the same kinds of ids as the two filter lists.
             */
            private String scheduleId;
            private String courseId;
            private String courseName;
            private String teacherId;
            private String teacherName;
            private String storeName;
            private String tag;
            /**
             * Stored exactly as given; nothing checks that endTime comes after startTime.
             */
            private String startTime;
            private String endTime;
            /**
             * Its own text field, not computed here from startTime and endTime.
             */
            private String duration;
            private String description;
            /**
             * Null until set, so code reading the photo or the course type must check for null
             * first.
             */
            private PhotoBean photo;
            private CourseInfoBean courseInfoResponse;
            /**
             * Plain strings, kept as given, with no parsing.
             */
            private List<String> paymentInfoList;

            public String getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(String scheduleId) {
                this.scheduleId = scheduleId;
            }

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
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

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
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

            public PhotoBean getPhoto() {
                return photo;
            }

            public void setPhoto(PhotoBean photo) {
                this.photo = photo;
            }

            public CourseInfoBean getCourseInfoResponse() {
                return courseInfoResponse;
            }

            public void setCourseInfoResponse(CourseInfoBean courseInfoResponse) {
                this.courseInfoResponse = courseInfoResponse;
            }

            public List<String> getPaymentInfoList() {
                return paymentInfoList;
            }

            public void setPaymentInfoList(List<String> paymentInfoList) {
                this.paymentInfoList = paymentInfoList;
            }

            /**
             * The class picture and its thumbnail.
             */
            public static class PhotoBean {
                /**
                 * The two addresses are set separately; either one can be null without the other.
                 */
                private String url;
                private String thumbnailUrl;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getThumbnailUrl() {
                    return thumbnailUrl;
                }

                public void setThumbnailUrl(String thumbnailUrl) {
                    this.thumbnailUrl = thumbnailUrl;
                }
            }

            /**
             * The course type shown as a coloured tag.
             */
            public static class CourseInfoBean {
                private String typeId;
                private String typeName;
                /**
                 * Kept as text; this class does not turn it into a colour value.
                 */
                private String typeColor;

                public String getTypeId() {
                    return typeId;
                }

                public void setTypeId(String typeId) {
                    this.typeId = typeId;
                }

                public String getTypeName() {
                    return typeName;
                }

                public void setTypeName(String typeName) {
                    this.typeName = typeName;
                }

                public String getTypeColor() {
                    return typeColor;
                }

                public void setTypeColor(String typeColor) {
                    this.typeColor = typeColor;
                }
            }
        }
    }
}

/*
 * Holds the home page settings as one flat reply: six boolean switches, a list of shortcut beans,
 * four ad strings and a list of recommended entries. The nested CourseItem carries a Type enum
 * that decides whether its id is read as a course or a teacher, so the enum and the id have to be
 * read together. Getters and setters only store and return references, so unset fields keep Java's
 * defaults of false and null.
 */
package com.galdetia.doraemon.data.response.course;

import java.util.List;

/**
 * Reply of BaseSettingImmediate: module switches, the custom shortcuts, the guest ad and the recommended
 * courses shown on the home page.
 */
public class BaseSettingResponse {
    /**
     * Read through getGuestMode rather than an is-getter like the other five switches.
     */
    private boolean guestMode;
    private boolean pushEnabled;
    private boolean soundEnabled;
    private boolean animationsEnabled;
    private boolean adsEnabled;
    private boolean iconHidden;
    private List<BaseSettingModule> shortcuts;
    /**
     * The ad is four separate strings rather than a bean, and nothing here ties them to
     * adsEnabled, so they can hold values while ads are switched off.
     */
    private String adsType;
    private String adsTitle;
    private String adsImageUrl;
    private String adsLink;
    /**
     * Each entry is either a course or a teacher, as its Type says.
     */
    private List<CourseItem> courses;

    public boolean getGuestMode() {
        return guestMode;
    }

    public void setGuestMode(boolean guestMode) {
        this.guestMode = guestMode;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isAnimationsEnabled() {
        return animationsEnabled;
    }

    public void setAnimationsEnabled(boolean animationsEnabled) {
        this.animationsEnabled = animationsEnabled;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public boolean isIconHidden() {
        return iconHidden;
    }

    public void setIconHidden(boolean iconHidden) {
        this.iconHidden = iconHidden;
    }

    /**
     * Shortcuts keep the order of the list they were set with; the class neither sorts them nor
     * removes duplicates.
     */
    public List<BaseSettingModule> getShortcuts() {
        return shortcuts;
    }

    public void setShortcuts(List<BaseSettingModule> shortcuts) {
        this.shortcuts = shortcuts;
    }

    public String getAdsType() {
        return adsType;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public String getAdsTitle() {
        return adsTitle;
    }

    public void setAdsTitle(String adsTitle) {
        this.adsTitle = adsTitle;
    }

    public String getAdsImageUrl() {
        return adsImageUrl;
    }

    public void setAdsImageUrl(String adsImageUrl) {
        this.adsImageUrl = adsImageUrl;
    }

    public String getAdsLink() {
        return adsLink;
    }

    public void setAdsLink(String adsLink) {
        this.adsLink = adsLink;
    }

    public List<CourseItem> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseItem> courses) {
        this.courses = courses;
    }

    /**
     * One custom shortcut; {@code type} names a shortcut type (web, email, phone, fb, yt, ig, line).
     */
    public static class BaseSettingModule {
        /**
         * Kept as a string, not an enum, so an unknown shortcut type is stored as is, and no check
         * here limits it to the seven listed types.
         */
        private String type;
        private String title;
        private String subtitle;
        private String url;
        private String iconUrl;
        /**
         * Extra text of the shortcut, separate from title and subtitle and stored without any
         * formatting.
         */
        private String label;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * One recommended entry. {@code courseId} holds a course id for COURSE_INFO and a teacher id for
     * TEACHER_INFO; {@code name} and {@code imageUrl} are what the home page shows of it.
     */
    public static class CourseItem {
        /**
         * Decides how courseId is read, and a null type gives no rule for it.
         */
        private Type type;
        /**
         * One field serves both kinds of entry, so renaming or splitting it touches both the
         * course path and the teacher path.
         */
        private String courseId;
        private String name;
        private String imageUrl;

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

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

        /**
         * What a recommended entry opens.
         */
        public enum Type {
            /**
             * Exactly two constants in the order COURSE_INFO, TEACHER_INFO, so ordinal 0 is the
             * course and ordinal 1 the teacher.
             */
            COURSE_INFO, TEACHER_INFO
        }
    }
}

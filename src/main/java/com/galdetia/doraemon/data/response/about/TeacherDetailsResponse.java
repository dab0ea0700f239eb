/*
 * Holds the teacher information page in the same shape as the course page: a nested photo bean, a
 * name, two string lists and an HTML memo, each read back as the stored reference.
 */
package com.galdetia.doraemon.data.response.about;

import java.util.List;

/**
 * Teacher information page: photo, name, the stores and types of the teacher and a memo in HTML.
 */
public class TeacherDetailsResponse {
    private PhotoBean photo;
    private String name;
    /**
     * Both lists hold plain strings, and null and empty stay distinct because nothing here turns a
     * null list into an empty one.
     */
    private List<String> stores;
    private List<String> types;
    private String memo;

    public PhotoBean getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoBean photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getStores() {
        return stores;
    }

    public void setStores(List<String> stores) {
        this.stores = stores;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * The teacher photo.
     */
    public static class PhotoBean {
        /**
         * The photo address is reached through getPhoto and then getUrl.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

/*
 * Holds the course information page as five fields plus a nested picture bean. Each getter returns
 * the stored reference, and the picture's address sits one level down under image rather than on
 * the course itself.
 */
package com.galdetia.doraemon.data.response.about;

import java.util.List;

/**
 * Course information page: picture, name, the stores and types it belongs to and a memo in HTML.
 */
public class CourseDetailsResponse {
    private ImageBean image;
    private String name;
    private List<String> stores;
    private List<String> types;
    /**
     * Kept as raw HTML text; nothing here strips or parses the markup.
     */
    private String memo;

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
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
     * The course picture.
     */
    public static class ImageBean {
        /**
         * Reading the address takes two steps, getImage and then getUrl, and getImage returns null
         * if the image was never set.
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

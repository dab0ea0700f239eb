/*
 * Holds one banner's fields with a getter and setter for each, storing whatever value is given
 * without any checks or defaults.
 */
package com.galdetia.doraemon.adapter.banner;

/**
 * One banner of the home carousel: its picture and the link a tap opens.
 */
public class BannerItem {
    private String imageUrl;
    /**
     * Kept apart from imageUrl: each has its own accessors, and neither falls back to the other
     * when empty.
     */
    private String imageUri;
    private String linkUrl;
    private int count;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

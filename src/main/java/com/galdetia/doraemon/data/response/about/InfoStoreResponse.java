/*
 * Holds the store information page for display. Id, name, social links, website and memo are plain
 * strings, while phone, address and opening time are wrapped in TextBean. Two lists hold the
 * weekly hours and the pictures. Each getter returns the stored reference, and each setter
 * replaces it with no copy and no check. The summary opening time and the per-day detail are
 * separate fields, so nothing here keeps them in agreement.
 */
package com.galdetia.doraemon.data.response.about;

import java.util.List;

/**
 * Store information page: contact, address, links, pictures, a memo in HTML and the opening hours
 * of the seven days from Monday to Sunday.
 */
public class InfoStoreResponse {
    private String storeId;
    private String name;
    /**
     * Phone, address and opening time are wrapped, so reading the text takes a call such as
     * getPhone().getText(), and the wrapper itself is null until it is set.
     */
    private TextBean phone;
    private TextBean address;
    private TextBean openTime;
    /**
     * Its size is not checked here, so indexing it by weekday needs a bounds check first.
     */
    private List<OpenTimeDetailBean> openTimeDetail;
    private List<ImagesBean> images;
    /**
     * The social and website links are bare strings with no wrapper, unlike phone and address, and
     * any of them stays null until it is set.
     */
    private String facebook;
    private String youtube;
    private String instagram;
    private String line;
    private String website;
    private String memo;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TextBean getPhone() {
        return phone;
    }

    public void setPhone(TextBean phone) {
        this.phone = phone;
    }

    public TextBean getAddress() {
        return address;
    }

    public void setAddress(TextBean address) {
        this.address = address;
    }

    public TextBean getOpenTime() {
        return openTime;
    }

    public void setOpenTime(TextBean openTime) {
        this.openTime = openTime;
    }

    public List<OpenTimeDetailBean> getOpenTimeDetail() {
        return openTimeDetail;
    }

    public void setOpenTimeDetail(List<OpenTimeDetailBean> openTimeDetail) {
        this.openTimeDetail = openTimeDetail;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * A text shown as is.
     */
    public static class TextBean {
        /**
         * The one text value shared by the phone, address and opening-time wrappers.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * A store picture.
     */
    public static class ImagesBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Opening hours of one weekday; a non-empty color marks today.
     */
    public static class OpenTimeDetailBean {
        /**
         * Day name and description are kept as text, and nothing here parses them into a day
         * number or a time.
         */
        private String dayOfWeek;
        private String openTimeDesc;
        /**
         * Kept as a string and not parsed into a color value here.
         */
        private String color;

        public String getDayOfWeek() {
            return dayOfWeek;
        }

        public void setDayOfWeek(String dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public String getOpenTimeDesc() {
            return openTimeDesc;
        }

        public void setOpenTimeDesc(String openTimeDesc) {
            this.openTimeDesc = openTimeDesc;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}

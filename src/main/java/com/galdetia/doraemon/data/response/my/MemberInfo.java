/*
 * Holds the member profile reply: a picture, name, sex code, birthday, contact fields and a list
 * of partners, each partner with their own sex, name and birthday. Values are stored and returned
 * without checks or conversion.
 */
package com.galdetia.doraemon.data.response.my;

import java.util.List;

/**
 * Reply of GetMemberInformation: the member's profile and partners, also cached as JSON under infoMember.
 * {@code sex} is -1 (not set), 0 or 1; {@code image} may be null.
 */
public class MemberInfo {
    private ImageBean image;
    private String name;
    /**
     * An int defaults to 0, so a new MemberInfo reads 0, not the -1 for not set, until setSex is
     * called.
     */
    private int sex;
    /**
     * Plain text; no date parsing happens here.
     */
    private String birthday;
    private String email;
    private String city;
    private String address;
    /**
     * contactName and contactPhone are separate strings with no format check.
     */
    private String contactName;
    private String contactPhone;
    /**
     * Null until set. getPartners returns the stored list itself, so changes made through it show
     * in this object.
     */
    private List<Partner> partners;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public List<Partner> getPartners() {
        return partners;
    }

    public void setPartners(List<Partner> partners) {
        this.partners = partners;
    }

    /**
     * The member's picture.
     */
    public static class ImageBean {
        /**
         * Null until set, and the outer image field may be null too, so reaching the URL takes two
         * null checks.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A partner the member books with.
     */
    public static class Partner {
        /**
         * A partner's sex is a String while the member's is an int, so the two can't be compared
         * directly.
         */
        private String sex;
        private String name;
        private String birthday;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
    }
}

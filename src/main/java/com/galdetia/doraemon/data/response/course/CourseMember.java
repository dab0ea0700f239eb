/*
 * Holds four strings about one member, each read and written through its own getter and setter
 * with no checks, so any of them may be null; nothing here derives displayName from name or the
 * reverse.
 */
package com.galdetia.doraemon.data.response.course;

/**
 * A member (the booker or a partner) on a booking.
 */
public class CourseMember {
    private String id;
    private String name;
    private String displayName;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

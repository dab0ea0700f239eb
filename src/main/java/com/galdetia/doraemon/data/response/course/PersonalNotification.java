/*
 * Carries one personal notification through paired getters and setters that store and return
 * fields unchanged; id is a primitive int, so an unset id reads 0 while content and timestamp read
 * null.
 */
package com.galdetia.doraemon.data.response.course;

/**
 * A personal notification; {@code id} is the paging cursor.
 */
public class PersonalNotification {
    private int id;
    private String content;
    private String timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

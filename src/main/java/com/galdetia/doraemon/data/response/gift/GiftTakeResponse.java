package com.galdetia.doraemon.data.response.gift;

/**
 * Reply of GiftTake: the message shown after a gift is taken.
 */
public class GiftTakeResponse {
    /**
     * Either text stays null when the reply omits it; check before showing.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

package com.galdetia.doraemon.data.response.course;

/**
 * Reply of CancelReservationCourse: a result code and the message to show.
 */
public class CancelResponse {
    /**
     * Primitive int: a reply without a code reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    private int code;
    /**
     * May be null when never set, so getTitle needs a guard.
     */
    private ListItemBean listItem;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ListItemBean getListItem() {
        return listItem;
    }

    public void setListItem(ListItemBean listItem) {
        this.listItem = listItem;
    }

    /**
     * The message shown after cancelling.
     */
    public static class ListItemBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

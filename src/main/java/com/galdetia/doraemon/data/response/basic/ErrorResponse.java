package com.galdetia.doraemon.data.response.basic;

import java.util.List;

/**
 * Message the server sends for a refused request, and for the two calls that answer with a dialog.
 * {@code message} is shown as a toast (type 0) or a dialog with buttons; {@code error} is what the
 * QR screens show.
 */
public class ErrorResponse {
    /**
     * Either field can stay null, so check the one the screen reads before using it.
     */
    private MessageBean message;
    private ErrorBean error;

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    /**
     * Toast or dialog text (as ErrorBean) and the dialog buttons.
     */
    public static class MessageBean extends ErrorBean {
        /**
         * Inherits type, title and content, so a MessageBean can be used wherever an ErrorBean is
         * read.
         */
        private List<ButtonsBean> buttons;

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        public void setButtons(List<ButtonsBean> buttons) {
            this.buttons = buttons;
        }

        /**
         * A dialog button and the action it triggers.
         */
        public static class ButtonsBean {
            private String title;
            /**
             * Actions and target views are plain strings for Android; nothing here checks them
             * against a known set.
             */
            private String androidAction;
            private String androidTargetView;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAndroidAction() {
                return androidAction;
            }

            public void setAndroidAction(String androidAction) {
                this.androidAction = androidAction;
            }

            public String getAndroidTargetView() {
                return androidTargetView;
            }

            public void setAndroidTargetView(String androidTargetView) {
                this.androidTargetView = androidTargetView;
            }
        }
    }

    /**
     * Toast (type 0) or dialog text of the QR screens.
     */
    public static class ErrorBean {
        /**
         * A bean whose type is never set reads as 0, the toast type.
         */
        private int type;
        private String title;
        private String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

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
}

/*
 * Holds the home banner carousel as a tree of plain beans: the response owns a list of slides, and
 * each slide owns a link and a photo with two address strings. Every getter returns the stored
 * reference, so a field that was never set reads as null for the caller.
 */
package com.galdetia.doraemon.data.response;

import java.util.List;

/**
 * Home banner carousel: the slides and the interval between them in seconds.
 */
public class BannerPictureResponse {
    private List<SlideshowBean> slideshow;
    /**
     * Seconds between slides; as an int it reads 0 if it is never set.
     */
    private int interval;

    public List<SlideshowBean> getSlideshow() {
        return slideshow;
    }

    public void setSlideshow(List<SlideshowBean> slideshow) {
        this.slideshow = slideshow;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * One slide: its picture and the link it opens.
     */
    public static class SlideshowBean {
        private PhotoBean photo;
        private String linkURL;

        public PhotoBean getPhoto() {
            return photo;
        }

        public void setPhoto(PhotoBean photo) {
            this.photo = photo;
        }

        public String getLinkURL() {
            return linkURL;
        }

        public void setLinkURL(String linkURL) {
            this.linkURL = linkURL;
        }

        /**
         * The slide picture, by URL and by URI.
         */
        public static class PhotoBean {
            /**
             * The two address strings are kept side by side, and neither getter falls back to the
             * other when one of them is null.
             */
            private String url;
            private String uri;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUri() {
                return uri;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }
        }
    }
}

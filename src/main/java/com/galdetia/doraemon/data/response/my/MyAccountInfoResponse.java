/*
 * Holds the My page reply: greeting texts, an optional link, status texts and two optional lists,
 * one of CardInfo cards and one of TicketInfo tickets. Every field is stored and returned as is.
 * The class does no filtering, so the pending and voided-entry rules for tickets are left to the
 * code that reads the list.
 */
package com.galdetia.doraemon.data.response.my;

import com.galdetia.doraemon.data.response.my.card.CardInfo;

import java.util.List;

/**
 * Reply of MyAccountInfo: the My page's greeting, link, cards and tickets (cached as JSON under
 * myWalletWithPointType). {@code cards} and {@code tickets} may be null.
 */
public class MyAccountInfoResponse {
    private String name;
    private String welcome;
    private String notice;
    /**
     * False until set; linkText and linkUrl are stored whatever this flag holds.
     */
    private boolean showLink;
    private String linkText;
    /**
     * Raw text; no URL parsing or check is done here.
     */
    private String linkUrl;
    private String statusText;
    private String description;
    /**
     * Both lists may be null, so callers check before counting or looping; here null and an empty
     * list are different states.
     */
    private List<CardInfo> cards;
    private List<TicketInfo> tickets;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isShowLink() {
        return showLink;
    }

    public void setShowLink(boolean showLink) {
        this.showLink = showLink;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CardInfo> getCards() {
        return cards;
    }

    public void setCards(List<CardInfo> cards) {
        this.cards = cards;
    }

    public List<TicketInfo> getTickets() {
        return tickets;
    }

    public void setTickets(List<TicketInfo> tickets) {
        this.tickets = tickets;
    }

    /**
     * One ticket; status -2 is pending, {@code expired} may be null, and an empty code on the last
     * ticket marks the voided-tickets entry.
     */
    public static class TicketInfo {
        /**
         * The empty code on the last ticket is only a convention; nothing here sets or checks it,
         * and code.isEmpty() throws on a null code, so test for null first.
         */
        private String code;
        private String title;
        private String content;
        private String period;
        private String note;
        /**
         * An int that defaults to 0, so a ticket whose status was never set reads 0, not -2.
         */
        private int status;
        /**
         * A boxed Boolean, so null, true and false are three separate states. Unboxing null, as in
         * if (t.getExpired()), throws NullPointerException.
         */
        private Boolean expired;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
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

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Boolean getExpired() {
            return expired;
        }

        public void setExpired(Boolean expired) {
            this.expired = expired;
        }
    }
}

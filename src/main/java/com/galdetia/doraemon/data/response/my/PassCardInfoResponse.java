package com.galdetia.doraemon.data.response.my;

import com.galdetia.doraemon.data.response.my.passcard.PassCardInfo;
import com.galdetia.doraemon.data.response.my.passcard.PassCardItem;

import java.util.List;

/**
 * Reply of PassCardInfo, cached as JSON under passCardInfos: the member's pass cards. The home page reads
 * them as {@link PassCardItem}s and the pass card page as {@link PassCardInfo}s; both read the same list.
 */
public class PassCardInfoResponse {
    private List<PassCardItem> passCards;
    private String statusText;
    private String description;

    /**
     * Getter and setter names differ, so getItems has no matching setter and setPassCards pairs
     * with getPassCards.
     */
    public List<PassCardItem> getItems() {
        return passCards;
    }

    public void setPassCards(List<PassCardItem> passCards) {
        this.passCards = passCards;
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

    /**
     * The same list as {@link #getItems()}.
     */
    public List<? extends PassCardInfo> getPassCards() {
        // Compiles only because PassCardItem is a subtype of PassCardInfo; the wildcard hands out
        // the list without copying but lets callers add nothing except null.
        return passCards;
    }
}

package com.galdetia.doraemon.data.response;

/**
 * Reply of the version check: whether this app version is the latest and whether an update is forced.
 */
public class VersionResponse {
    private boolean latest;
    /**
     * Both flags default to false, so a reply that sets neither reads as not latest and not
     * forced.
     */
    private boolean forceUpdate;

    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}

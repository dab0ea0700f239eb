package com.galdetia.doraemon.search.dialog;

/**
 * What a search result dialog looks for: by course, teacher or time, the course or teacher id,
 * the title it shows, the store (its id as the search keyword, its name for display) and the time
 * window.
 */
public class SearchRequest {

    public enum ChatTarget {
        COURSE, TEACHER, TIME
    }

    /**
     * Fixed at construction; every other field starts null and is set afterwards.
     */
    private final ChatTarget searchType;
    private String targetId;
    private String title;
    private String storeName;
    /**
     * Holds the store's id, not its name; storeName is only for display.
     */
    private String keyword;
    /**
     * startTime and endTime are text; nothing here checks their format or that one comes before
     * the other.
     */
    private String startTime;
    private String endTime;

    public SearchRequest(ChatTarget searchType) {
        this.searchType = searchType;
    }

    public ChatTarget getSearchType() {
        return searchType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}

package com.galdetia.doraemon.data.response;

/**
 * Course type label of a search result: its name and whether it is shown.
 */
public class CourseType {
    /**
     * Defaults to false, so a label whose visibility is never set stays hidden.
     */
    private boolean visible;
    private String name;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

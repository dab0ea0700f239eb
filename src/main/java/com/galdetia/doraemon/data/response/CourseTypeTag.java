package com.galdetia.doraemon.data.response;

/**
 * Course type tag of a search result: name, colour and id of the type.
 */
public class CourseTypeTag {
    private String typeName;
    private String typeColor;
    private String typeId;

    public CourseTypeTag() {
    }

    public CourseTypeTag(String typeName, String typeColor, String typeId) {
        this.typeName = typeName;
        this.typeColor = typeColor;
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}

package com.galdetia.doraemon.data.response;

import android.text.TextUtils;

/**
 * Course type label of a search result, made from the schedule's course type: named after the
 * type and shown when the type has a name.
 */
public class CourseTypeTag extends CourseType {

    public CourseTypeTag(String typeName, String typeColor, String typeId) {
        setName(typeName);
        // Both null and empty names hide the label, so an unnamed type is never shown.
        setVisible(!TextUtils.isEmpty(typeName));
    }
}

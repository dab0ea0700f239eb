package com.galdetia.doraemon.data.response.my.passcard;

/**
 * A pass card as the home page reads it: the same data as {@link PassCardInfo}, under the names the home
 * page uses.
 */
public class PassCardItem extends PassCardInfo {
    /**
     * Each getter returns the inherited value unchanged, so a change to a PassCardInfo getter
     * changes what the home page reads.
     */
    public String getExpiryDate() {
        return getExpiredDate();
    }

    public String getViewTypeName() {
        return getViewType();
    }

    /**
     * The Hex names add nothing; the value is the same string the parent holds.
     */
    public String getTagTextColorHex() {
        return getTagTextColor();
    }

    public String getLayoutBackgroundColorHex() {
        return getLayoutBackgroundColor();
    }

    public String getInfoTextColorHex() {
        return getInfoTextColor();
    }

    public String getTitleColorHex() {
        return getTitleColor();
    }

    public String getDeductionColorHex() {
        return getDeductionColor();
    }

    public String getContentColorHex() {
        return getContentColor();
    }
}

/*
 * Holds one My page card. Its usage type and view type select how it is shown, and its picture
 * comes as a URL string and an optional image object. It also holds eight texts, a count, a ticket
 * type and six colour strings. No value is derived or validated here; each getter returns its
 * field as stored. PassCardInfo has the same shape, but with expiredDate in place of date and no
 * ticketType.
 */
package com.galdetia.doraemon.data.response.my.card;

/**
 * A card on the My page. {@code usageType} is 1 (points), 2 (count) or 3 (month), {@code viewType} is A, B, C
 * or empty, the colours are colour strings such as #RRGGBB, and {@code image} may be null.
 */
public class CardInfo {
    /**
     * An int that defaults to 0, which is outside 1 to 3, so a card whose type was never set
     * matches none of the three kinds.
     */
    private int usageType;
    /**
     * imageUrl and image are two separate sources for the picture; this class keeps both and
     * prefers neither.
     */
    private String imageUrl;
    private ImageBean image;
    private String title;
    private String deduction;
    private String date;
    private String contentText;
    /**
     * Defaults to 0; nothing here ties it to usageType or keeps it from going negative.
     */
    private int count;
    private String usageNote;
    private String infoText;
    private String reserved;
    private String description;
    /**
     * An int with no range given here; it is 0 until set.
     */
    private int ticketType;
    /**
     * Null until set, which is none of A, B, C or empty, and a switch on a null String throws
     * NullPointerException.
     */
    private String viewType;
    /**
     * All six colours are raw strings. A value like #1A2B3C is a hash followed by red, green and
     * blue as two hex digits each. Parsing into a colour happens where the value is used.
     */
    private String tagTextColor;
    private String layoutBackgroundColor;
    private String infoTextColor;
    private String titleColor;
    private String deductionColor;
    private String contentColor;

    public int getUsageType() {
        return usageType;
    }

    public void setUsageType(int usageType) {
        this.usageType = usageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUsageNote() {
        return usageNote;
    }

    public void setUsageNote(String usageNote) {
        this.usageNote = usageNote;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getTagTextColor() {
        return tagTextColor;
    }

    public void setTagTextColor(String tagTextColor) {
        this.tagTextColor = tagTextColor;
    }

    public String getLayoutBackgroundColor() {
        return layoutBackgroundColor;
    }

    public void setLayoutBackgroundColor(String layoutBackgroundColor) {
        this.layoutBackgroundColor = layoutBackgroundColor;
    }

    public String getInfoTextColor() {
        return infoTextColor;
    }

    public void setInfoTextColor(String infoTextColor) {
        this.infoTextColor = infoTextColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getDeductionColor() {
        return deductionColor;
    }

    public void setDeductionColor(String deductionColor) {
        this.deductionColor = deductionColor;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    /**
     * The card's picture.
     */
    public static class ImageBean {
        /**
         * Named uri, unlike imageUrl above; null until set.
         */
        private String uri;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}

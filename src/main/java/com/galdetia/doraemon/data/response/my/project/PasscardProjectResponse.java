/*
 * Plain holder of one pass card's details. Each field has a getter and a setter that only read or
 * write it, with no checks or conversion, so the values come back exactly as they were set.
 * TicketProjectResponse extends this class, so every field here is also present on a ticket reply.
 */
package com.galdetia.doraemon.data.response.my.project;

/**
 * Reply of MyPasscardProjectContent: the details of one pass card. Status 1 adds the tip row.
 */
public class PasscardProjectResponse {
    /**
     * Reads 0 until set, so an absent status cannot be told apart from a status of 0.
     */
    private int status;
    private String tip;
    private String tipTitle;
    private String projectName;
    /**
     * Card number, times, prices and periods are all kept as text; nothing here parses or formats
     * them, and each stays null until its setter runs.
     */
    private String cardNo;
    private String duration;
    private String storeName;
    private String purchaseTime;
    private String purchaseWay;
    private String price;
    private String period;
    private String nextPayTime;
    private String failPeriod;
    /**
     * An int, unlike the text price, so it reads 0 when never set.
     */
    private int unpaidAmount;
    /**
     * False unless set to true.
     */
    private boolean codeVisible;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseWay() {
        return purchaseWay;
    }

    public void setPurchaseWay(String purchaseWay) {
        this.purchaseWay = purchaseWay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getNextPayTime() {
        return nextPayTime;
    }

    public void setNextPayTime(String nextPayTime) {
        this.nextPayTime = nextPayTime;
    }

    public String getFailPeriod() {
        return failPeriod;
    }

    public void setFailPeriod(String failPeriod) {
        this.failPeriod = failPeriod;
    }

    public int getUnpaidAmount() {
        return unpaidAmount;
    }

    public void setUnpaidAmount(int unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }

    public boolean isCodeVisible() {
        return codeVisible;
    }

    public void setCodeVisible(boolean codeVisible) {
        this.codeVisible = codeVisible;
    }
}

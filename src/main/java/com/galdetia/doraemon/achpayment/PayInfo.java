package com.galdetia.doraemon.achpayment;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What an online payment pays for: the schedule booked (the item), its course name and store, the
 * seats and amount, the store's invoice mode (-1 none, 0 paper, 1 electronic), the payment note
 * the schedule info gave, and the partners booked with it.
 */
public class PayInfo implements Serializable {
    private final String scheduleId;
    private final String courseName;
    private final String storeId;
    private final int count;
    private final int amount;
    private final int invoiceMode;
    private final String description;
    private final List<String> partnerIds;

    public PayInfo(String scheduleId, String courseName, String storeId, Integer count, Integer amount, int invoiceMode,
                   String description, List<String> partnerIds) {
        this.scheduleId = scheduleId;
        this.courseName = courseName;
        this.storeId = storeId;
        this.count = count;
        this.amount = amount;
        this.invoiceMode = invoiceMode;
        this.description = description;
        this.partnerIds = partnerIds == null ? new ArrayList<>() : partnerIds;
    }

    public String getItemId() {
        return scheduleId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getBranchId() {
        return storeId;
    }

    public int getCount() {
        return count;
    }

    public int getAmount() {
        return amount;
    }

    public int getInvoiceMode() {
        return invoiceMode;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The partners booked with the seats, as their ids joined by commas.
     */
    public String getCourseId() {
        return TextUtils.join(",", partnerIds);
    }
}

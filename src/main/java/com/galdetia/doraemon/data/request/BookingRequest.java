package com.galdetia.doraemon.data.request;

/**
 * Online (ACH) payment and booking of a schedule: the amount to pay, the payer's contact data, the
 * invoice choice and the number of seats.
 */
public class BookingRequest {
    private String itemId;
    private Amount amount;
    /**
     * Integer, not int, so price and total may be null.
     */
    private Integer price;
    private Integer total;
    private int discount;
    private String remark;
    private String note;
    private String email;
    private String name;
    private String phone;
    private String invoiceType;
    private String invoiceCode;
    private String secondaryInvoiceCode;
    /**
     * The number of seats booked.
     */
    private int count;
    private String courseId;

    /**
     * Every field is given here and there are no setters, so a request cannot change once built.
     */
    public BookingRequest(String itemId, Amount amount, Integer price, Integer total, int discount,
                          String remark, String note, String email, String name, String phone,
                          String invoiceType, String invoiceCode, String secondaryInvoiceCode,
                          int count, String courseId) {
        this.itemId = itemId;
        this.amount = amount;
        this.price = price;
        this.total = total;
        this.discount = discount;
        this.remark = remark;
        this.note = note;
        this.email = email;
        this.name = name;
        this.phone = phone;
        this.invoiceType = invoiceType;
        this.invoiceCode = invoiceCode;
        this.secondaryInvoiceCode = secondaryInvoiceCode;
        this.count = count;
        this.courseId = courseId;
    }

    /**
     * The amount to pay, in whole currency units.
     */
    public static class Amount {
        /**
         * A Long, so the value may be null.
         */
        private Long value;

        public Amount(Long value) {
            this.value = value;
        }
    }
}

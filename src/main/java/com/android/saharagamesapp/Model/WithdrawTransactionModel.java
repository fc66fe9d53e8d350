/*
 * Holds one withdraw request as eleven Strings fixed at construction: its number, amount, status,
 * payment method, remark and date, the account and wallet numbers, and the receipt. Nothing is
 * parsed, so amounts and dates stay as received text.
 */
package com.android.saharagamesapp.Model;

/**
 * One withdraw request row.
 */
public class WithdrawTransactionModel {
    private String request_number, request_amount, request_status, payment_method, remark, insert_date, ac_number, paytm_number, google_pay_number, phone_pay_number, payment_receipt;

    /**
     * Eleven String parameters in field order, request number first and receipt last; since every
     * one is a String, arguments out of place are not caught at compile time.
     */
    public WithdrawTransactionModel(String request_number, String request_amount, String request_status, String payment_method, String remark, String insert_date, String ac_number, String paytm_number, String google_pay_number, String phone_pay_number, String payment_receipt) {
        this.request_number = request_number;
        this.request_amount = request_amount;
        this.request_status = request_status;
        this.payment_method = payment_method;
        this.remark = remark;
        this.insert_date = insert_date;
        this.ac_number = ac_number;
        this.paytm_number = paytm_number;
        this.google_pay_number = google_pay_number;
        this.phone_pay_number = phone_pay_number;
        this.payment_receipt = payment_receipt;
    }

    public String getRequest_number() {
        return request_number;
    }

    public String getRequest_amount() {
        return request_amount;
    }

    public String getRequest_status() {
        return request_status;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getRemark() {
        return remark;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public String getAc_number() {
        return ac_number;
    }

    public String getPaytm_number() {
        return paytm_number;
    }

    public String getGoogle_pay_number() {
        return google_pay_number;
    }

    public String getPhone_pay_number() {
        return phone_pay_number;
    }

    public String getPayment_receipt() {
        return payment_receipt;
    }
}

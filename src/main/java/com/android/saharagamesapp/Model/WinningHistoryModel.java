/*
 * Holds one history row of note, request number, amount and date, all Strings fixed by the
 * constructor and read through getters.
 */
package com.android.saharagamesapp.Model;

/**
 * One bid or win history row.
 */
public class WinningHistoryModel {
    private String transaction_note, tx_request_number, amount, wining_date;

    /**
     * The four String arguments go in field order; a swap compiles unnoticed.
     */
    public WinningHistoryModel(String transaction_note, String tx_request_number, String amount, String wining_date) {
        this.transaction_note = transaction_note;
        this.tx_request_number = tx_request_number;
        this.amount = amount;
        this.wining_date = wining_date;
    }

    public String getTransaction_note() {
        return transaction_note;
    }

    public String getTx_request_number() {
        return tx_request_number;
    }

    public String getAmount() {
        return amount;
    }

    public String getWining_date() {
        return wining_date;
    }
}

/*
 * Holds one notice's title, message and dates as Strings, fixed at construction and read only
 * through getters.
 */
package com.android.saharagamesapp.Model;

/**
 * One notice row.
 */
public class NoticeModel {
    private String notice_title, notice_msg, notice_date, insert_date;

    /**
     * Argument order is title, message, notice date, insert date; all are Strings, so a swap is
     * not caught by the compiler.
     */
    public NoticeModel(String notice_title, String notice_msg, String notice_date, String insert_date) {
        this.notice_title = notice_title;
        this.notice_msg = notice_msg;
        this.notice_date = notice_date;
        this.insert_date = insert_date;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_msg() {
        return notice_msg;
    }

    public String getNotice_date() {
        return notice_date;
    }
}

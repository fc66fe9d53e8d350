/*
 * Holds one notification's message and insert date as Strings, set once by the constructor and
 * read through getters.
 */
package com.android.saharagamesapp.Model;

/**
 * One notification row.
 */
public class NotificationModel {
    private String msg, insert_date;

    public NotificationModel(String msg, String insert_date) {
        this.msg = msg;
        this.insert_date = insert_date;
    }

    public String getMsg() {
        return msg;
    }

    public String getInsert_date() {
        return insert_date;
    }
}

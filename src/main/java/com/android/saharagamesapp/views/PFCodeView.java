/*
 * Keeps the typed M-PIN digits as a string of at most four and mirrors them in four marks built in
 * code. input, delete and clearCode change the string. Each change redraws the marks and, if a
 * listener is set, tells it whether the code is now complete.
 */
package com.android.saharagamesapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The M-PIN display of the PIN pad: up to 4 digits, one filled or empty mark per place.
 */
public class PFCodeView extends LinearLayout {
    private static final int CODE_LENGTH = 4;
    private final TextView[] marks = new TextView[CODE_LENGTH];
    private String mCode = "";
    private OnPFCodeListener mListener;

    public interface OnPFCodeListener {
        void onCodeCompleted(String code);
        void onCodeNotCompleted(String code);
    }

    public PFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < CODE_LENGTH; i++) {
            marks[i] = new TextView(context);
            marks[i].setTextSize(24);
            marks[i].setPadding(16, 0, 16, 0);
            addView(marks[i]);
        }
        showMarks();
    }

    /**
     * Digits past four are dropped without a callback: with "1234" entered, input("5") returns 4
     * and changes nothing.
     */
    public int input(String digit) {
        if (mCode.length() < CODE_LENGTH) {
            mCode += digit;
            onChanged();
        }
        return mCode.length();
    }

    public int delete() {
        if (mCode.length() > 0) {
            mCode = mCode.substring(0, mCode.length() - 1);
            onChanged();
        }
        return mCode.length();
    }

    /**
     * Unlike delete, this always notifies, so clearing an empty code still calls
     * onCodeNotCompleted with an empty string.
     */
    public void clearCode() {
        mCode = "";
        onChanged();
    }

    public void setListener(OnPFCodeListener listener) {
        mListener = listener;
    }

    private void showMarks() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Places below the code length show a filled circle and the rest a hollow one: two
            // digits give two filled marks, then two hollow.
            marks[i].setText(i < mCode.length() ? "\u25CF" : "\u25CB");
        }
    }

    private void onChanged() {
        showMarks();
        if (mListener == null) {
            return;
        }
        if (mCode.length() == CODE_LENGTH) {
            mListener.onCodeCompleted(mCode);
        } else {
            mListener.onCodeNotCompleted(mCode);
        }
    }
}

/*
 * An AppCompatEditText that tells registered EditTextInterface listeners when text is pasted
 * through the context menu. Copy and cut reach hooks that do nothing.
 */
package com.android.saharagamesapp.Utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

public class EditTextCustom extends AppCompatEditText {
    public EditTextCustom(Context context) {
        super(context);
    }

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Listeners are never removed, and registering the same one twice makes it fire twice per
     * paste.
     */
    ArrayList<EditTextInterface> listeners = new ArrayList<>();

    public void addListener(EditTextInterface listener) {
        try {
            listeners.add(listener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first, so the pasted text is already in the field by the time the listeners
        // are called.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
                onTextPaste();
                break;
            case android.R.id.copy:
                onTextCopy();
                break;
            case android.R.id.cut:
                onTextCut();
                break;
        }
        // The superclass's consumed flag is returned unchanged, so the standard paste, copy and
        // cut behavior stays in effect.
        return consumed;
    }

    public void onTextPaste() {
        // Listeners are called in the order they were added.
        for (EditTextInterface listener : listeners) {
            listener.onUpdate();
        }
    }

    public void onTextCopy() {

    }

    public void onTextCut() {

    }
}

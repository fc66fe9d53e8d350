/*
 * A callback with no arguments that EditTextCustom fires after a context-menu paste.
 */
package com.android.saharagamesapp.Utility;

public interface EditTextInterface {
    public void onUpdate();
}

/*
 * Drives the security PIN keypad through WalletTest.press and counts filled circles in code_view
 * to follow what has been entered. The pinenter preference reads "1" while the screen waits for
 * the PIN, stays "1" after a wrong PIN, and is removed once the right PIN opens Home. A second
 * test only checks that the M-PIN setup screen opens.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.saharagamesapp.APPActivity.Home;
import com.android.saharagamesapp.APPActivity.SecurityPin;
import com.android.saharagamesapp.APPActivity.SetMpinActivity;

import org.junit.Test;

public class PinTest extends AppTestBase {

    @Test
    public void wrongPinShakesAndClearsRightPinOpensHome() {
        signIn();
        SecurityPin a = start(SecurityPin.class, "screen", "1");
        assertEquals("1", prefs().getString("pinenter", null));
        ViewGroup code = a.findViewById(R.id.code_view);
        // Two digits fill two circles and show the delete button; two deletes empty the code and
        // hide the button again.
        WalletTest.press(a, "12");
        assertEquals(2, filled(code));
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_delete).getVisibility());
        click(a, R.id.button_delete);
        click(a, R.id.button_delete);
        assertEquals(View.GONE, a.findViewById(R.id.button_delete).getVisibility());

        WalletTest.press(a, "4321");
        // Four digits are checked at once: a wrong PIN empties every circle, starts an animation
        // on code_view, starts no activity and keeps pinenter.
        assertEquals(0, filled(code));
        assertNotNull(code.getAnimation());
        assertNull(next(a));
        assertEquals("1", prefs().getString("pinenter", null));

        WalletTest.press(a, READY_PIN);
        assertNull(prefs().getString("pinenter", null));
        assertEquals(Home.class.getName(), next(a).getComponent().getClassName());
    }

    /**
     * Counts the children of code_view whose text is the filled circle U+25CF; every child is cast
     * to TextView, so the view must hold only TextViews.
     */
    private static int filled(ViewGroup code) {
        int n = 0;
        for (int i = 0; i < code.getChildCount(); i++) if (((TextView) code.getChildAt(i)).getText().toString().equals("\u25CF")) n++;
        return n;
    }

    @Test
    public void setMpinScreenOpens() {
        assertTrue(shows(start(SetMpinActivity.class), "Set M-PIN"));
    }
}

/*
 * Starts each screen in SCREENS with the extras that its caller passes, after signing in and
 * setting every backend request to fail with code 0. For each one it checks that the content view
 * was given a size above zero. A row is the activity class followed by extra names and values in
 * turn, all strings; they are copied into the array passed to start.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.android.saharagamesapp.APPActivity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Every screen of the manifest opens as its caller opens it and lays out, with no backend to reach. */
public class ScreensTest extends AppTestBase {

    /**
     * Each element after the class must be a String, because the loop casts every one; names and
     * values alternate, e.g. "screen", "1".
     */
    private static final Object[][] SCREENS = {
            {MainActivity.class}, {LoginActivity.class, "val", "spalsh"}, {SignInActivity.class},
            {OtpActivity.class, "name", "Asha", "email", "a@b.in", "mobile", "9000000002", "pass", "pw123456", "pin", "1234", "otp", "1111"},
            {GetOtpActivity.class}, {EnterOtp.class, "mobile", READY_MOBILE, "otp", "1111"},
            {ChangePasswordActivity.class, "mobile", READY_MOBILE}, {Home.class},
            {Dashboard.class, "id", "1", "title", "Morning Star"}, {DashboardStarline.class, "id", "11", "title", "10:00 AM"},
            {DashboardGaliDisswar.class, "id", "21", "title", "Gali"}, {StarlineGame.class}, {GaliDisswarGameActivity.class},
            {WebViewActivity.class, "id", "about:blank"}, {BithistoryStar.class, "screen", "1"}, {BithistoryGaliDisswar.class},
            {Winhistorystar.class, "screen", "2"}, {WinHistoryGaliDisswar.class}, {AddPointActivity.class}, {Withdrawpoint.class},
            {TransferPoints.class}, {SecurityPin.class, "screen", "1"}, {SetMpinActivity.class},
            {ImageDisplay.class, "image", "receipt.png"}, {DepositHistory.class}, {PBankDetail.class},
            {UpiPayment.class, "upi_type", "1"}, {Profile.class}, {ChangePossword.class}, {Notice.class},
            {Notification.class}, {Gamerates.class, "screen", "1"}, {Howtoplay.class}, {ContactusActivity.class}, {Enquiry.class},
    };

    @Test
    public void everyScreenOpensWithoutABackend() throws Exception {
        signIn();
        // Code 0 fails every request, so a screen that loads data must still lay out without it.
        backendFails(0);
        for (Object[] s : SCREENS) {
            // The extras array is one shorter than the row, since element 0 is the class.
            String[] extras = new String[s.length - 1];
            for (int i = 1; i < s.length; i++) extras[i - 1] = (String) s[i];
            @SuppressWarnings("unchecked")
            Activity a = start((Class<? extends Activity>) s[0], extras);
            View content = a.findViewById(android.R.id.content);
            // A positive width and height of android.R.id.content shows that layout ran; the
            // message names the class that failed.
            assertTrue(s[0] + " lays out its screen", content.getWidth() > 0 && content.getHeight() > 0);
        }
    }
}

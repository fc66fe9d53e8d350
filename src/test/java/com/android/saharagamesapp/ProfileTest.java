/*
 * Covers the bank detail, UPI, profile and change password screens: saving through the test
 * server's payment_details and user records, reopening a screen to see the saved values return,
 * refusing bad input before any request goes out, and reporting failed requests. Screens that load
 * data as they open are passed through loaded, which waits for their progress dialog to close, so
 * typing only starts after the response has filled the fields. Messages are awaited through
 * expect, which moves the looper forward so that, in the loops, each snackbar can make way for the
 * next.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.saharagamesapp.APPActivity.ChangePossword;
import com.android.saharagamesapp.APPActivity.Home;
import com.android.saharagamesapp.APPActivity.PBankDetail;
import com.android.saharagamesapp.APPActivity.Profile;
import com.android.saharagamesapp.APPActivity.UpiPayment;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Jobs 15 to 18: bank details, UPI numbers, profile, change password; their field checks and failures. */
public class ProfileTest extends AppTestBase {

    /**
     * BANK and BANK_VALUES are parallel, so field i gets value i; the server keys in
     * bankDetailsSavedAndShownAgain follow the same order, from bank name to IFSC.
     */
    static final int[] BANK = {R.id.edtbankname, R.id.edtbranch, R.id.edtholder, R.id.edtacnumber, R.id.edtifsc};
    static final String[] BANK_VALUES = {"State Bank", "MG Road, Pune", "Asha Verma", "001234567890", "SBIN0000123"};

    /** Waits until the screen's progress dialog is closed, i.e. its request has been answered. */
    private static <T extends Activity> T loaded(T a) {
        // getLatestDialog is the last dialog shown in the process, so the screen's progress dialog
        // must be the most recent dialog and must already have been shown.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /** Waits for the message, letting time pass so that an earlier snackbar can leave. */
    private static void expect(Activity a, String msg) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shows(a, msg);
        });
    }

    /**
     * The user's payment row is row 0 of payment_details; the bank and UPI saves are read back
     * from it.
     */
    private JsonObject details() {
        return server.table("payment_details").get(0).getAsJsonObject();
    }

    @Test
    public void bankDetailsSavedAndShownAgain() {
        signIn();
        PBankDetail a = loaded(start(PBankDetail.class));
        for (int i = 0; i < BANK.length; i++) type(a, BANK[i], BANK_VALUES[i]);
        click(a, R.id.btnsubmit);
        expect(a, "Bank details saved successfully");
        String[] keys = {"bank_name", "branch_address", "ac_holder_name", "ac_number", "ifsc_code"};
        // Each typed value must be stored under its matching key, e.g. "SBIN0000123" under
        // ifsc_code.
        for (int i = 0; i < keys.length; i++) assertEquals(BANK_VALUES[i], details().get(keys[i]).getAsString());

        // A fresh instance loads the stored row, so each field must show the value typed before.
        PBankDetail again = loaded(start(PBankDetail.class));
        for (int i = 0; i < BANK.length; i++) assertEquals(BANK_VALUES[i], text(again, BANK[i]));
    }

    @Test
    public void eachUpiTypeFromHomesDrawerSavesItsNumber() {
        signIn();
        Home h = start(Home.class);
        // The UPI entries sit in the drawer's header view, so they are found through
        // getHeaderView(0) and clicked directly.
        View drawer = ((NavigationView) h.findViewById(R.id.nav_view)).getHeaderView(0);
        int[] entries = {R.id.lvpaytm, R.id.lvgooglepay, R.id.lvphonepe};
        String[] numbers = {"9811111111", "9822222222", "9833333333"}, titles = {"PayTM Upi", "Google Pay Upi", "PhonePe Upi"};
        Intent[] intents = new Intent[3];
        for (int i = 0; i < 3; i++) {
            drawer.findViewById(entries[i]).performClick();
            // The intent each entry started is kept, so the same UPI type can be opened again in
            // the second loop.
            intents[i] = next(h);
            // Robolectric records a started intent but does not launch it, so the UpiPayment
            // screen is built from that intent here.
            UpiPayment u = loaded(Robolectric.buildActivity(UpiPayment.class, intents[i]).setup().get());
            // The title shows which UPI type the intent selected, e.g. the second entry gives
            // "Google Pay Upi".
            assertEquals(titles[i], text(u, R.id.tvtitle));
            type(u, R.id.edtphone1, numbers[i]);
            click(u, R.id.btnnext);
            expect(u, "UPI details saved successfully");
        }
        // The keys follow the entry order, and the three numbers differ, so each type must have
        // written only its own field.
        String[] keys = {"paytm_number", "google_pay_number", "phone_pay_number"};
        for (int i = 0; i < 3; i++) {
            assertEquals(numbers[i], details().get(keys[i]).getAsString());
            UpiPayment u = loaded(Robolectric.buildActivity(UpiPayment.class, intents[i]).setup().get());
            assertEquals(numbers[i], text(u, R.id.edtphone1));
        }
    }

    @Test
    public void profileLoadsAndSavesAnEdit() {
        JsonObject user = signIn();
        Profile p = loaded(start(Profile.class));
        // The fields are filled from the signed-in user's record and start disabled.
        assertEquals(user.get("user_name").getAsString(), text(p, R.id.edtname));
        assertEquals(user.get("email").getAsString(), text(p, R.id.edtemail));
        assertEquals(READY_MOBILE, text(p, R.id.edtphone1));
        assertEquals(user.get("wallet_balance").getAsString(), text(p, R.id.tvwallet));
        assertFalse(p.findViewById(R.id.edtname).isEnabled());

        // edit enables the fields and shows btnnext; after a successful save, btnnext is hidden
        // again and the fields are disabled.
        click(p, R.id.edit);
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnnext).getVisibility());
        type(p, R.id.edtname, "Asha Verma");
        type(p, R.id.edtemail, "asha@mail.com");
        click(p, R.id.btnnext);
        expect(p, "Profile updated successfully");
        // The user record is read again after the save to check what the server now holds.
        user = server.user(READY_MOBILE);
        assertEquals("Asha Verma", user.get("user_name").getAsString());
        assertEquals("asha@mail.com", user.get("email").getAsString());
        // The new name is also written to preferences under user_name.
        assertEquals("Asha Verma", prefs().getString("user_name", null));
        assertEquals(View.GONE, p.findViewById(R.id.btnnext).getVisibility());
        assertFalse(p.findViewById(R.id.edtemail).isEnabled());
    }

    /** Edit, then save at once: no field has been tapped, so none holds the focus. */
    @Test
    public void profileSavesWithNoFieldFocused() {
        JsonObject user = signIn();
        Profile p = loaded(start(Profile.class));
        click(p, R.id.edit);
        // No view has the focus, yet the save must still go through and keep the name unchanged.
        assertNull(p.getCurrentFocus());
        click(p, R.id.btnnext);
        expect(p, "Profile updated successfully");
        assertEquals(user.get("user_name"), server.user(READY_MOBILE).get("user_name"));
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        signIn();
        ChangePossword c = start(ChangePossword.class);
        type(c, R.id.password_old, "notmypass");
        type(c, R.id.password_new, "newpass77");
        type(c, R.id.con_password_new, "newpass77");
        click(c, R.id.change_password);
        expect(c, "Old password is incorrect");
        // A wrong old password leaves the stored password as it was; the screen is reused and only
        // the old password field is typed again.
        assertEquals(READY_PASSWORD, server.user(READY_MOBILE).get("password").getAsString());

        type(c, R.id.password_old, READY_PASSWORD);
        click(c, R.id.change_password);
        expect(c, "Password changed successfully");
        assertEquals("newpass77", server.user(READY_MOBILE).get("password").getAsString());
    }

    @Test
    public void fieldChecksRefuseBeforeSending() {
        JsonObject user = signIn();
        PBankDetail b = loaded(start(PBankDetail.class));
        // Only the first four fields are filled, so IFSC is empty and its prompt is the message
        // shown.
        for (int i = 0; i < 4; i++) type(b, BANK[i], BANK_VALUES[i]);
        click(b, R.id.btnsubmit);
        expect(b, "Enter IFSC Code");

        // The phone field is checked for presence first, then for length; five digits such as
        // "98111" fail the length check.
        UpiPayment u = loaded(start(UpiPayment.class, "upi_type", "1"));
        click(u, R.id.btnnext);
        expect(u, u.getString(R.string.errorPhone));
        type(u, R.id.edtphone1, "98111");
        click(u, R.id.btnnext);
        expect(u, u.getString(R.string.errorPhoneLength));
        // None of the refused bank or UPI saves created a payment row.
        assertEquals(0, server.table("payment_details").size());

        Profile p = loaded(start(Profile.class));
        click(p, R.id.edit);
        // Each case is name, email and the expected message: an empty name, a two-letter name
        // below the three-character minimum, an empty email, and "asha@mail", which is rejected as
        // invalid.
        String[][] cases = {{"", "a@mail.com", "Please enter your name"}, {"As", "a@mail.com", "Name must be of atleast 3 characters length"},
                {"Asha", "", "Please enter your email"}, {"Asha", "asha@mail", "Please enter a valid email address"}};
        for (String[] k : cases) {
            type(p, R.id.edtname, k[0]);
            type(p, R.id.edtemail, k[1]);
            click(p, R.id.btnnext);
            expect(p, k[2]);
        }
        // The refused profile edits left the stored name unchanged.
        assertEquals(user.get("user_name"), server.user(READY_MOBILE).get("user_name"));

        ChangePossword c = start(ChangePossword.class);
        // Each case is old password, new password, confirmation and the expected message; the last
        // case differs only in the final digit of the confirmation.
        String[][] pass = {{"", "newpass77", "newpass77", "Enter Old password"}, {READY_PASSWORD, "", "newpass77", "Enter Password"},
                {READY_PASSWORD, "newpass77", "", "Enter Confirm Password"}, {READY_PASSWORD, "newpass77", "newpass78", "Confirm Password not matched"}};
        for (String[] k : pass) {
            type(c, R.id.password_old, k[0]);
            type(c, R.id.password_new, k[1]);
            type(c, R.id.con_password_new, k[2]);
            click(c, R.id.change_password);
            expect(c, k[3]);
        }
        // None of the refused cases changed the stored password.
        assertEquals(READY_PASSWORD, server.user(READY_MOBILE).get("password").getAsString());
    }

    /** No connection and another code: the usual screens say so; ChangePossword only closes its dialog. */
    @Test
    public void requestFailures() throws Exception {
        signIn();
        // codes and messages are parallel: 0, no response, maps to serverError and 404 maps to
        // error404.
        int[] codes = {0, 404}, messages = {R.string.serverError, R.string.error404};
        for (int i = 0; i < 2; i++) {
            backendFails(codes[i]);
            Profile p = start(Profile.class);
            expect(p, p.getString(messages[i]));

            ChangePossword c = start(ChangePossword.class);
            type(c, R.id.password_old, READY_PASSWORD);
            type(c, R.id.password_new, "newpass77");
            type(c, R.id.con_password_new, "newpass77");
            click(c, R.id.change_password);
            // Right after the click the progress dialog is showing; loaded then waits for it to
            // close before the snackbar is read.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            loaded(c);
            assertEquals(c.getString(messages[i]), snackbar(c)); // a change that failed says so
        }
    }
}

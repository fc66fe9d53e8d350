/*
 * Drives the registration and password-reset screens against the test backend, following each
 * Intent into the next activity as a user would. Success paths check what the backend stored and
 * what the app saved in its preferences. The check tests walk a table of bad inputs and assert the
 * message shown, that no OTP was issued and that no screen opened.
 */
package com.android.saharagamesapp;

import static com.android.saharagamesapp.StartAndLoginTest.launch;
import static com.android.saharagamesapp.StartAndLoginTest.open;
import static com.android.saharagamesapp.StartAndLoginTest.opened;
import static com.android.saharagamesapp.StartAndLoginTest.see;
import static org.junit.Assert.*;

import android.content.Intent;

import com.android.saharagamesapp.APPActivity.ChangePasswordActivity;
import com.android.saharagamesapp.APPActivity.EnterOtp;
import com.android.saharagamesapp.APPActivity.GetOtpActivity;
import com.android.saharagamesapp.APPActivity.Home;
import com.android.saharagamesapp.APPActivity.LoginActivity;
import com.android.saharagamesapp.APPActivity.OtpActivity;
import com.android.saharagamesapp.APPActivity.SignInActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class AccountTest extends AppTestBase {
    /**
     * This number is not registered on the backend, unlike READY_MOBILE, so registration reaches
     * the OTP step and a reset is refused.
     */
    static final String NEW_MOBILE = "9000012345";

    @Test
    public void registerWithOtpAndResendOpensHome() {
        LoginActivity l = launch();
        click(l, R.id.textView_reg);
        SignInActivity s = open(SignInActivity.class, next(l));
        type(s, R.id.name, "New Player");
        type(s, R.id.email, "new@mail.example");
        type(s, R.id.phone, NEW_MOBILE);
        type(s, R.id.password, "pass1234");
        // The confirm field takes the four-digit M-Pin, not the password again: the backend stores
        // it as security_pin below.
        type(s, R.id.confirm_password, "4321");
        click(s, R.id.btn_register);
        Intent i = opened(s);
        assertNull(i.getStringExtra("otp")); // the OTP goes to the phone number, never to the app
        OtpActivity o = open(OtpActivity.class, i);
        // The mask keeps the first two and last two digits: 9000012345 shows as 90-XXX-XXX-45.
        assertEquals("90-XXX-XXX-45", text(o, R.id.mob_no));
        type(o, R.id.user_otp, "0000");
        click(o, R.id.verify_button);
        see(o, "OTP Not Matched");
        click(o, R.id.resent_otp);
        // The resend must have taken effect, shown by its countdown text, before the code is read
        // from the backend.
        waitFor(() -> text(o, R.id.resent_otp).endsWith("Second to Resend"));
        // server.otp reads the code the backend issued for the number, so the test never needs the
        // code in an Intent.
        type(o, R.id.user_otp, server.otp(NEW_MOBILE));
        click(o, R.id.verify_button);
        open(Home.class, opened(o));
        JsonObject u = server.user(NEW_MOBILE);
        assertEquals("New Player", u.get("user_name").getAsString());
        assertEquals("pass1234", u.get("password").getAsString());
        assertEquals("4321", u.get("security_pin").getAsString());
        // The saved id and pin must match the backend record, as signIn in the base class sets
        // them for a logged-in user.
        assertEquals(u.get("user_id").getAsString(), prefs().getString("userid", null));
        assertEquals("4321", prefs().getString("security_pin", null));
    }

    @Test
    public void registerChecksFields() {
        SignInActivity s = start(SignInActivity.class);
        int[] ids = {R.id.name, R.id.phone, R.id.password, R.id.confirm_password};
        // Each row holds name, mobile, password and M-Pin, then the expected message. Each row
        // adds one valid field, so the checks are hit in order. The last row passes every local
        // check and is refused by the backend because READY_MOBILE exists.
        String[][] cases = {{"", "", "", "", "Enter Name"}, {"Ann", "", "", "", "Enter Mobile no"}, {"Ann", "98765", "", "", "Not Valid"},
                {"Ann", NEW_MOBILE, "", "", "Enter Password"}, {"Ann", NEW_MOBILE, "pw", "", "Enter M-Pin"},
                {"Ann", NEW_MOBILE, "pw", "12", "M-Pin must be 4 digits long"},
                {"Ann", READY_MOBILE, "pw", "1234", "Mobile number already registered"}};
        for (String[] c : cases) {
            // Every field is retyped each round, so no earlier value carries over; the email field
            // is never filled.
            for (int k = 0; k < 4; k++) type(s, ids[k], c[k]);
            click(s, R.id.btn_register);
            see(s, c[4]);
        }
        assertNull(server.otp(NEW_MOBILE));
        assertNull(next(s));
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        LoginActivity l = launch();
        click(l, R.id.textView_forgot);
        GetOtpActivity g = open(GetOtpActivity.class, next(l));
        type(g, R.id.usermobile, READY_MOBILE);
        click(g, R.id.btn_requestpassword);
        Intent i = opened(g);
        assertNull(i.getStringExtra("otp"));
        EnterOtp e = open(EnterOtp.class, i);
        type(e, R.id.user_otp, server.otp(READY_MOBILE));
        click(e, R.id.verify_button);
        // Verifying opens the change screen with the number carried over, shown and locked below.
        ChangePasswordActivity c = open(ChangePasswordActivity.class, next(e));
        assertEquals(READY_MOBILE, text(c, R.id.mobile_no));
        assertFalse(c.findViewById(R.id.mobile_no).isEnabled());
        type(c, R.id.password_new, "newpass77");
        type(c, R.id.con_password_new, "newpass77");
        click(c, R.id.change_password);
        // The new password, not READY_PASSWORD, must now log in.
        LoginActivity l2 = open(LoginActivity.class, opened(c));
        type(l2, R.id.userephone, READY_MOBILE);
        type(l2, R.id.userpassword, "newpass77");
        click(l2, R.id.btn_login);
        open(Home.class, opened(l2));
    }

    @Test
    public void resetChecksFields() {
        GetOtpActivity g = start(GetOtpActivity.class);
        String[][] cases = {{"", "Enter Mobile no"}, {"98765", "Not Valid"}, {NEW_MOBILE, "Mobile number is not registered"}};
        for (String[] c : cases) {
            type(g, R.id.usermobile, c[0]);
            click(g, R.id.btn_requestpassword);
            see(g, c[1]);
        }
        assertNull(next(g));
        EnterOtp e = start(EnterOtp.class, "mobile", READY_MOBILE);
        // An empty OTP is refused on this screen without opening the next one.
        click(e, R.id.verify_button);
        see(e, "OTP Not Matched");
        assertNull(next(e));
        // no OTP was issued for this number, so the server refuses the new password
        ChangePasswordActivity c = start(ChangePasswordActivity.class, "mobile", READY_MOBILE);
        // Rows are new password, confirm and expected message; only the last row passes the local
        // checks and reaches the backend.
        cases = new String[][]{{"", "", "Enter Password"}, {"pw", "", "Enter Confirm Password"}, {"pw", "px", "Confirm Password not matched"},
                {"pw", "pw", "Please verify your mobile number first"}};
        for (String[] x : cases) {
            type(c, R.id.password_new, x[0]);
            type(c, R.id.con_password_new, x[1]);
            click(c, R.id.change_password);
            see(c, x[2]);
        }
        assertNull(next(c));
        // the server checks the OTP, so a wrong one is refused with the new password
        type(g, R.id.usermobile, READY_MOBILE);
        click(g, R.id.btn_requestpassword);
        e = open(EnterOtp.class, opened(g));
        type(e, R.id.user_otp, "0000");
        click(e, R.id.verify_button);
        c = open(ChangePasswordActivity.class, next(e));
        type(c, R.id.password_new, "pw");
        type(c, R.id.con_password_new, "pw");
        click(c, R.id.change_password);
        see(c, "OTP Not Matched");
        // The stored password is unchanged after the refusal.
        assertEquals(READY_PASSWORD, server.user(READY_MOBILE).get("password").getAsString());
    }

    /** The OTP screens show the transport error's own text; the reset's last step has the usual three messages. */
    @Test
    public void resetRequestFailures() throws Exception {
        // Codes and messages pair by index: 0 means the closed port and gives serverError, 500
        // gives internalserver, and 404 gives error404.
        int[] codes = {0, 500, 404}, msgs = {R.string.serverError, R.string.internalserver, R.string.error404};
        for (int n = 0; n < 3; n++) {
            backendFails(codes[n]);
            // The OTP request screen is checked once, for the refused connection only.
            if (n == 0) {
                GetOtpActivity g = start(GetOtpActivity.class);
                type(g, R.id.usermobile, READY_MOBILE);
                click(g, R.id.btn_requestpassword);
                waitFor(() -> snackbar(g).startsWith("Failed to connect"));
            }
            ChangePasswordActivity c = start(ChangePasswordActivity.class, "mobile", READY_MOBILE);
            type(c, R.id.password_new, "pw");
            type(c, R.id.con_password_new, "pw");
            click(c, R.id.change_password);
            see(c, context().getString(msgs[n]));
        }
    }
}

/*
 * Drives the splash and login screens under Robolectric: each test starts an activity, types into
 * its fields, clicks, and checks the snackbar text, the saved preferences and the intent the
 * screen starts next. The helpers at the end chain the screens as the app does: launch waits out
 * the splash and opens login from the splash's intent, and opened and open carry login on to Home.
 * see and opened poll with waitFor because snackbars queue behind one another and server replies
 * can come after a click returns.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.saharagamesapp.APPActivity.Home;
import com.android.saharagamesapp.APPActivity.LoginActivity;
import com.android.saharagamesapp.APPActivity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void splashOpensLoginSignedOutAndHomeSignedIn() {
        MainActivity a = start(MainActivity.class);
        // No screen has been started yet, because the splash waits before it starts the next one.
        assertNull(next(a));
        // Advances the main looper by three seconds so the splash's delayed start runs and next(a)
        // then holds its intent.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The splash passes login the extra "val" with this exact text, and it has stored
        // countdown and a player_id by then.
        assertEquals("spalsh", open(LoginActivity.class, next(a)).getIntent().getStringExtra("val"));
        assertEquals("0", prefs().getString("countdown", null));
        assertNotNull(prefs().getString("player_id", null));
        prefs().edit().putString("userid", "1").apply(); // as login stores it
        MainActivity b = start(MainActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // With a userid stored, the same splash opens Home instead of login.
        assertEquals(Home.class.getName(), next(b).getComponent().getClassName());
    }

    @Test
    public void loginWithReadyAccountOpensHome() {
        LoginActivity a = launch();
        // The WhatsApp number comes in its own reply, so login is only tried once that text view
        // is filled.
        waitFor(() -> text(a, R.id.textwhatsnbr).equals("9000000001"));
        type(a, R.id.userephone, READY_MOBILE);
        type(a, R.id.userpassword, "secret");
        click(a, R.id.btn_login);
        // A wrong password gets the server's refusal as a snackbar and starts no screen.
        see(a, "Invalid mobile number or password");
        assertNull(next(a));
        type(a, R.id.userpassword, READY_PASSWORD);
        click(a, R.id.btn_login);
        // opened polls until the login reply has started Home, then open checks that the intent
        // names Home.
        Home h = open(Home.class, opened(a));
        assertEquals("1", prefs().getString("userid", null));
        assertEquals("Demo Player", prefs().getString("user_name", null));
        assertEquals(READY_PIN, prefs().getString("security_pin", null));
        assertEquals("9000000001", prefs().getString("whatappnumber", null));
        waitFor(() -> shows(h, "Morning Star"));
    }

    @Test
    public void loginChecksFieldsBeforeSending() {
        LoginActivity a = start(LoginActivity.class, "val", "spalsh");
        // Each row holds the mobile, the password and the expected snackbar; a five-digit mobile
        // fails the length check, and an empty password is caught only once the mobile is valid.
        String[][] cases = {{"", "x", "Enter your mobile numbe"}, {"98765", "x", "Enter your vaild Mobile Number"},
                {READY_MOBILE, "", "Enter your password"}};
        for (String[] c : cases) {
            type(a, R.id.userephone, c[0]);
            type(a, R.id.userpassword, c[1]);
            click(a, R.id.btn_login);
            see(a, c[2]);
        }
        // No dialog was ever shown, so none of the three cases got as far as a request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The WhatsApp number's request: 500, other code, no reply; login's own: no reply, HTTP error (silent), offline. */
    @Test
    public void loginScreenRequestFailures() throws Exception {
        // codes[n] and msgs[n] go together: after backendFails(codes[n]), the login screen shows
        // the string msgs[n].
        int[] codes = {0, 500, 404}, msgs = {R.string.serverError, R.string.internalserver, R.string.error404};
        for (int n = 0; n < 3; n++) {
            backendFails(codes[n]);
            LoginActivity a = start(LoginActivity.class, "val", "spalsh");
            see(a, context().getString(msgs[n]));
            type(a, R.id.userephone, READY_MOBILE);
            type(a, R.id.userpassword, READY_PASSWORD);
            if (n == 2) {
                // On the third pass both network types are cleared, so the app's connectivity
                // check fails before anything is sent.
                ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
                shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
            }
            click(a, R.id.btn_login);
            if (n == 0) see(a, "Something went wrong...!");
            // After this failure login shows no message, so the test only waits for the progress
            // dialog to close.
            if (n == 1) waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            if (n == 2) see(a, "Network not connected. Try again...!");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // No failure leads to another screen.
            assertNull(next(a));
        }
    }

    /** Starts the app as a person does: the splash seeds the preferences, then login opens. */
    static LoginActivity launch() {
        MainActivity m = start(MainActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return open(LoginActivity.class, next(m));
    }

    /** Waits for the snackbar to show the message, letting time pass so an earlier snackbar can give way. */
    static void see(Activity a, String msg) {
        waitFor(() -> {
            // Each poll advances 300 ms of looper time, so a snackbar already shown can time out
            // and the queued one takes its place.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return snackbar(a).equals(msg);
        });
    }

    static Intent opened(Activity a) {
        // A one-slot array lets the lambda store the intent, since a captured local variable must
        // be effectively final.
        Intent[] i = {null};
        waitFor(() -> (i[0] = next(a)) != null);
        return i[0];
    }

    /** Starts the screen the intent names, after checking it names that one. */
    static <T extends Activity> T open(Class<T> cls, Intent i) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, i).setup().get();
    }
}

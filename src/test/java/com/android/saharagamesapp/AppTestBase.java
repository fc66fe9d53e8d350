package com.android.saharagamesapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.saharagamesapp.Utility.AppConstent;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend replacement on this machine for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String READY_MOBILE = "9876543210", READY_PASSWORD = "secret123", READY_PIN = "1234";

    static {
        // Retrofit delivers callbacks on the main looper only on its Android platform.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        installProviders();
        // The snackbar manager outlives a test in this process, while the test's looper queue does not:
        // a snackbar left showing would never time out and would keep every later one from showing.
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
        ShadowBaseTransientBottomBar.shown.clear(); // the last test's snackbars, kept until now
        server = BackendServer.start(0);
        AppConstent.baseUrl = server.baseUrl();
    }

    /** Creates the manifest's content providers, as the phone does when the app starts. */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        ProviderInfo[] providers = context().getPackageManager()
                .getPackageInfo(context().getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers)
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(p.name)).create(p);
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
        if (failing != null) failing.stop(0);
        if (closed != null) closed.close();
    }

    private HttpServer failing;
    private Socket closed;

    /** Points the app at a server that answers every request with this HTTP code, or, for 0, at a closed port. */
    protected void backendFails(int code) throws IOException {
        server.stop();
        if (failing != null) failing.stop(0);
        int port;
        if (code == 0) {
            // Bound but not listening: connections are refused, and no other process can take the port
            // while the test runs, as one could take the stopped server's.
            if (closed == null) {
                closed = new Socket();
                closed.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            }
            port = closed.getLocalPort();
        } else {
            failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            failing.createContext("/", ex -> { ex.sendResponseHeaders(code, -1); ex.close(); });
            failing.start();
            port = failing.getAddress().getPort();
        }
        AppConstent.baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/";
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("TimeBzarSharePrfs", 0);
    }

    /** Signs the ready account in as LoginActivity does. */
    protected JsonObject signIn() {
        JsonObject user = server.user(READY_MOBILE);
        prefs().edit().putString("userid", user.get("user_id").getAsString())
                .putString("mobile", READY_MOBILE).putString("user_name", user.get("user_name").getAsString())
                .putString("security_pin", READY_PIN)
                .putString("countdown", "0").apply(); // as the splash seeds it

        return user;
    }

    protected static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(context(), cls);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /** Idles the main looper until the condition holds, failing after thirty seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The next activity the given one started, or null. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Text of the snackbar shown on the activity, or "". */
    protected static String snackbar(Activity a) {
        View v = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    protected static void waitForSnackbar(Activity a) {
        waitFor(() -> !snackbar(a).isEmpty());
    }

    /** Taps the field, as a person does before typing, and types the text. */
    protected static void type(Activity a, int id, String text) {
        TextView v = a.findViewById(id);
        v.requestFocus();
        shadowOf(a).setCurrentFocus(v); // Robolectric's activity does not follow focus by itself
        v.setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether any TextView under the view shows the text. */
    protected static boolean shows(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    protected static boolean shows(Activity a, String s) {
        return shows(a.getWindow().getDecorView(), s);
    }

    /** Pulls the list down, as a person does to refresh it. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }
}

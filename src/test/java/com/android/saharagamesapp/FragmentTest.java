/*
 * Robolectric tests that drive the statement tabs and the starline fragment while their requests
 * are held back. relay() puts a loopback HTTP relay in front of the backend by rewriting
 * AppConstent.baseUrl. Each request the relay receives blocks on the shared gate latch, which
 * hold() arms and release() opens, so a test can destroy a screen while its replies are still
 * pending and then let them arrive. release() also waits for the OkHttp dispatcher behind
 * ApiClient to drain and idles the main looper, so pending callbacks have run before the test goes
 * on. The relay and its thread pool are stopped after each test.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.saharagamesapp.APPActivity.DashboardStarline;
import com.android.saharagamesapp.APPActivity.DepositHistory;
import com.android.saharagamesapp.Fragment.AllFragment;
import com.android.saharagamesapp.Fragment.MainInFragment;
import com.android.saharagamesapp.Fragment.MainOutFragment;
import com.android.saharagamesapp.Fragment.TimeBzarAppFragment;
import com.android.saharagamesapp.Utility.ApiClient;
import com.android.saharagamesapp.Utility.AppConstent;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The statement tabs and the starline list: replies that come after the user left, refreshes and views made again. */
public class FragmentTest extends AppTestBase {

    @Test
    public void statementTabsTakeLateFailuresAfterLeaving() throws Exception {
        signIn();
        // Two rounds: 0 and then 500, the codes HomeTest pairs with "Could not reach the server"
        // and "Internal server error", so every held reply comes back as a failure. The test
        // passes if neither order of release and destroy throws.
        for (int code : new int[]{0, 500}) {
            backendFails(code);
            // relay() takes the AppConstent.baseUrl in effect right now as its target, so it has
            // to run after backendFails. In the second round it also stops the first round's
            // relay.
            relay();
            // the first tab's view goes while its request waits, the screen stays
            hold();
            // setup() runs the activity through resume, so the requests the screen makes on start
            // reach the relay and wait on the armed gate.
            ActivityController<DepositHistory> c = Robolectric.buildActivity(DepositHistory.class).setup();
            tab(c.get(), 2, MainOutFragment.class);
            // Here the gate opens while the activity is still alive, so only the first tab's view
            // is gone when its failure callback runs.
            release();
            c.pause().stop().destroy();
            // the user leaves the screen while all three tabs wait
            hold();
            c = Robolectric.buildActivity(DepositHistory.class).setup();
            tab(c.get(), 2, MainOutFragment.class);
            // The order is reversed from the first case: the whole activity is destroyed before
            // release, so every tab's callback runs after the screen has gone.
            c.pause().stop().destroy();
            release();
        }
    }

    @Test
    public void statementRefreshKeepsRowsUntilTheReply() throws Exception {
        signIn();
        // Twelve transfers are the row count the refreshed statement must still show at the end.
        for (int i = 0; i < 12; i++) transfer();
        DepositHistory a = start(DepositHistory.class);
        MainOutFragment out = (MainOutFragment) tab(a, 2, MainOutFragment.class);
        RecyclerView rv = out.getView().findViewById(R.id.rvtransaction);
        // The pull waits for rows to be on screen, so the refresh replaces a filled list rather
        // than an empty one.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        SwipeRefreshLayout swipe = out.getView().findViewById(R.id.swipeToRefresh);
        pull(swipe);
        rv.scrollBy(0, 5000); // before the reply comes
        waitFor(() -> !swipe.isRefreshing());
        // The count is read only once refreshing has stopped, so it checks the list that the reply
        // left behind: the scroll made during the refresh must neither drop nor duplicate rows.
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void starlineRowsOnceWhenTheViewIsMadeAgain() {
        signIn();
        ActivityController<AppCompatActivity> c = starlineHost();
        // starlineHost adds a single fragment, so it is at index 0.
        TimeBzarAppFragment f = (TimeBzarAppFragment) c.get().getSupportFragmentManager().getFragments().get(0);
        RecyclerView first = f.getView().findViewById(R.id.rvfundhistory);
        waitFor(() -> first.getAdapter() != null);
        int rows = first.getAdapter().getItemCount();
        assertTrue(rows > 0);
        // Detaching and reattaching the same instance destroys and rebuilds its view but keeps the
        // fragment object and its fields. The rebuilt list must show the earlier row count, not
        // double it.
        c.get().getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        c.get().getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        // The RecyclerView is looked up again because the old view hierarchy was thrown away on
        // detach.
        RecyclerView again = f.getView().findViewById(R.id.rvfundhistory);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(rows, again.getAdapter().getItemCount());
    }

    @Test
    public void starlineStatusReplyAfterLeaving() throws Exception {
        signIn();
        relay();
        ActivityController<AppCompatActivity> c = starlineHost();
        RecyclerView rv = c.get().findViewById(R.id.rvfundhistory);
        waitFor(() -> rv.getChildCount() > 0);
        // The gate is armed after the list has loaded, so only the status request made by the tap
        // below is held.
        hold();
        GameTest.tapRow(rv, 0); // an open game: the reply would open its dashboard
        c.pause().stop().destroy();
        release();
        // After the destroy, the held reply must start no activity on the dead host.
        assertNull(next(c.get()));
        // the same reply on the screen still opens the game
        ActivityController<AppCompatActivity> d = starlineHost();
        RecyclerView rv2 = d.get().findViewById(R.id.rvfundhistory);
        waitFor(() -> rv2.getChildCount() > 0);
        GameTest.tapRow(rv2, 0);
        // peekNextStartedActivity does not remove the intent, so next() can still read it on the
        // following line.
        waitFor(() -> shadowOf(d.get()).peekNextStartedActivity() != null);
        assertEquals(DashboardStarline.class.getName(), next(d.get()).getComponent().getClassName());
        // the list and the rates fail after the user left
        backendFails(500);
        relay();
        // The list and rates requests of the new host are held. Because the host is destroyed
        // before release, their failure callbacks arrive with no screen.
        hold();
        ActivityController<AppCompatActivity> e = starlineHost();
        e.pause().stop().destroy();
        release();
    }

    private HttpServer relay;
    private ExecutorService relayThreads;
    /**
     * The field is volatile because the relay threads read it while the test thread swaps in new
     * latches. The initial count of 0 makes await return at once until hold() is called.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);

    @After
    public void stopRelay() {
        if (relay != null) relay.stop(0);
        // shutdownNow interrupts handler threads still blocked in gate.await. They end in the
        // catch block and close their exchange.
        if (relayThreads != null) relayThreads.shutdownNow();
    }

    /** Puts a relay in front of the backend the app now uses: it passes each request on once the gate opens, and drops the connection when that backend can't be reached. */
    private void relay() throws Exception {
        if (relay != null) relay.stop(0);
        String target = AppConstent.baseUrl;
        // Port 0 lets the system choose a free port, and backlog 0 asks for the default queue
        // length.
        relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        relayThreads = Executors.newCachedThreadPool();
        relay.setExecutor(relayThreads);
        relay.createContext("/", ex -> {
            try {
                // The latch is read when the request arrives, so requests made before hold() pass
                // through and later ones wait for release().
                gate.await();
                HttpURLConnection h = (HttpURLConnection) new URL(target + ex.getRequestURI().getPath().substring(1)).openConnection();
                // With the method left at its default, setDoOutput makes HttpURLConnection send a
                // POST, so every call is forwarded as a POST carrying the original JSON body.
                h.setDoOutput(true);
                h.setRequestProperty("Content-Type", "application/json");
                try (OutputStream o = h.getOutputStream()) { o.write(ex.getRequestBody().readAllBytes()); }
                int code = h.getResponseCode();
                // For codes of 400 and above getInputStream throws, so the error stream is read
                // instead; that stream can be null.
                InputStream in = code < 400 ? h.getInputStream() : h.getErrorStream();
                byte[] body = in == null ? new byte[0] : in.readAllBytes();
                // A length of -1 tells HttpServer that no body follows, whereas 0 would mean a
                // chunked body of unknown length.
                ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
                ex.getResponseBody().write(body);
            } catch (Exception e) {
                // unreachable backend: no reply at all
            }
            // This line runs on both paths. When the backend was unreachable no headers were ever
            // sent, so closing the exchange drops the connection with no reply at all.
            ex.close();
        });
        relay.start();
        // Points the app at the relay; requests made from here on go through the gate.
        AppConstent.baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + relay.getAddress().getPort() + "/";
    }

    private void hold() {
        // A fresh latch of count 1 is needed because a latch cannot be reset. Requests that arrive
        // from now on wait until release() counts it down.
        gate = new CountDownLatch(1);
    }

    /** Opens the gate and runs every callback of the requests that waited. */
    private void release() throws Exception {
        gate.countDown();
        // httpClient is a private static OkHttpClient.Builder. build() hands the builder's own
        // Dispatcher to the client it makes, so these counts cover the calls of every client built
        // from that builder.
        Field f = ApiClient.class.getDeclaredField("httpClient");
        f.setAccessible(true);
        Dispatcher calls = ((OkHttpClient.Builder) f.get(null)).build().dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        // Idling runs the callbacks that finished calls posted to the main looper, so the test
        // sees their effects right after release() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void transfer() throws Exception {
        // Moves 10 points from user 1 to the other mobile number using the signed-in user's PIN;
        // each call adds one statement entry.
        WalletTest.post("api-user-transfer-wallet-balance", "{\"app_key\":\"" + AppConstent.app_key
                + "\",\"user_id\":\"1\",\"mobile_no\":\"9123456780\",\"amount\":\"10\",\"transfer_note\":\"\",\"security_pin\":\"" + READY_PIN + "\"}");
    }

    private static Fragment tab(DepositHistory a, int i, Class<?> cls) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
        // One-element array so the lambda can store its result; a later match overwrites an
        // earlier one, so the last fragment of that class with a view wins.
        Fragment[] found = {null};
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (cls.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return found[0];
    }

    /** Nothing in the app hosts the starline fragment, so a bare activity does. */
    private static ActivityController<AppCompatActivity> starlineHost() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow makes the fragment's view exist before the controller is returned, so callers
        // can look up rvfundhistory at once.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TimeBzarAppFragment()).commitNow();
        return c;
    }
}

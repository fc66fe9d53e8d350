/*
 * Robolectric tests that place bids on main, starline and gali-disswar markets from their lists
 * and dashboards. They check the balance on the backend, the bid and win history screens, and the
 * messages for closed games and failed requests. A tap only records the intent the app started;
 * openNext builds that activity class from the same intent, so the next screen gets the extras the
 * app passed. Failure cases set the backend to 0, 500 or 404 and expect the matching string
 * resource in a snackbar. sees() lets each snackbar time out before the next check. tapRow is
 * package visible and FragmentTest uses it too.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.APPActivity.BithistoryGaliDisswar;
import com.android.saharagamesapp.APPActivity.BithistoryStar;
import com.android.saharagamesapp.APPActivity.Dashboard;
import com.android.saharagamesapp.APPActivity.DashboardGaliDisswar;
import com.android.saharagamesapp.APPActivity.DashboardStarline;
import com.android.saharagamesapp.APPActivity.GaliDisswarGameActivity;
import com.android.saharagamesapp.APPActivity.Home;
import com.android.saharagamesapp.APPActivity.StarlineGame;
import com.android.saharagamesapp.APPActivity.WebViewActivity;
import com.android.saharagamesapp.APPActivity.WinHistoryGaliDisswar;
import com.android.saharagamesapp.APPActivity.Winhistorystar;
import com.android.saharagamesapp.Fragment.TimeBzarAppFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Jobs 6 to 10: bids on each kind of market from its list, bid and win histories, and their failure branches. */
public class GameTest extends AppTestBase {

    @Test
    public void mainMarketBidFromHomeRow() throws Exception {
        signIn();
        // No bids exist yet, so the bid history shows its empty message and image.
        BithistoryStar none = start(BithistoryStar.class, "screen", "1");
        sees(none, "No bid history found");
        assertEquals(View.VISIBLE, none.findViewById(R.id.imgnodata).getVisibility());
        Winhistorystar wins = start(Winhistorystar.class, "screen", "1");
        waitFor(() -> shows(wins, "Win Morning Star single_digit 2"));
        assertTrue(shows(wins, "W1") && shows(wins, "950 Points") && shows(wins, "31 May 2024 11:05 AM"));

        Home home = start(Home.class);
        RecyclerView rv = home.findViewById(R.id.rvfundhistory);
        waitFor(() -> rv.getChildCount() > 0);
        rv.getChildAt(0).findViewById(R.id.imgchart).performClick();
        // The chart icon opens a WebViewActivity, and the URL it loaded is checked.
        assertEquals("https://charts.games-portal.example/main/1", chart(openNext(home)));
        rv.getChildAt(0).findViewById(R.id.linerback).performClick();
        Dashboard d = openNext(home);
        assertEquals("Morning Star", text(d, R.id.tvtitle));
        // Choosing the close session puts "close" into the history line checked below.
        click(d, R.id.rbclose);
        bid(d, 2, "128", "100"); // Single Pana
        sees(d, "Bid placed successfully");
        // Both fields are emptied after success, so their joined text is "".
        assertEquals("", text(d, R.id.edtdigits) + text(d, R.id.edtpoints));
        // 5000 to start, minus 100 points bid, gives 4900.
        assertEquals("4900", wallet());
        // A new Home reads the balance again, so the lowered wallet shows there too.
        Home again = start(Home.class);
        waitFor(() -> text(again, R.id.tvwallet).equals("4900"));
        BithistoryStar h = start(BithistoryStar.class, "screen", "1");
        waitFor(() -> shows(h, "Morning Star - single_pana - close - 128"));
        assertTrue(shows(h, "100 Points"));
    }

    @Test
    public void dashboardRefusals() {
        signIn();
        // The dashboard is opened directly with its extras, without a list row in front of it.
        Dashboard d = start(Dashboard.class, "id", "2", "title", "Day Market");
        click(d, R.id.btnsubmit);
        sees(d, "Please enter digits");
        type(d, R.id.edtdigits, "5");
        click(d, R.id.btnsubmit);
        sees(d, "Please enter points");
        type(d, R.id.edtpoints, "10");
        click(d, R.id.btnsubmit); // open session of a market whose open result is out
        sees(d, "Open session is closed");
        // A refusal leaves the digits the user typed in place.
        assertEquals("5", text(d, R.id.edtdigits));
        assertEquals("5000", wallet());
    }

    @Test
    public void starlineBidFromList() throws Exception {
        signIn();
        StarlineGame g = start(StarlineGame.class);
        RecyclerView rv = g.findViewById(R.id.rvfundhistory);
        // Exactly two rows: row 0 is an open game and row 1 a closed one.
        waitFor(() -> rv.getChildCount() == 2);
        tapRow(rv, 1);
        sees(g, "Betting is closed for this game");
        assertNull(next(g));
        tapRow(rv, 0);
        DashboardStarline d = openNext(g);
        assertEquals("10:00 AM", text(d, R.id.tvtitle));
        // Starline games have no open or close session, so the session choice is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.rgsession).getVisibility());
        bid(d, 0, "7", "50"); // Single Digit
        sees(d, "Bid placed successfully");
        // 5000 minus the 50 points bid gives 4950.
        assertEquals("4950", wallet());
        // The bid and win links are on the list screen g, which is still alive because openNext
        // built the dashboard as a separate activity.
        click(g, R.id.tvbid);
        BithistoryStar h = openNext(g);
        waitFor(() -> shows(h, "10:00 AM - single_digit - 7"));
        click(g, R.id.tvwin);
        Winhistorystar w = openNext(g);
        waitFor(() -> shows(w, "Win 08:00 AM single_pana 140") && shows(w, "1600 Points"));
        click(g, R.id.tvchart);
        assertEquals("https://charts.games-portal.example/starline", chart(openNext(g)));
        backendFails(0); // the status check's own failure branch
        tapRow(rv, 0);
        sees(g, context().getString(R.string.serverError));
    }

    @Test
    public void starlineFragmentOpensOpenGame() throws Exception {
        signIn();
        AppCompatActivity host = fragmentHost();
        RecyclerView rv = host.findViewById(R.id.rvfundhistory);
        // Waits for the row and also for the rate line, so the fragment's second request has
        // finished as well.
        waitFor(() -> rv.getChildCount() > 0 && shows(host, "* Single Digit :-      10 - 100"));
        tapRow(rv, 0);
        Intent i = started(host);
        assertEquals(DashboardStarline.class.getName(), i.getComponent().getClassName());
        assertEquals("11", i.getStringExtra("id"));
        assertEquals("10:00 AM", i.getStringExtra("title"));
        rv.scrollToPosition(1);
        // tapRow needs a bound view holder, so row 1 is scrolled into view before it is tapped.
        waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null);
        tapRow(rv, 1);
        sees(host, "Betting is closed for this game");
        assertNull(next(host));
        backendFails(0);
        tapRow(rv, 1);
        sees(host, context().getString(R.string.serverError));
    }

    @Test
    public void galiDisswarBidFromList() throws Exception {
        signIn();
        GaliDisswarGameActivity g = start(GaliDisswarGameActivity.class);
        RecyclerView rv = g.findViewById(R.id.rvfundhistory);
        waitFor(() -> rv.getChildCount() == 2);
        // Children are in adapter order here, so child 0 is the open Gali row and child 1 the
        // closed Disswar row.
        View open = rv.getChildAt(0), closed = rv.getChildAt(1);
        assertTrue(shows(open, "Gali") && shows(open, "11:30 PM") && shows(open, "Market Open") && shows(open, "***-*"));
        assertTrue(shows(closed, "Disswar") && shows(closed, "Betting is closed") && shows(closed, "47"));
        tapRow(rv, 1);
        sees(g, "Betting is closed for this game");
        tapRow(rv, 0);
        DashboardGaliDisswar d = openNext(g);
        assertEquals("Gali", text(d, R.id.tvtitle));
        bid(d, 2, "47", "20"); // Jodi Digit
        sees(d, "Bid placed successfully");
        // 5000 minus the 20 points bid gives 4980.
        assertEquals("4980", wallet());
        click(g, R.id.tvbid);
        BithistoryGaliDisswar h = openNext(g);
        waitFor(() -> shows(h, "Gali - jodi_digit - 47") && shows(h, "20 Points"));
        click(g, R.id.tvwin);
        WinHistoryGaliDisswar w = openNext(g);
        waitFor(() -> shows(w, "Win Disswar jodi_digit 47") && shows(w, "W3"));
        click(g, R.id.tvchart);
        assertEquals("https://charts.games-portal.example/galidisswar", chart(openNext(g)));
        backendFails(0); // the status check's own failure branch
        tapRow(rv, 0);
        sees(g, context().getString(R.string.serverError));
    }

    @Test
    public void serverError() throws Exception {
        // 500 must show the internalserver text, 404 the error404 text and 0 the serverError text.
        failures(500, R.string.internalserver);
    }

    @Test
    public void otherCode() throws Exception {
        failures(404, R.string.error404);
    }

    @Test
    public void noConnection() throws Exception {
        failures(0, R.string.serverError);
    }

    /** The bid, the history and the three game lists each show the failure's message (one snackbar at a time). */
    private void failures(int code, int msg) throws Exception {
        signIn();
        backendFails(code);
        // The expected text comes from resources, so a change to the strings does not break the
        // test.
        String m = context().getString(msg);
        // A single-digit bid of 10 on game 1, with the request made to fail.
        Dashboard d = start(Dashboard.class, "id", "1", "title", "Morning Star");
        bid(d, 0, "5", "10");
        sees(d, m);
        Activity h = start(BithistoryStar.class, "screen", "1");
        sees(h, m);
        Activity s = start(StarlineGame.class);
        sees(s, m);
        Activity g = start(GaliDisswarGameActivity.class);
        sees(g, m);
        Activity f = fragmentHost();
        sees(f, m);
    }

    /** Waits for the snackbar's message, then lets it time out as it does on screen. */
    private static void sees(Activity a, String msg) {
        waitFor(() -> shows(a, msg));
        // Advancing the looper's clock runs the snackbar's delayed dismissal without any real
        // waiting.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    private String wallet() {
        // Reads the balance from the backend's record of the signed-in user, not from the screen.
        return server.user(READY_MOBILE).get("wallet_balance").getAsString();
    }

    /**
     * The parameter type is Dashboard, so the starline and gali dashboards passed here are its
     * subclasses. The type argument is a spinner index, for example 2 for Single Pana.
     */
    private static void bid(Dashboard d, int type, String digits, String points) {
        ((Spinner) d.findViewById(R.id.spgametype)).setSelection(type);
        type(d, R.id.edtdigits, digits);
        type(d, R.id.edtpoints, points);
        click(d, R.id.btnsubmit);
    }

    /** Taps the middle of the row at that position, as a finger does. */
    static void tapRow(RecyclerView rv, int pos) {
        // Throws if the row at that position is not bound; callers wait or scroll first.
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        // The row's centre in RecyclerView coordinates: a row at y 200 with height 100 is hit at y
        // 250.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart go through the list's touch handling, so
        // it is tested as a real tap rather than a performClick.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Nothing in the app hosts the starline fragment, so a bare activity does. */
    private static AppCompatActivity fragmentHost() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TimeBzarAppFragment()).commitNow();
        return host;
    }

    private static Intent started(Activity a) {
        Intent[] i = {null};
        // Polls until the activity has started something and keeps that intent.
        waitFor(() -> (i[0] = next(a)) != null);
        return i[0];
    }

    /** Opens the screen that activity started next, with the intent it was given. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openNext(Activity a) throws Exception {
        Intent i = started(a);
        // T is inferred from the assignment at the call site; if the started class is of another
        // type, the cast fails there with ClassCastException.
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private static String chart(WebViewActivity w) {
        // The shadow WebView records the last URL passed to loadUrl.
        return shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}

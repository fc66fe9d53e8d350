/*
 * Robolectric tests of the Home screen. They cover its backend data, the screen each drawer and
 * page entry opens, the notification permission and logout dialogs, back twice to exit, pull to
 * refresh, failure messages, and the two market row adapters bound outside any screen. Tests that
 * need other backend data call restart, which edits a copy of the data file, starts a new backend
 * on it and points AppConstent.baseUrl there. home() grants the notification permission before
 * signing in and waits for the first market row. Home.betting_status is static, so it is reset
 * after each test.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.saharagamesapp.APPActivity.*;
import com.android.saharagamesapp.Adapter.HomeMainAdapter;
import com.android.saharagamesapp.Adapter.HomeStarAdapter;
import com.android.saharagamesapp.Model.HomeModel;
import com.android.saharagamesapp.Utility.ApiClient;
import com.android.saharagamesapp.Utility.AppConstent;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import backend.BackendServer;

public class HomeTest extends AppTestBase {

    @After
    public void resetStatics() {
        Home.betting_status = ""; // static, it outlives the screen
    }

    @Test
    public void homeShowsServerDataAndItsEntriesOpenTheirScreens() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 2 PNG made in memory, served for any path, so the slider has a real image to
        // decode.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", ex -> { ex.sendResponseHeaders(200, png.size()); ex.getResponseBody().write(png.toByteArray()); ex.close(); });
        images.start();
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + images.getAddress().getPort() + "/slide.png";
        // The slider list in the backend data is replaced with one entry pointing at that image
        // server.
        restart(db -> db.add("sliders", JsonParser.parseString("[{\"slider_image\":\"" + url + "\"}]")));
        Home h = home();
        assertEquals("5000", text(h, R.id.tvwallet));
        assertTrue(shows(h, "Day Market") && shows(h, "Night Market") && shows(h, "9000000001"));
        ImageView slide = (ImageView) ((ViewGroup) h.findViewById(R.id.banner_slider)).getChildAt(0);
        waitFor(() -> { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); return slide.getDrawable() != null; }); // Picasso batches on a timer
        // The image server is stopped only after the drawable has arrived, since the load needs
        // it.
        images.stop(0);

        // Each entry is a view id and the activity it must start, optionally followed by an
        // extra's name and value, for example lvpaytm starts UpiPayment with upi_type "1".
        Object[][] entries = {{R.id.lvprofile, Profile.class}, {R.id.lvwallet, BithistoryStar.class, "screen", "1"},
                {R.id.lvwinning, Winhistorystar.class, "screen", "1"}, {R.id.lvaddmoney, AddPointActivity.class},
                {R.id.lvwithdrawfunds, Withdrawpoint.class}, {R.id.lvwalletsattement, DepositHistory.class},
                {R.id.lvtransferpoints, TransferPoints.class}, {R.id.lvbankdetails, PBankDetail.class},
                {R.id.lvpaytm, UpiPayment.class, "upi_type", "1"}, {R.id.lvgooglepay, UpiPayment.class, "upi_type", "2"},
                {R.id.lvphonepe, UpiPayment.class, "upi_type", "3"}, {R.id.tvrates, Gamerates.class, "screen", "1"},
                {R.id.tvplay, Howtoplay.class}, {R.id.tvnotices, Notice.class}, {R.id.imgNotices, Notice.class},
                {R.id.tvchangepssword, ChangePossword.class}, {R.id.lvequiery, Enquiry.class}, {R.id.lvcontactus, ContactusActivity.class},
                {R.id.lvstarline, StarlineGame.class}, {R.id.gali_deshawar, GaliDisswarGameActivity.class},
                {R.id.adlaypoint, AddPointActivity.class}, {R.id.rlwallet, AddPointActivity.class},
                {R.id.withdraw, Withdrawpoint.class}, {R.id.imgnotificat, Notice.class}};
        for (Object[] e : entries) {
            view(h, (Integer) e[0]).performClick();
            Intent i = next(h);
            assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
            // For entries longer than two, the extra named by the third element must equal the
            // fourth.
            if (e.length > 2) assertEquals(e[3], i.getStringExtra((String) e[2]));
        }
        view(h, R.id.tvshare).performClick();
        Intent share = next(h);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play the daily markets with me", share.getStringExtra(Intent.EXTRA_TEXT));
        view(h, R.id.tvratespp).performClick();
        assertEquals("https://games-portal.example/app", next(h).getDataString());
        click(h, R.id.whatsapp_button);
        // The first WhatsApp button is pressed before any WhatsApp package exists, so only the
        // toast appears.
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        wa.applicationInfo = new ApplicationInfo();
        wa.applicationInfo.packageName = wa.packageName;
        // A fake installed package lets the second WhatsApp view find the app and open the send
        // link with the number in the data.
        shadowOf(h.getPackageManager()).installPackage(wa);
        click(h, R.id.whatsapp);
        assertEquals("https://api.whatsapp.com/send?phone=919000000001", next(h).getDataString());

        // a bid elsewhere lowers the wallet; a pull shows it and rebuilds the list once
        JsonObject bid = new JsonObject();
        for (String[] kv : new String[][]{{"app_key", AppConstent.app_key}, {"user_id", "1"}, {"game_id", "1"}, {"game_type", "single_digit"},
                {"session", "open"}, {"digits", "5"}, {"points", "100"}})
            bid.addProperty(kv[0], kv[1]);
        // The bid is sent straight through ApiClient and executed synchronously, so only the
        // backend changes and Home learns of it only through the pull.
        assertEquals("true", ApiClient.getClient().apisubmitbid(bid).execute().body().get("status").getAsString());
        SwipeRefreshLayout swipe = pull(h);
        waitFor(() -> text(h, R.id.tvwallet).equals("4900") && !swipe.isRefreshing());
        // The list held three rows before the pull, so three after it shows it was rebuilt once;
        // an appended list would have six.
        assertEquals(3, ((RecyclerView) h.findViewById(R.id.rvfundhistory)).getAdapter().getItemCount());
    }

    @Test
    public void notificationPermissionLogoutAndBackTwice() {
        signIn();
        Home h = start(Home.class);
        // On start Home asks for exactly one permission, POST_NOTIFICATIONS.
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(shadowOf(h).getLastRequestedPermission().requestedPermissions));
        h.onRequestPermissionsResult(shadowOf(h).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial dialog is an AppCompat AlertDialog, which ShadowAlertDialog does not track,
        // so it is taken from ShadowDialog.
        androidx.appcompat.app.AlertDialog denied = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // dialogs pass clicks on through the looper
        Intent settings = next(h);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + h.getPackageName(), settings.getDataString());

        view(h, R.id.tvlogout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button leaves the session in place.
        assertNotNull(prefs().getString("userid", null));
        view(h, R.id.tvlogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(prefs().getString("userid", null));
        // Confirming logout removes both the user id and the player id.
        assertNull(prefs().getString("player_id", null));
        assertEquals(LoginActivity.class.getName(), next(h).getComponent().getClassName());
        assertTrue(h.isFinishing()); // back on the login screen leads to no dashboard

        signIn();
        Home e = start(Home.class);
        e.onBackPressed();
        // The first press only warns.
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds of looper time have passed, so this press counts as a new first press and
        // warns again.
        e.onBackPressed();
        assertFalse(e.isFinishing());
        e.onBackPressed();
        // The third press comes within the window opened by the second, so the screen finishes.
        assertTrue(e.isFinishing());
    }

    /** A pull whose reply fails: the rows shown are the rows the list holds, and a tap on one is safe. */
    @Test
    public void failedPullLeavesNoRowsTheListLost() throws Exception {
        Home h = home();
        RecyclerView rv = h.findViewById(R.id.rvfundhistory);
        // Three rows is the market count in the default data.
        waitFor(() -> rv.getChildCount() == 3);
        // Only the pull's request fails; the rows already loaded stay on screen.
        backendFails(0);
        pull(h);
        waitForSnackbar(h);
        // Clicks every row that is shown; none of them must throw.
        for (int i = 0; i < rv.getChildCount(); i++) rv.getChildAt(i).findViewById(R.id.linerback).performClick();
        // Each shown row is backed by an item the adapter still holds.
        assertEquals(rv.getAdapter().getItemCount(), rv.getChildCount());
    }

    @Test
    public void bettingClosedHidesWalletEntriesAndMakesRowsReadOnly() throws Exception {
        // A betting_status of "0" in the dashboard data turns betting off.
        restart(db -> db.getAsJsonObject("dashboard").addProperty("betting_status", "0"));
        Home h = home();
        for (int id : new int[]{R.id.lvaddmoney, R.id.lvwithdrawfunds, R.id.lvwalletsattement, R.id.lvtransferpoints, R.id.lvwinning,
                R.id.lvwallet, R.id.lvbankdetails, R.id.lvpaytm, R.id.lvgooglepay, R.id.lvphonepe, R.id.tvtextbank, R.id.tvtextwallet,
                R.id.lvstarline, R.id.adlaypoint, R.id.rlwallet})
            assertEquals(View.GONE, view(h, id).getVisibility());
        RecyclerView rv = h.findViewById(R.id.rvfundhistory);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.INVISIBLE, row.findViewById(R.id.txtmktstts).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btnplimg).getVisibility());
        row.findViewById(R.id.linerback).performClick();
        row.findViewById(R.id.imgchart).performClick();
        // Neither a row tap nor the chart icon starts anything while betting is off.
        assertNull(next(h));
    }

    @Test
    public void transferDisabledRefusesAndBlockedAccountIsSignedOut() throws Exception {
        // With transfer_point_status "0", the transfer entry refuses with a snackbar instead of
        // opening a screen.
        restart(db -> db.getAsJsonObject("dashboard").addProperty("transfer_point_status", "0"));
        Home h = home();
        view(h, R.id.lvtransferpoints).performClick();
        waitForSnackbar(h);
        assertEquals("Transfer is not enabled in your account", snackbar(h));
        assertNull(next(h));

        // With account_block_status "0", loading Home signs the user out and goes to login.
        restart(db -> db.getAsJsonObject("dashboard").addProperty("account_block_status", "0"));
        Home b = home();
        assertNull(prefs().getString("userid", null));
        assertEquals(LoginActivity.class.getName(), next(b).getComponent().getClassName());
        assertTrue(b.isFinishing()); // back on the login screen leads to no dashboard
    }

    @Test
    public void requestFailuresShowTheirMessages() throws Exception {
        signIn();
        String[] msgs = {"Could not reach the server", "Internal server error", "Something went wrong"};
        // Paired by index with msgs: 0 gives "Could not reach the server", 500 "Internal server
        // error", 404 "Something went wrong".
        int[] codes = {0, 500, 404};
        for (int i = 0; i < codes.length; i++) {
            backendFails(codes[i]);
            Home h = start(Home.class);
            waitForSnackbar(h);
            assertEquals(msgs[i], snackbar(h));
        }
    }

    @Test
    public void marketRowsShowResultsAndOpenState() {
        // Each row is an id, a status and the open and close results; status "1" is a running
        // market and "0" a closed one.
        ArrayList<HomeModel> main = new ArrayList<>(Arrays.asList(row("1", "1", "", ""), row("2", "1", "138-2", ""),
                row("3", "0", "245-1", "7-359"), row("4", "0", "", "7-359")));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = bind(a, new HomeMainAdapter(a, main, "1", null));
        // Missing parts are filled with stars. Open "138-2" alone gives "138-2*-***", while open
        // "245-1" with close "7-359" gives "245-17-359".
        String[] results = {"***-**-***", "138-2*-***", "245-17-359", "***-*7-359"};
        for (int i = 0; i < 4; i++) assertEquals(results[i], text(rv, i, R.id.tvstar));
        assertEquals("Market is running", text(rv, 0, R.id.txtmktstts));
        assertTrue(rv.getChildAt(0).findViewById(R.id.btnplimg).isEnabled());
        rv.getChildAt(0).findViewById(R.id.linerback).performClick();
        Intent play = next(a);
        assertEquals(Dashboard.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("id"));
        assertEquals("Game 1", play.getStringExtra("title"));
        rv.getChildAt(1).findViewById(R.id.imgchart).performClick();
        // The chart extra is the row's last constructor argument, "chart" plus its id.
        assertEquals("chart2", next(a).getStringExtra("id"));
        assertEquals("Closed for today", text(rv, 2, R.id.txtmktstts));
        assertFalse(rv.getChildAt(2).findViewById(R.id.btnplimg).isEnabled());
        rv.getChildAt(2).findViewById(R.id.linerback).performClick();
        assertNull(next(a));

        ArrayList<HomeModel> star = new ArrayList<>(Arrays.asList(row("11", "1", "", ""), row("12", "1", "140", ""),
                row("13", "0", "140", "5"), row("14", "0", "", "5")));
        rv = bind(a, new HomeStarAdapter(a, star, ""));
        // Starline rows join the open and close results: "140" with "5" gives "1405", and a close
        // "5" alone gives "***-*5".
        results = new String[]{"***-*", "140", "1405", "***-*5"};
        for (int i = 0; i < 4; i++) assertEquals(results[i], text(rv, i, R.id.tvstar));
        assertEquals("10:00 AM", text(rv, 0, R.id.tvtitle));
        assertEquals("Market Open", text(rv, 0, R.id.txtmktstts));
        assertTrue(rv.getChildAt(0).findViewById(R.id.btnplimg).isEnabled());
        assertEquals("Betting is closed", text(rv, 2, R.id.txtmktstts));
        // A closed starline row shows a zero countdown.
        assertEquals("00:00:00", text(rv, 2, R.id.txttimemsg));
        assertFalse(rv.getChildAt(2).findViewById(R.id.btnplimg).isEnabled());
    }

    private static HomeModel row(String id, String status, String open, String close) {
        // The values other than id, status and results are fixed, so each row differs only in what
        // the test checks.
        return new HomeModel(id, "Game " + id, "खेल " + id, "10:00 AM", "11:59 PM", "", status, open, close, "chart" + id);
    }

    private static RecyclerView bind(Activity a, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        a.setContentView(rv);
        // An exact 1000 by 20000 pixel measure and layout make every row a child, so getChildAt
        // can reach row 3 without scrolling.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv;
    }

    private static String text(RecyclerView rv, int row, int id) {
        // Child index equals adapter position only because bind lays out all rows from position 0.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private Home home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS); // granted earlier, so not asked again
        signIn();
        Home h = start(Home.class);
        // "Morning Star" is the first market in the default data, so seeing it means the list has
        // loaded.
        waitFor(() -> shows(h, "Morning Star"));
        return h;
    }

    /** Pulls the list down, as a person does to refresh it. */
    private static SwipeRefreshLayout pull(Home h) throws Exception {
        SwipeRefreshLayout swipe = h.findViewById(R.id.swptorfrsh);
        pull(swipe);
        return swipe;
    }

    /** The view with that id on Home or in its drawer header. */
    private static View view(Home h, int id) {
        // Looks in the drawer header first and falls back to the activity's own views.
        View v = ((NavigationView) h.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
        return v != null ? v : h.findViewById(id);
    }

    /** Restarts the backend with a changed copy of its data file. */
    private void restart(Consumer<JsonObject> edit) throws Exception {
        // The data file comes from the backend.data property, or stubs/server/data.json when that
        // property is unset.
        String old = System.getProperty("backend.data");
        JsonObject db = JsonParser.parseString(Files.readString(Paths.get(old == null ? "stubs/server/data.json" : old))).getAsJsonObject();
        edit.accept(db);
        Path f = Files.createTempFile("data", ".json");
        Files.writeString(f, db.toString());
        // The old backend is stopped before the new one starts.
        server.stop();
        System.setProperty("backend.data", f.toString());
        try {
            // Port 0 lets the new backend take a free port, which is why baseUrl is set again
            // below.
            server = BackendServer.start(0);
        } finally {
            // The property is set only while the new backend starts and is then restored or
            // cleared, even if start throws, so later starts use the file they had before.
            if (old == null) System.clearProperty("backend.data"); else System.setProperty("backend.data", old);
        }
        AppConstent.baseUrl = server.baseUrl();
    }
}

/*
 * Drives the wallet screens under Robolectric against the server field: adding points, uploading a
 * payment slip, withdrawing, transferring, the statement tabs and the two transaction adapters.
 * Each test signs in first, then checks both what the screen shows (snackbars, toasts, text views,
 * started intents) and what the server stored, read back through server.user and server.table.
 * Withdraws and transfers pass through SecurityPin: the form starts it with extras, press taps its
 * digit buttons, and the PIN screen sends the request and then starts the form again. snack polls
 * the looper because screens queue several snackbars one after another.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.APPActivity.AddPointActivity;
import com.android.saharagamesapp.APPActivity.DepositHistory;
import com.android.saharagamesapp.APPActivity.ImageDisplay;
import com.android.saharagamesapp.APPActivity.SecurityPin;
import com.android.saharagamesapp.APPActivity.TransferPoints;
import com.android.saharagamesapp.APPActivity.Withdrawpoint;
import com.android.saharagamesapp.Adapter.TransactAdapter;
import com.android.saharagamesapp.Adapter.WithdrawTransactionAdapter;
import com.android.saharagamesapp.Fragment.AllFragment;
import com.android.saharagamesapp.Fragment.MainInFragment;
import com.android.saharagamesapp.Fragment.MainOutFragment;
import com.android.saharagamesapp.Model.TransactionModel;
import com.android.saharagamesapp.Model.WithdrawTransactionModel;
import com.android.saharagamesapp.Utility.AppConstent;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class WalletTest extends AppTestBase {

    @Test
    public void addPointsShowsLimitsLastRequestAdminDataAndChecksFields() {
        signIn();
        AddPointActivity a = start(AddPointActivity.class);
        // The last fund request arrives in its own reply; the panel is checked only once its
        // number has been filled.
        waitFor(() -> text(a, R.id.tvrequestnumber).equals("FR1"));
        // The minimum and maximum in this title come from the server's reply.
        assertEquals("Minimum amount \u20b9100 and Maximum amount \u20b950000", text(a, R.id.tvtitleamount));
        assertEquals("500 Points", text(a, R.id.tvrequestamount));
        assertEquals("Pending", text(a, R.id.tvrequeststatus));
        // The upload button shows while the last request is Pending.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnupload).getVisibility());
        waitFor(() -> text(a, R.id.barcode_msg).startsWith("Scan the code to pay"));

        // The bank details come in their own reply, which may follow the last request's: open
        // the dialog again until they are in it.
        waitFor(() -> {
            // Each click opens the dialog again with whatever bank data has come in by then.
            click(a, R.id.tvrequestview);
            return shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Games Portal Admin");
        });
        View bank = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String s : new String[]{"Games Portal Admin", "123456789012", "BANK0001234"}) assertTrue(s, shows(bank, s));

        type(a, R.id.edtpoint, "");
        click(a, R.id.btnnext);
        snack(a, "Please enter your point");
        // 50 is below the minimum of 100, so the range message follows; 200 then passes and only
        // the payment method is missing.
        type(a, R.id.edtpoint, "50");
        click(a, R.id.btnnext);
        snack(a, "minimum point 100 and Maximum point 50000");
        type(a, R.id.edtpoint, "200");
        click(a, R.id.btnnext);
        snack(a, "Please choose payment method");
    }

    @Test
    public void upiPaymentEndsUnpaid() {
        signIn();
        // The phone's system chooser, which resolves the "Pay with" chooser.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        AddPointActivity a = start(AddPointActivity.class);
        waitFor(() -> !text(a, R.id.tvtitleamount).isEmpty());
        type(a, R.id.edtpoint, "200");
        click(a, R.id.rbgoogle);
        click(a, R.id.btnnext);
        // No payment app answers the chooser, so the app reports Failed.
        waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The balance is still the 5000 the signed-in user starts with, so nothing was credited.
        assertEquals("5000", server.user(READY_MOBILE).get("wallet_balance").getAsString());
        assertEquals(1, server.table("transactions").size());
    }

    @Test
    public void chosenSlipUploads() throws Exception {
        signIn();
        AddPointActivity a = start(AddPointActivity.class);
        waitFor(() -> a.findViewById(R.id.btnupload).getVisibility() == View.VISIBLE);
        click(a, R.id.btnupload);
        Dialog d = ShadowDialog.getLatestDialog();
        // Submitting before an image has been picked only gives a snackbar.
        d.findViewById(R.id.btnsubmit).performClick();
        snack(a, "Please select image");

        d.findViewById(R.id.imgquestion).performClick();
        // The picker asks for a result; the test takes that request so it can answer it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File slip = new File(context().getCacheDir(), "slip.png");
        // An 8x8 PNG written to disk gives the upload real bytes to compare later.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", slip);
        // Uri.fromFile gives a file: URI, so the picker's getFile uses that path directly and
        // copies nothing.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(slip)));
        d.findViewById(R.id.btnsubmit).performClick();
        snack(a, "Payment slip uploaded successfully");

        // The first fund request row holds the receipt URL that the upload stored.
        String receipt = server.table("fund_requests").get(0).getAsJsonObject().get("payment_receipt").getAsString();
        assertTrue(receipt, receipt.startsWith(AppConstent.baseUrl + "uploads/file/") && receipt.endsWith("slip.png"));
        // Downloads the receipt from the server and compares it byte for byte with the slip.
        try (InputStream in = new URL(receipt).openStream()) {
            assertArrayEquals(Files.readAllBytes(slip.toPath()), in.readAllBytes());
        }
        assertTrue(ShadowToast.showedToast("Upload started"));
        // Some progress dialog reached 100 and is closed again.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(p -> p instanceof ProgressDialog
                && ((ProgressDialog) p).getProgress() == 100 && !p.isShowing()));
    }

    @Test
    public void withdrawThroughPinIsListed() {
        signIn();
        Withdrawpoint w = start(Withdrawpoint.class);
        // With no withdraws stored, the history shows this message.
        snack(w, "No withdraw request found");
        click(w, R.id.btnsubmit);
        // The form checks the points first, then the payment method.
        snack(w, "Enter Points");
        type(w, R.id.edtpoint, "600");
        click(w, R.id.btnsubmit);
        snack(w, "Select Payment Method");
        ((Spinner) w.findViewById(R.id.spmethod)).setSelection(1);
        click(w, R.id.btnsubmit);

        // Built from the form's intent, so the PIN screen gets the points and the method as
        // extras.
        SecurityPin pin = Robolectric.buildActivity(SecurityPin.class, next(w)).setup().get();
        press(pin, READY_PIN);
        waitFor(() -> "Withdraw request submitted".equals(ShadowToast.getTextOfLatestToast()));
        // 5000 less the 600 withdrawn is 4400.
        assertEquals("4400", server.user(READY_MOBILE).get("wallet_balance").getAsString());
        JsonObject req = server.table("withdraws").get(0).getAsJsonObject();
        // Spinner position 1 is stored as payment method "1", shown in the history as Bank
        // Transfer.
        assertEquals("1", req.get("payment_method").getAsString());

        // After success the PIN screen starts Withdrawpoint again, which lists the new request.
        Intent back = next(pin);
        assertEquals(Withdrawpoint.class.getName(), back.getComponent().getClassName());
        Withdrawpoint h = Robolectric.buildActivity(Withdrawpoint.class, back).setup().get();
        waitFor(() -> shows(h, req.get("request_number").getAsString()));
        assertTrue(shows(h, "- 600") && shows(h, "Pending") && shows(h, "Bank Transfer"));
    }

    /** The server checks the PIN: a copy on the phone that it no longer holds moves no points. */
    @Test
    public void pinTheServerRefusesMovesNoPoints() {
        signIn();
        // The phone's stored PIN now differs from the server's, and the digits typed below match
        // the phone's copy.
        prefs().edit().putString("security_pin", "5678").apply();
        // Started straight with extras, skipping the form, so only the server's PIN check stands
        // between the request and the wallet.
        SecurityPin pin = start(SecurityPin.class, "screen", "2", "point", "600", "paymentmethod", "1");
        press(pin, "5678");
        snack(pin, "Invalid M-Pin");
        pin = start(SecurityPin.class, "screen", "3", "point", "300", "paymentmethod", "9123456780", "note", "");
        press(pin, "5678");
        snack(pin, "Invalid M-Pin");
        // Neither request moved points: the balance is unchanged and no withdraw was stored.
        assertEquals("5000", server.user(READY_MOBILE).get("wallet_balance").getAsString());
        assertEquals(0, server.table("withdraws").size());
    }

    @Test
    public void transferThroughPinChangesBothWallets() {
        signIn();
        TransferPoints t = start(TransferPoints.class);
        click(t, R.id.btnsubmit);
        // The checks run in this order: mobile empty, mobile not ten digits, points empty, then
        // the recipient lookup.
        snack(t, "Enter mobile number");
        type(t, R.id.edtmobile, "91234");
        click(t, R.id.btnsubmit);
        snack(t, "Enter a 10 digit mobile number");
        type(t, R.id.edtmobile, "9000000009");
        click(t, R.id.btnsubmit);
        snack(t, "Enter Points");
        type(t, R.id.edtpoint, "300");
        click(t, R.id.btnsubmit);
        // 9000000009 passes the local checks but no user has it, which only the server can tell.
        snack(t, "No user is registered with this mobile number");

        type(t, R.id.edtmobile, "9123456780");
        type(t, R.id.edtnote, "for tea");
        click(t, R.id.btnsubmit);
        // The recipient lookup goes to the server before the PIN screen opens, so the test waits
        // for it.
        waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
        SecurityPin pin = Robolectric.buildActivity(SecurityPin.class, next(t)).setup().get();
        press(pin, READY_PIN);
        waitFor(() -> "300 points transferred to Second Player".equals(ShadowToast.getTextOfLatestToast()));
        // The sender goes from 5000 to 4700 and the recipient from 1000 to 1300.
        assertEquals("4700", server.user(READY_MOBILE).get("wallet_balance").getAsString());
        assertEquals("1300", server.user("9123456780").get("wallet_balance").getAsString());
        assertEquals(TransferPoints.class.getName(), next(pin).getComponent().getClassName());
    }

    @Test
    public void statementTabsListTheMoves() throws Exception {
        signIn();
        // Transfers 300 through the server directly, so the statement has an outgoing row besides
        // the admin's credit.
        post("api-user-transfer-wallet-balance", "{\"app_key\":\"" + AppConstent.app_key
                + "\",\"user_id\":\"1\",\"mobile_no\":\"9123456780\",\"amount\":\"300\",\"transfer_note\":\"\",\"security_pin\":\"1234\"}");
        DepositHistory a = start(DepositHistory.class);
        String in = "Points added by admin", out = "Transferred to Second Player (9123456780)";
        // Each call selects a tab and waits until its fragment shows the given row; All must hold
        // both rows, In only credits and Out only debits.
        View all = tab(a, 0, AllFragment.class, in), inTab = tab(a, 1, MainInFragment.class, in), outTab = tab(a, 2, MainOutFragment.class, out);
        assertTrue(shows(all, out));
        assertFalse(shows(inTab, out));
        assertFalse(shows(outTab, in));
        // Credits show with a plus in green and debits with a minus in red.
        assertEquals(a.getColor(R.color.green), find(inTab, "+ 5000").getCurrentTextColor());
        assertEquals(a.getColor(R.color.red), find(outTab, "- 300").getCurrentTextColor());
    }

    @Test
    public void adapterRulesAndReceipt() {
        signIn();
        Withdrawpoint a = start(Withdrawpoint.class);
        RecyclerView parent = new RecyclerView(a);
        parent.setLayoutManager(new LinearLayoutManager(a));
        // The adapter shows this transaction as a debit of 50 in blue.
        View row = bind(new TransactAdapter(a, new ArrayList<>(Arrays.asList(
                new TransactionModel("9", "50", "2", "Refund", "", "3", "01 Jun 2024", "TX9")))), 0, parent);
        assertEquals("- 50", text(row, R.id.tvamount));
        assertEquals(a.getColor(R.color.blue), ((TextView) row.findViewById(R.id.tvamount)).getCurrentTextColor());

        String upload = AppConstent.baseUrl + "uploads/file/";
        ArrayList<WithdrawTransactionModel> rows = new ArrayList<>();
        // Row 0 has no receipt, row 1 only the upload folder and row 2 a file in it; only row 2
        // opens an image.
        String[] receipts = {"", upload, upload + "r.png", ""};
        for (int i = 0; i < 4; i++)
            rows.add(new WithdrawTransactionModel("WD" + i, "700", String.valueOf(i % 3), String.valueOf(i + 1), "", "01 Jun 2024",
                    "AC1", "PT2", "GP3", "PP4", receipts[i]));
        WithdrawTransactionAdapter ad = new WithdrawTransactionAdapter(a, rows);
        // The adapter shows status 2 as "Approved " with a trailing space, so the expected text
        // keeps it.
        String[] status = {"Pending", "Rejected", "Approved ", "Pending"}, method = {"Bank Transfer", "PayTM", "Google Pay", "PhonePe"};
        int[] colour = {R.color.blue, R.color.hometext, R.color.green, R.color.blue};
        for (int i = 0; i < 4; i++) {
            View r = bind(ad, i, parent);
            assertEquals(status[i], text(r, R.id.tvstatus));
            assertEquals(a.getColor(colour[i]), ((TextView) r.findViewById(R.id.tvstatus)).getCurrentTextColor());
            assertEquals(method[i], text(r, R.id.tvpayment));
            assertEquals(new String[]{"AC1", "PT2", "GP3", "PP4"}[i], text(r, R.id.tvnumber));
            assertEquals("- 700", text(r, R.id.tvamount));
            r.findViewById(R.id.rl).performClick();
            Intent open = next(a);
            // Clicking a row starts ImageDisplay only for row 2, with the receipt URL as its image
            // extra.
            assertEquals("row " + i, i == 2, open != null);
            if (open != null) {
                assertEquals(upload + "r.png", open.getStringExtra("image"));
                assertEquals(ImageDisplay.class.getName(), open.getComponent().getClassName());
                // Builds the image screen too, so it must start with that extra.
                Robolectric.buildActivity(ImageDisplay.class, open).setup();
            }
        }
    }

    @Test
    public void requestFailuresShowTheirMessages() throws Exception {
        signIn();
        // With the backend failing with 500, the statement load and the PIN request both show the
        // server error.
        backendFails(500);
        DepositHistory d = start(DepositHistory.class);
        snack(d, "Internal server error");
        SecurityPin pin = start(SecurityPin.class, "screen", "2", "point", "600", "paymentmethod", "1");
        press(pin, READY_PIN);
        snack(pin, "Internal server error");
    }

    @Test
    public void otherCodeAndNoConnection() throws Exception {
        signIn();
        // backendFails(0) gives "Could not reach the server"; 404 gives the long message for the
        // PIN request and the generic one on the add-points screen.
        backendFails(0);
        TransferPoints t = start(TransferPoints.class);
        type(t, R.id.edtmobile, "9123456780");
        type(t, R.id.edtpoint, "300");
        click(t, R.id.btnsubmit);
        snack(t, "Could not reach the server");
        backendFails(404);
        SecurityPin pin = start(SecurityPin.class, "screen", "3", "point", "300", "paymentmethod", "9123456780", "note", "");
        press(pin, READY_PIN);
        snack(pin, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.");
        AddPointActivity a = start(AddPointActivity.class);
        snack(a, "Something went wrong");
    }

    static void press(Activity pin, String digits) {
        // Each digit is tapped through the button whose id is button_ followed by that digit.
        for (char c : digits.toCharArray())
            pin.findViewById(pin.getResources().getIdentifier("button_" + c, "id", pin.getPackageName())).performClick();
    }

    /** Waits for the snackbar with this text, letting earlier ones time out. */
    static void snack(Activity a, String msg) {
        // Ten seconds of wall time: each pass advances the looper 100 ms, then sleeps 20 ms so
        // replies from other threads can land.
        long end = System.currentTimeMillis() + 10000;
        while (!snackbar(a).equals(msg)) {
            if (System.currentTimeMillis() > end) fail("snackbar \"" + msg + "\" not shown; shows \"" + snackbar(a) + "\"");
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static Fragment fragment(DepositHistory a, Class<?> cls) {
        // Gives the first fragment of that class, or null while the selected tab's fragment has
        // not been added.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        return null;
    }

    private static View tab(DepositHistory a, int i, Class<?> cls, String row) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
        // The tab's fragment and its list are created after selection, so the test waits for the
        // expected row.
        waitFor(() -> fragment(a, cls) != null && shows(fragment(a, cls).getView(), row));
        return fragment(a, cls).getView();
    }

    private static TextView find(View v, String s) {
        // Depth-first search that returns the first TextView whose whole text equals s, or null.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View bind(RecyclerView.Adapter ad, int pos, ViewGroup parent) {
        // Creates and binds the holder directly, with view type 0, without laying out the parent.
        RecyclerView.ViewHolder h = ad.createViewHolder(parent, 0);
        ad.bindViewHolder(h, pos);
        return h.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstent.baseUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes("UTF-8")); }
        // A successful reply from the backend contains "true" in quotes.
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"true\""));
    }
}

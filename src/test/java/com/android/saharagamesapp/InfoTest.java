/*
 * Exercises the information screens against the test server: each test signs in, starts one
 * screen, waits until the server's data is on it, then checks texts, visibilities or the intent
 * that a tap starts. Most expected strings are read from the first row of a server table through
 * first, so the checks follow whatever rows the server holds; the rate and contact figures are
 * written out instead. The failure tests set the backend to answer 500 before the screen starts,
 * because each screen sends its request as it opens.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.android.saharagamesapp.APPActivity.ContactusActivity;
import com.android.saharagamesapp.APPActivity.Enquiry;
import com.android.saharagamesapp.APPActivity.Gamerates;
import com.android.saharagamesapp.APPActivity.Howtoplay;
import com.android.saharagamesapp.APPActivity.Notice;
import com.android.saharagamesapp.APPActivity.Notification;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Jobs 19 to 24: notices, notifications, game rates, how to play, contact us, enquiry. */
public class InfoTest extends AppTestBase {

    /** Waits for the text, letting time pass for lists to lay out and snackbars to come in. */
    private static void expect(Activity a, String s) {
        // Each poll first advances the main looper by 100 ms of virtual time, so posted delays
        // such as list layout and snackbar entry can run between checks.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shows(a, s);
        });
    }

    /**
     * Returns row 0 of the named server table as an object, so the table must hold at least one
     * row when this is called.
     */
    private JsonObject first(String table) {
        return server.table(table).get(0).getAsJsonObject();
    }

    @Test
    public void noticesListTheServersNotices() {
        signIn();
        Notice n = start(Notice.class);
        JsonObject notice = first("notices");
        // The title is awaited because it appears only after the response; the message and date
        // come from the same row, so a single check each is enough after that.
        expect(n, notice.get("notice_title").getAsString());
        assertTrue(shows(n, notice.get("notice_msg").getAsString()));
        assertTrue(shows(n, notice.get("notice_date").getAsString()));
    }

    @Test
    public void notificationsListTheServersMessages() {
        signIn();
        Notification n = start(Notification.class);
        JsonObject row = first("notifications");
        expect(n, row.get("msg").getAsString());
        assertTrue(shows(n, row.get("insert_date").getAsString()));
        // With rows on screen, the tvdata view must be GONE.
        assertEquals(View.GONE, n.findViewById(R.id.tvdata).getVisibility());
    }

    @Test
    public void gameRatesScreenOneShowsBothTablesTwoOnlyStarline() {
        signIn();
        // The screen extra picks what is bound: "1" fills both rate tables, and "2" (below) fills
        // only the starline rates.
        Gamerates all = start(Gamerates.class, "screen", "1");
        // Waits on the last field of each table, full sangam and starline digit 4, so the whole
        // response is bound before the single-value and starline-digit-1 checks below.
        waitFor(() -> text(all, R.id.tvfullsangam).equals("10 - 100000") && text(all, R.id.tvstardig4).endsWith("10 - 10000"));
        assertEquals("10 - 95", text(all, R.id.tvsinglevalue));
        // Only the end of the starline fields is matched; any text before the range is not
        // checked.
        assertTrue(text(all, R.id.tvstardig1).endsWith("10 - 100"));
        assertEquals(View.VISIBLE, all.findViewById(R.id.rl2).getVisibility());

        Gamerates star = start(Gamerates.class, "screen", "2");
        waitFor(() -> text(star, R.id.tvstardig2).endsWith("10 - 1600"));
        // On screen 2 the rows rl2, rl6 and rl7 are hidden and tvsinglevalue stays empty, so none
        // of the main rates is shown.
        for (int id : new int[]{R.id.rl2, R.id.rl6, R.id.rl7}) assertEquals(View.GONE, star.findViewById(id).getVisibility());
        assertEquals("", text(star, R.id.tvsinglevalue));
    }

    @Test
    public void howToPlayShowsContentAndVideoLink() {
        signIn();
        Howtoplay h = start(Howtoplay.class);
        JsonObject content = first("how_to_play");
        // Once the link text equals the seeded video_link, the response has been handled and the
        // tap below has an address to open.
        waitFor(() -> text(h, R.id.tvlink).equals(content.get("video_link").getAsString()));
        click(h, R.id.tvlink);
        // next(h) gives the intent the screen started; its data must be exactly the link.
        assertEquals(content.get("video_link").getAsString(), next(h).getDataString());
        WebView web = h.findViewById(R.id.tvjobcontent1);
        // The content goes into a WebView, so the shadow's last loadDataWithBaseURL data is
        // compared with the seeded HTML.
        assertEquals(content.get("how_to_play_content").getAsString(), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void contactUsShowsTheDetails() {
        signIn();
        ContactusActivity c = start(ContactusActivity.class);
        // Waiting on the first mobile number ensures the response is bound; the WhatsApp field is
        // expected to repeat that same number.
        waitFor(() -> text(c, R.id.tvmobile).equals("9000000001"));
        assertEquals("9000000002", text(c, R.id.tvmobile2));
        assertEquals("9000000001", text(c, R.id.tvwhatappnuber));
        assertEquals("help@games-portal.example", text(c, R.id.tvemail));
        assertEquals("support@games-portal.example", text(c, R.id.tvemail2));
        click(c, R.id.imgyoutube);
        assertEquals("https://social.example/yt", next(c).getDataString());
    }

    /** A tap on a link before its address has come, here after the request failed, opens nothing. */
    @Test
    public void linksWithoutTheirAddressOpenNothing() throws Exception {
        signIn();
        backendFails(500);
        ContactusActivity c = start(ContactusActivity.class);
        // Waiting for the 500 message ensures the failed response has been handled before the
        // icons are tapped.
        expect(c, c.getString(R.string.internalserver));
        for (int id : new int[]{R.id.imgyoutube, R.id.imgtwitter, R.id.imginstagram, R.id.imgfacebook, R.id.imggoogleplus})
            click(c, id);
        // None of the five social icons started an activity.
        assertNull(next(c));

        Howtoplay h = start(Howtoplay.class);
        expect(h, h.getString(R.string.internalserver));
        shadowOf(h.getApplication()).checkActivities(true); // as on a phone: nothing opens an empty address
        click(h, R.id.tvlink);
        assertNull(next(h));
    }

    @Test
    public void enquiryIsSentHeldAndCleared() {
        signIn();
        Enquiry e = start(Enquiry.class);
        // An empty message only shows the prompt: the enquiries table stays at size 0, so no
        // request went out.
        click(e, R.id.btnnext);
        expect(e, "Please enter your enquiry message");
        assertEquals(0, server.table("enquiries").size());

        type(e, R.id.edtenquiry, "When is the Morning Star result out?");
        click(e, R.id.btnnext);
        expect(e, "Your enquiry has been submitted");
        // A successful send clears the input field.
        assertEquals("", text(e, R.id.edtenquiry));
        JsonObject held = first("enquiries");
        assertEquals("When is the Morning Star result out?", held.get("enquiry").getAsString());
        // The stored row carries the signed-in mobile number and the userid that sign-in saved in
        // preferences.
        assertEquals(READY_MOBILE, held.get("mobile").getAsString());
        assertEquals(prefs().getString("userid", null), held.get("user_id").getAsString());
    }

    @Test
    public void internalServerErrorIsShown() throws Exception {
        signIn();
        backendFails(500);
        Notice n = start(Notice.class);
        // A 500 answer is reported with the internalserver string.
        expect(n, n.getString(R.string.internalserver));
    }
}

/*
 * Binds HomeMainAdapter and HomeStarAdapter rows in a measured RecyclerView, then rebinds the same
 * holder to other markets, as recycling does. After a few seconds of looper time it reads the
 * countdown text and play button. A status of "1" marks an open market and "0" a closed one. Each
 * test runs with the default time zone set so that local time is about noon.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Adapter.HomeMainAdapter;
import com.android.saharagamesapp.Adapter.HomeStarAdapter;
import com.android.saharagamesapp.Model.HomeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Market rows rebound to another market, as scrolling the list does. */
public class AdapterTest extends AppTestBase {
    private TimeZone zone;

    /** The rows count down to times of day: make it about noon, so 11:00 PM is ahead and 10:00 AM past. */
    @Before
    public void noon() {
        zone = TimeZone.getDefault();
        long day = TimeUnit.DAYS.toMillis(1), now = Instant.now().toEpochMilli() % day;
        // The offset is noon minus the UTC time of day, wrapped into ±12 hours. At 03:00 UTC,
        // floorMod(9h + 12h, 24h) - 12h gives +9h, so local time is 12:00. At 20:00 UTC it gives
        // -8h.
        TimeZone.setDefault(new SimpleTimeZone((int) (Math.floorMod(TimeUnit.HOURS.toMillis(12) - now + day / 2, day) - day / 2), "noon"));
    }

    @After
    public void restoreZone() {
        // The default zone is JVM-wide, so it is put back for later tests.
        TimeZone.setDefault(zone);
    }

    @Test
    public void reboundMainRowShowsOnlyItsOwnMarket() {
        ArrayList<HomeModel> rows = new ArrayList<>(Arrays.asList(row("1", "1", "11:00 PM")));
        HomeMainAdapter adapter = new HomeMainAdapter(activity(), rows, "1", null);
        RecyclerView.ViewHolder h = bind(adapter);
        // About eleven hours remain to 11:00 PM, so the hours read 10 or 11.
        assertTrue(countdown(h).matches("1[01]:\\d\\d:\\d\\d"));
        rebind(adapter, h, rows, row("2", "1", "10:00 AM")); // closed at ten: the old countdown must stop
        assertEquals("00:00:00", countdown(h));
        rebind(adapter, h, rows, row("3", "0", "11:00 PM"));
        assertEquals("", countdown(h)); // as on a new row: a closed market has no countdown
        ImageView play = h.itemView.findViewById(R.id.btnplimg);
        // A closed market's play button shows the stop image.
        assertEquals(R.drawable.play_stop, image(play));
        rebind(adapter, h, rows, row("4", "1", "11:00 PM"));
        assertTrue(play.isEnabled());
        assertEquals(android.R.drawable.ic_media_play, image(play));
    }

    @Test
    public void reboundStarlineRowShowsOnlyItsOwnCountdown() {
        ArrayList<HomeModel> rows = new ArrayList<>(Arrays.asList(row("11", "1", "11:00 PM")));
        HomeStarAdapter adapter = new HomeStarAdapter(activity(), rows, "");
        RecyclerView.ViewHolder h = bind(adapter);
        assertTrue(countdown(h).matches("1[01]:\\d\\d:\\d\\d"));
        rebind(adapter, h, rows, row("12", "0", "11:00 PM"));
        // Unlike the main list, a closed starline row shows zeros rather than an empty countdown.
        assertEquals("00:00:00", countdown(h));
    }

    private static HomeModel row(String id, String status, String time) {
        // Open and close share one time, so the countdown target is that time whichever field the
        // adapter reads.
        return new HomeModel(id, "Game " + id, "खेल " + id, time, time, "", status, "", "", "chart" + id);
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the rows in a list and returns the first row's holder, its countdown a few seconds on. */
    private static RecyclerView.ViewHolder bind(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(adapter);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // Without measuring and laying out, the list creates no holders and
        // findViewHolderForAdapterPosition returns null.
        rv.layout(0, 0, 1000, 2000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return rv.findViewHolderForAdapterPosition(0);
    }

    /** Binds the holder to another market, as scrolling does, and lets a few seconds pass. */
    @SuppressWarnings("unchecked")
    private static <H extends RecyclerView.ViewHolder> void rebind(RecyclerView.Adapter<H> adapter, RecyclerView.ViewHolder h, ArrayList<HomeModel> rows, HomeModel market) {
        rows.set(0, market);
        // This is called directly on the old holder, as recycling does; the list itself is not
        // told that the data changed.
        adapter.onBindViewHolder((H) h, 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static String countdown(RecyclerView.ViewHolder h) {
        return ((TextView) h.itemView.findViewById(R.id.txttimemsg)).getText().toString();
    }

    private static int image(ImageView v) {
        // Robolectric's bitmap shadow records the resource id the bitmap was decoded from, so this
        // compares drawables by id; the view must hold a BitmapDrawable.
        return shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromResId();
    }
}

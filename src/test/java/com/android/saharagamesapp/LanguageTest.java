/*
 * Checks that a language saved in preferences sets the app's resources and the text of its lists,
 * and that a later system configuration change leaves that language in place. It also checks that
 * EditTextCustom calls its listeners after a paste, once the pasted text is in the field. The
 * saved language is written before sign-in and before any screen starts, so it is in place when
 * the screens are created. The JVM default locale is put back after each test, so a language
 * applied here does not carry into other tests.
 */
package com.android.saharagamesapp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.APPActivity.Home;
import com.android.saharagamesapp.APPActivity.StarlineGame;
import com.android.saharagamesapp.Utility.App;
import com.android.saharagamesapp.Utility.EditTextCustom;
import com.android.saharagamesapp.Utility.LocaleManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

public class LanguageTest extends AppTestBase {
    /**
     * JUnit builds a new instance for each test method, so this holds the default locale as it was
     * when that test began.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void savedLanguageReachesTheScreensAndTheirLists() {
        // commit writes the value synchronously, so it is stored before Home reads it.
        prefs().edit().putString("language", "hi").commit();
        signIn();
        Home h = start(Home.class);
        waitFor(() -> shows(h, "मॉर्निंग स्टार"));
        assertEquals("hi", LocaleManager.getLocale(h.getResources()).getLanguage());
        // The timing and status texts are expected in English under Hindi, while the English
        // market name must not appear anywhere.
        assertTrue(shows(h, "Open Time 10:00 AM") && shows(h, "Betting is open") && !shows(h, "Morning Star"));

        Configuration system = new Configuration(context().getResources().getConfiguration());
        system.setLocale(Locale.ENGLISH); // the system's own configuration arrives, the app keeps its language
        context().getResources().updateConfiguration(system, null);
        ((App) context()).onConfigurationChanged(system);
        assertEquals("hi", LocaleManager.getLocale(context().getResources()).getLanguage());
        StarlineGame s = start(StarlineGame.class);
        // Waiting for a closed-market row ensures the starline list has been bound before its
        // first holder is read.
        waitFor(() -> shows(s, "Betting is closed"));
        RecyclerView rv = s.findViewById(R.id.rvfundhistory);
        // The row at position 0 is expected to be an open market: its status text reads open and
        // its time message is hidden.
        View open = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Betting is open", ((TextView) open.findViewById(R.id.txtmktstts)).getText().toString());
        assertEquals(View.GONE, open.findViewById(R.id.txttimemsg).getVisibility());
    }

    @Test
    public void pasteTellsTheListenersWithThePastedText() {
        // A bare Activity hosts the field, so no app screen or backend takes part.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditTextCustom field = new EditTextCustom(a);
        a.setContentView(field);
        // A one-element array lets the lambda record the text it saw.
        String[] seen = {null};
        field.addListener(() -> seen[0] = field.getText().toString());
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("pin", "4821"));
        // Triggers the paste action as the context menu would; the listener must run after the
        // clip is inserted, so it sees "4821".
        field.onTextContextMenuItem(android.R.id.paste);
        assertEquals("4821", seen[0]);
    }
}

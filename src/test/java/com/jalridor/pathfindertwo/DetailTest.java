/*
 * Opens a spell from the home screen's spell list after appending a paragraph to that spell's
 * stored text, then checks the rendered HTML, what its links open and that up closes the screen.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalridor.pathfindertwo.database.DbOpenHelper;

import org.junit.Test;

/** Job 6: the detail screen shows the entry's HTML, its links open the linked entries, up closes it. */
public class DetailTest extends RefTest {

    @Test
    public void detailShowsTheEntryAndItsLinksOpenTheLinkedEntries() {
        MainActivity main = home();
        // Writes straight to the database file, so the added paragraph is in the row when the
        // detail screen reads the entry.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE spells SET full_text = full_text || '<p>Holding it takes 2 actions.</p>' WHERE name = 'Ember Thread'");
        db.close();
        main.findViewById(R.id.spells).performClick();
        DetailActivity detail = openRow(openList(follow(main), R.id.btnSearch), "Ember Thread");
        WebView web = detail.findViewById(R.id.web_detail);
        String html = html(detail);
        assertTrue(html.contains("<h1>Ember Thread</h1>"));
        assertTrue(html.contains("body{color:#222;}"));
        // The page is expected to hold the expanded '2 actions (two)' while the appended
        // paragraph's '2 actions' stays exactly as written.
        assertTrue(html.contains("2 actions (two)"));
        assertTrue(html.contains("<p>Holding it takes 2 actions.</p>"));

        // Links are exercised by calling the WebViewClient directly; one URL names its entry by ID
        // and one by NAME, and each opens a dialog titled with the linked entry.
        WebViewClient links = shadowOf(web).getWebViewClient();
        links.shouldOverrideUrlLoading(web, "https://complete-reference.com/Spells.aspx?ID=6");
        assertEquals("Frostbloom Lance", text(dialog(), R.id.titleText));
        links.shouldOverrideUrlLoading(web, "https://complete-reference.com/Domains.aspx?NAME=Lanterns");
        assertEquals("Lanterns", text(dialog(), R.id.titleText));

        // Pressing up is expected to finish the activity.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }
}

/*
 * Checks bookmarks set from list rows and from the detail screen, using RefTest's helpers to open
 * lists and rows and to tap their bookmark boxes. One test reads the result back through the
 * Bookmarks button and also clears bookmarks from there. A second checks that a recycled row view
 * keeps its bookmark on the first row, and a third checks that two taps on one row cancel out.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** Job 4: bookmarks set from a list row and from the detail screen, listed by the Bookmarks button. */
public class BookmarkTest extends RefTest {

    /** The bookmark box of the row the list has on screen, as it last drew it. */
    private CheckBox shownBookmarkBox(ListActivity list, String name) {
        // Only the rows the ListView currently holds as children are searched, so a row that is
        // scrolled off screen throws instead of being found.
        ListView listView = list.findViewById(R.id.itemList);
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            // The name view holds the name followed by a newline and more text, so matching on the
            // name plus a newline keeps one name from matching a longer name that starts with it.
            if (((TextView) row.findViewById(R.id.name)).getText().toString().startsWith(name + "\n")) {
                return row.findViewById(R.id.bookmark);
            }
        }
        throw new AssertionError(name + " not on screen");
    }

    @Test
    public void bookmarksFromRowAndDetailAreListedUntilRemoved() {
        MainActivity main = home();
        main.findViewById(R.id.spells).performClick();
        ListActivity spells = openList(follow(main), R.id.btnSearch);
        tapBookmark(spells, "Ember Thread");
        main.findViewById(R.id.classes).performClick();
        ListActivity classes = openList(follow(main), R.id.btnSearch);
        DetailActivity cleric = openRow(classes, "Lantern Cleric");
        // The list is paused by hand, as if the detail screen covered it, so that the resume below
        // makes it draw again with the bookmark set on the detail screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(classes);
        cleric.addBookmark.performClick();
        assertEquals(main.getString(R.string.removebookmark), cleric.addBookmark.getText().toString());
        cleric.finish(); // Back: the list is shown again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(classes);
        // Runs the work the resume queued, so the checkbox read next shows the redrawn state.
        idle();
        assertTrue(shownBookmarkBox(classes, "Lantern Cleric").isChecked());

        ListActivity bookmarks = openList(main, R.id.btnBookmarks);
        // The class comes before the spell in the expected list, even though the spell was
        // bookmarked first.
        assertEquals(List.of("Lantern Cleric", "Ember Thread"), names(bookmarks));
        assertTrue(bookmarkBox(bookmarks, "Lantern Cleric").isChecked());
        // Unticking the box inside the bookmarks list removes the bookmark, so a freshly opened
        // bookmarks list holds only the spell.
        tapBookmark(bookmarks, "Lantern Cleric");
        assertEquals(List.of("Ember Thread"), names(openList(main, R.id.btnBookmarks)));

        // A detail screen opened from the bookmarks list shows the remove label; one click flips
        // it to the add label and leaves no bookmarks.
        Button remove = ((DetailActivity) openRow(bookmarks, "Ember Thread")).addBookmark;
        assertEquals(main.getString(R.string.removebookmark), remove.getText().toString());
        remove.performClick();
        assertEquals(main.getString(R.string.addbookmark), remove.getText().toString());
        assertEquals(Collections.emptyList(), names(openList(main, R.id.btnBookmarks)));
    }

    @Test
    public void aRowViewReusedForAnotherRowLeavesTheFirstRowsBookmark() {
        MainActivity main = home();
        main.findViewById(R.id.items).performClick();
        ListActivity items = openList(follow(main), R.id.btnSearch);
        ListView listView = items.findViewById(R.id.itemList);
        // getView is called directly, first with no view to reuse and then with this same view for
        // another item, as a ListView does when it recycles a row.
        View row = adapter(items).getView(position(items, "Bastion Plate"), null, listView);
        row.findViewById(R.id.bookmark).performClick();
        adapter(items).getView(position(items, "Bitterleaf Tonic"), row, listView);
        // Rebinding the view to Bitterleaf Tonic must neither clear Bastion Plate's bookmark nor
        // set one on the tonic.
        assertEquals(List.of("Bastion Plate"), names(openList(main, R.id.btnBookmarks)));
    }

    @Test
    public void aRowBookmarkTogglesOnAndOffAgain() {
        MainActivity main = home();
        main.findViewById(R.id.feats).performClick();
        ListActivity feats = openList(follow(main), R.id.btnSearch);
        // The two taps on Steady Lantern must cancel out, while the tap on Warded Mind stays.
        tapBookmark(feats, "Steady Lantern");
        tapBookmark(feats, "Steady Lantern");
        tapBookmark(feats, "Warded Mind");
        assertEquals(List.of("Warded Mind"), names(openList(main, R.id.btnBookmarks)));
    }
}

/*
 * Checks the search-everything box on the main screen and every category search screen against the
 * bundled reference data. Tests start with home() and reach result lists through openList, which
 * waits for the list that the search thread starts; names and adapter read its rows, with
 * separator rows skipped. The category test puts all thirteen screens through one recipe: full
 * list, exact name, each spinner option in turn, then bookmarks. The last test calls SearchHandler
 * directly, with home() run first to start the app, to check the filter used by the character
 * spell dialog.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalridor.pathfindertwo.database.handlers.SearchHandler;
import com.jalridor.pathfindertwo.database.model.Spell;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 3 and 5: search everything and the thirteen category search screens. */
public class SearchTest extends RefTest {

    @Test
    public void searchEverythingListsMatchesOfEveryTableAndOpensTheirDetail() {
        MainActivity main = home();
        ((EditText) main.findViewById(R.id.overallSearch)).setText("Lantern");
        ListActivity list = openList(main, R.id.btnSearchEverything);
        Set<String> tables = new HashSet<>();
        // Separator rows carry sepTitel and no match data, so only entry rows are checked for the
        // search text and collected by table.
        for (int i = 0; i < adapter(list).getCount(); i++) {
            HashMap<String, String> row = adapter(list).getItem(i);
            if (row.get("sepTitel") == null) {
                assertTrue(row.get("name"), row.get("name").toLowerCase().contains("lantern"));
                tables.add(row.get("table"));
            }
        }
        // containsAll lets other tables appear too; only these six must each give at least one
        // match.
        assertTrue(tables.toString(), tables.containsAll(List.of("classes", "spells", "feats", "domains", "hazards", "monsters")));
        DetailActivity detail = openRow(list, "Lantern Cleric");
        // html undoes the page's escapes, so the raw heading tag can be matched.
        assertTrue(html(detail).contains("<h1>Lantern Cleric</h1>"));
    }

    @Test
    public void searchWithNoMatchShowsTheNoResultsDialogThatClosesTheList() {
        MainActivity main = home();
        ((EditText) main.findViewById(R.id.overallSearch)).setText("Qwzxv");
        ListActivity list = openList(main, R.id.btnSearchEverything);
        // No list rows are asserted here; the dialog's title is the check that nothing matched.
        assertEquals(main.getString(R.string.no_result), text(dialog(), R.id.titleText));
        dialog().findViewById(R.id.ButtonCancel).performClick();
        // Cancelling the dialog must finish the empty list behind it and not only close the
        // dialog.
        assertTrue(list.isFinishing());
    }

    @Test
    public void searchNeedsThreeCharactersFromButtonAndKeyboard() {
        MainActivity main = home();
        EditText box = main.findViewById(R.id.overallSearch);
        // Two characters are one short of the three that a search requires.
        box.setText("Em");
        main.findViewById(R.id.btnSearchEverything).performClick();
        // The button and the keyboard action show different strings, search_string and
        // search_string_error, so each path is checked on its own.
        assertEquals(main.getString(R.string.search_string), ShadowToast.getTextOfLatestToast());
        // The reset clears the button's toast, so the next read sees only the toast from the
        // keyboard path.
        ShadowToast.reset();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.search_string_error), ShadowToast.getTextOfLatestToast());
        idle();
        // After idle, no started activity shows that neither short search opened a list.
        assertNull(shadowOf(main).peekNextStartedActivity());

        box.setText("Emb");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(names(followThread(main)).contains("Ember Thread"));
    }

    /**
     * Walks the view tree depth first and does not look inside a Spinner, collecting every filter
     * the screen shows, whatever its id.
     */
    private void spinners(View view, List<Spinner> found) {
        if (view instanceof Spinner) {
            found.add((Spinner) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                spinners(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void eachCategoryScreenNarrowsByNameAndItsFiltersAndListsItsBookmarks() {
        MainActivity main = home();
        int[] screens = {R.id.spells, R.id.ancestry, R.id.archetypes, R.id.backgrounds, R.id.classes, R.id.deities,
                R.id.domains, R.id.items, R.id.feats, R.id.monsters, R.id.skills, R.id.rules, R.id.hazards};
        for (int screen : screens) {
            main.findViewById(screen).performClick();
            Activity search = follow(main);
            String label = search.getClass().getSimpleName();
            ListActivity all = openList(search, R.id.btnSearch);
            List<String> everything = names(all);
            // At least two entries are needed, or the name and filter checks below could not show
            // any narrowing.
            assertTrue(label, everything.size() > 1);

            String first = everything.get(0);
            ((EditText) search.findViewById(R.id.editName)).setText(first);
            // Typing the first entry's full name must return that entry alone, so no other name in
            // the category may contain it.
            assertEquals(label, List.of(first), names(openList(search, R.id.btnSearch)));
            ((EditText) search.findViewById(R.id.editName)).setText("");

            List<Spinner> filters = new ArrayList<>();
            spinners(search.getWindow().getDecorView(), filters);
            for (Spinner filter : filters) {
                boolean narrows = false;
                for (int i = 1; i < filter.getCount(); i++) {
                    filter.setSelection(i);
                    List<String> rows = names(openList(search, R.id.btnSearch));
                    assertTrue(label, everything.containsAll(rows));
                    // A filter counts as narrowing only if some option gives a non-empty proper
                    // subset: with 5 entries, an option giving 2 rows sets narrows, while 0 or 5
                    // rows do not.
                    narrows |= !rows.isEmpty() && rows.size() < everything.size();
                }
                filter.setSelection(0);
                assertTrue(label + " " + search.getResources().getResourceEntryName(filter.getId()), narrows);
            }

            // Bookmarks must start empty for each screen, which the tap below then changes.
            assertEquals(label, Collections.emptyList(), names(openList(search, R.id.btnBookmarks)));
            // The tap goes to the list opened first; bookmarkBox builds a fresh row view through
            // getView and clicks its box.
            tapBookmark(all, first);
            assertEquals(label, List.of(first), names(openList(search, R.id.btnBookmarks)));
        }
    }

    @Test
    public void featRarityCommonLeavesOutUncommonFeats() {
        MainActivity main = home();
        main.findViewById(R.id.feats).performClick();
        Activity search = follow(main);
        Spinner rarity = search.findViewById(R.id.raritySpinner);
        // No break, so if "Common" appeared twice the last one would be selected.
        for (int i = 0; i < rarity.getCount(); i++) {
            if (rarity.getItemAtPosition(i).equals("Common")) {
                rarity.setSelection(i);
            }
        }
        // The exact list, in name order, shows that uncommon feats are left out.
        assertEquals(List.of("Lantern Oath", "Reedborn Stride", "Steady Lantern"), names(openList(search, R.id.btnSearch)));
    }

    @Test
    public void spellSearchOfTheCharacterSpellDialogFiltersByLevel() {
        home();
        SearchHandler handler = new SearchHandler();
        List<String> found = new ArrayList<>();
        // With an empty name and "All" as the second argument, only the level in the third
        // argument restricts the result.
        for (Spell spell : handler.getSpells("", "All", "1")) {
            found.add(spell.getName());
        }
        assertEquals(List.of("Borrowed Courage", "Quiet Ward"), found);
        assertEquals(1, handler.getSpells("Frost", "Primal", "5").size());
        assertTrue(handler.getSpells("", "Divine", "5").isEmpty());
        // "All" in both the second and third arguments is expected to lift both filters and return
        // spells.
        assertFalse(handler.getSpells("", "All", "All").isEmpty());
    }
}

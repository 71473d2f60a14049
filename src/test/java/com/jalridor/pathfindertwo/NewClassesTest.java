/*
 * Drives the app's screens under Robolectric to check the rules search, the character wizard's
 * first two pages, the avatar picker, the initiative tracker's condition spinner and the encounter
 * name generator. Each test walks from the start screen by clicks: open clicks a button and
 * follows the activity it starts, and select picks a spinner entry by its shown text and then lets
 * queued main-thread work run. Screens behind a purchase are unlocked with setPaid before the walk
 * begins. Assertions read adapters, views and, through GlobalHandler, the database, so the
 * expected names and ids depend on the bundled test data.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalridor.pathfindertwo.character.creation.CharacterCreation;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.InitiativeItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** One job for each class that the first commit lacked. */
public class NewClassesTest extends AppTest {

    /**
     * Compares the string form of each adapter item, so an item whose toString differs from its
     * label is not found; the first equal entry wins, and a missing text fails the test at once
     * rather than handing a bad position on.
     */
    private static int position(Adapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /**
     * The idle call lets pending main-thread work, such as the selection callback, run before the
     * caller reads what that callback changed.
     */
    private void select(Spinner spinner, String text) {
        spinner.setSelection(position(spinner.getAdapter(), text));
        idle();
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /**
     * The generic return type lets each caller assign the started screen to its own class without
     * a cast; if the screen that opened is of another class, the failure shows up as a
     * ClassCastException at the caller's assignment.
     */
    private <T extends Activity> T open(Activity from, int button) {
        from.findViewById(button).performClick();
        idle();
        return follow(from);
    }

    @Test
    public void rulesSearchListsATrait() {
        Activity rules = open(start(), R.id.rules);
        ((EditText) rules.findViewById(R.id.editName)).setText("glim");
        // The lower-case fragment "glim" is expected to find exactly one row, whose name starts
        // with "Glimmer", so the search is expected to match part of a name regardless of case.
        ListActivity list = open(rules, R.id.btnSearch);
        ListView rows = list.findViewById(R.id.itemList);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(String.valueOf(((TextView) row.findViewById(R.id.name)).getText()).startsWith("Glimmer"));
    }

    @Test
    public void wizardFirstPageSetsAncestryAndClassAndTheAbilityPageGetsTheBoosts() {
        // Without this unlock the characters button is not expected to reach the list this test
        // needs.
        setPaid("character_unlock");
        ListActivity characters = open(start(), R.id.btnCharacters);
        CharacterCreation wizard = open(characters, R.id.addBtn);
        select(wizard.findViewById(R.id.spinnerAncestry), "Reedfolk");
        select(wizard.findViewById(R.id.spinnerClass), "Lantern Cleric");
        select(wizard.findViewById(R.id.spinnerBackground), "Lamplighter");
        select(wizard.findViewById(R.id.spinnerDeity), "Orsa of the Low Tide");
        // These are the database ids of Reedfolk (1) and Lantern Cleric (2) in the bundled data,
        // which the wizard's spinner listeners store in characterInfo.
        assertEquals(1, wizard.characterInfo.getAncestryId());
        assertEquals(2, wizard.characterInfo.getClassId());
        assertEquals("Lantern Cleric", wizard.characterInfo.getClassData().getName());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.deityLayout).getVisibility());

        // The id is spelled nexButton in the layout, so it must stay so here.
        wizard.findViewById(R.id.nexButton).performClick();
        idle();
        // Reedfolk: boosts Dexterity, Wisdom and one free boost; flaw Strength.
        assertEquals("+2", text(wizard, R.id.editDEXmod));
        assertEquals("+2", text(wizard, R.id.editWISmod));
        assertEquals("-2", text(wizard, R.id.editSTRmod));
        // One point is left to spend because Reedfolk's free boost has not yet been assigned.
        assertEquals("1", text(wizard, R.id.spendablePoints));
    }

    @Test
    public void avatarGridListsTheBundledAvatars() {
        setPaid("character_unlock");
        ListActivity characters = open(start(), R.id.btnCharacters);
        ListView rows = characters.findViewById(R.id.itemList);
        // A null view is passed, which works as long as the list's click listener uses only the
        // position and id; row 0 is the first stored character.
        rows.performItemClick(null, 0, 0);
        Activity sheet = follow(characters);
        sheet.findViewById(R.id.imbtnAvatar).performClick();
        idle();
        // The latest dialog is the avatar picker that the avatar button opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = picker.findViewById(R.id.gridview);
        Adapter avatars = grid.getAdapter();
        // Exactly four avatars are expected, and item i must be avatar(i+1).png, so index 0 maps
        // to avatar1.png and index 3 to avatar4.png.
        assertEquals(4, avatars.getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("avatar" + (i + 1) + ".png", avatars.getItem(i));
        }
    }

    @Test
    public void conditionSpinnerIdsAreConditionIds() {
        setPaid("dmtools_unlock");
        MainActivity main = start();
        // A custom condition sorts second by name but has the last id, so its position is not its id.
        ContentValues bewildered = new ContentValues();
        bewildered.put("name", "Bewildered");
        bewildered.put("custom", 1);
        // insert returns the new row id as a long; it is cast to int so it can be compared with
        // getStatusId below.
        int id = (int) new GlobalHandler().insert("conditions", bewildered);
        Activity tracker = open(open(main, R.id.btnDMtools), R.id.btnInitiative);
        tracker.findViewById(R.id.addbtn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner effects = dialog.findViewById(R.id.statusEffect);
        // Dazzled is looked up by its label, and its item id must be 3, the condition id, whatever
        // position the name sort put it at.
        assertEquals(3, effects.getAdapter().getItemId(position(effects.getAdapter(), "Dazzled")));
        select(effects, "Bewildered");
        ((EditText) dialog.findViewById(R.id.editTextName)).setText("Bogkin Mudlurker");
        dialog.findViewById(R.id.ButtonSubmit).performClick();
        idle();
        // Rows with an id above 2 are taken as the one just submitted, because list 1 is expected
        // to hold two items already; if none is found, stored stays 0 and the assertion fails.
        int stored = 0;
        for (InitiativeItem item : new GlobalHandler().loadInitiativeItemsByInitiativeListId(1).values()) {
            if (item.getId() > 2) {
                stored = item.getStatusId();
            }
        }
        assertEquals(id, stored);
    }

    @Test
    public void randomNamesComeFromTheLists() {
        setPaid("dmtools_unlock");
        Activity encounter = open(open(start(), R.id.btnDMtools), R.id.EncounterTools);
        select(encounter.findViewById(R.id.spinnerRace), "Elf");
        select(encounter.findViewById(R.id.spinnerGender), "Female");
        // No idle follows the click, so the names are expected to be written into the box before
        // performClick returns.
        encounter.findViewById(R.id.btnRandomName).performClick();
        List<String> elfWomen = Arrays.asList("Liraeth", "Nimuvael", "Selendra", "Ysmeril");
        String[] names = text(encounter, R.id.editRandomNames).split("\n");
        // Five names come back, one per line; each must be one of the four listed, so repeats are
        // allowed.
        assertEquals(5, names.length);
        for (String name : names) {
            assertTrue(name, elfWomen.contains(name));
        }
    }
}

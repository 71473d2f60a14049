/*
 * Drives the DM tools screens on the test device: each button's target, the initiative tracker,
 * the dungeon map, the encounter, loot and name generators, the dice roller, and the locations and
 * campaign lists. Tracker tests cover adding, damage and heal, rolling, saving, loading and
 * resetting lists, turns and conditions. Map tests cover sliders, touch gestures, the dead-end
 * rule and image export. Each test sets the paid flag, starts the main screen and follows each
 * started screen, then acts on views and dialogs. It checks both the widgets and rows read
 * straight from the database file with row. Helpers fill forms, pick spinner entries, read private
 * fields by reflection and build multi-finger touch events.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jalridor.pathfindertwo.adapters.InitiativeAdapter;
import com.jalridor.pathfindertwo.adapters.ItemListAdapter;
import com.jalridor.pathfindertwo.character.edit.CharacterEdit;
import com.jalridor.pathfindertwo.content.DungeonGenerator;
import com.jalridor.pathfindertwo.database.DbOpenHelper;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.InitiativeItem;
import com.jalridor.pathfindertwo.dmtools.DmToolsActivity;
import com.jalridor.pathfindertwo.dmtools.DungeonActivity;
import com.jalridor.pathfindertwo.dmtools.EncounterActivity;
import com.jalridor.pathfindertwo.dmtools.InitiativeTracker;
import com.jalridor.pathfindertwo.dmtools.RollDiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

/** The DM tools, opened from the main screen after the purchase flag is set. */
public class DmToolsTest extends AppTest {

    /**
     * Sets the paid flag before starting the main screen, then presses its DM tools button and
     * returns the screen that opens.
     */
    private DmToolsActivity openDmTools() {
        setPaid("dmtools_unlock");
        MainActivity main = start();
        main.findViewById(R.id.btnDMtools).performClick();
        return follow(main);
    }

    /**
     * Generic so each test gets the tool screen's own type; the cast is unchecked, so the button
     * must open the type the caller expects.
     */
    private <T extends Activity> T openTool(int button) {
        DmToolsActivity dm = openDmTools();
        dm.findViewById(button).performClick();
        return follow(dm);
    }

    /** First row of a query on the app's database, or null. */
    private static String[] row(String sql, String... args) {
        // Each call opens its own read-only connection and closes it in finally, so assertions see
        // what the app has written without keeping the file open between calls.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY);
        // Try-with-resources closes the cursor before the finally block closes the database.
        try (Cursor c = db.rawQuery(sql, args)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // Every column is read as a string, so counts and ids are compared as text such as "0"
            // or "2".
            String[] values = new String[c.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = c.getString(i);
            }
            return values;
        } finally {
            db.close();
        }
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /**
     * Matches on each item's toString and fails the test when no entry matches, rather than
     * leaving the selection as it was.
     */
    private static void select(Spinner spinner, String text) {
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(text)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the spinner");
    }

    /**
     * Depth-first search in child order that returns the first EditText or null; used for prompts
     * whose input field has no known id.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the name key of each adapter row in display order.
     */
    private static List<String> names(ItemListAdapter items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            names.add(items.getItem(i).get("name"));
        }
        return names;
    }

    private static ItemListAdapter items(ListActivity list) {
        return (ItemListAdapter) ((ListView) list.findViewById(R.id.itemList)).getAdapter();
    }

    private static InitiativeAdapter tracked(InitiativeTracker tracker) {
        return (InitiativeAdapter) ((ListView) tracker.findViewById(R.id.list)).getAdapter();
    }

    /**
     * Returns the first row with that name and fails the test when none has it.
     */
    private static int indexOf(InitiativeAdapter ia, String name) {
        for (int i = 0; i < ia.getCount(); i++) {
            if (ia.getItem(i).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no " + name + " in the tracker");
    }

    /** Fills the tracker's add dialog and submits it. */
    private void addCreature(InitiativeTracker tracker, String name, String ini, String condition, String rounds) {
        // HP 10, max HP 12, armor 15 and bonus 0 are fixed, so only name, initiative, condition
        // and rounds vary between tests.
        tracker.findViewById(R.id.addbtn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // The form fields are looked up from the submit button's root view.
        View form = add.findViewById(R.id.ButtonSubmit).getRootView();
        type(form, R.id.editTextName, name);
        type(form, R.id.editTextINI, ini);
        type(form, R.id.editTextINImod, "0");
        type(form, R.id.editTextHP, "10");
        type(form, R.id.maxHP, "12");
        type(form, R.id.editArmorClass, "15");
        select((Spinner) add.findViewById(R.id.statusEffect), condition);
        type(form, R.id.roundsEdit, rounds);
        add.findViewById(R.id.ButtonSubmit).performClick();
        idle();
    }

    /** Presses the heal or damage button of the health dialog and confirms the amount. */
    private void changeHp(Dialog health, int button, String amount) {
        health.findViewById(button).performClick();
        // The amount prompt is an appcompat AlertDialog, not an android.app.AlertDialog, so it is
        // taken from getLatestDialog and cast.
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(prompt.getWindow().getDecorView()).setText(amount);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void confirmLatestAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Long presses a list row and picks an item of the selection menu, as a user does. */
    private static void longPressAndPick(ListActivity list, String name, int menuItem) throws Exception {
        // Calls the long-click listener directly with the row's view and position; the id argument
        // gets the position too.
        ListView view = list.findViewById(R.id.itemList);
        int position = names(items(list)).indexOf(name);
        view.getOnItemLongClickListener().onItemLongClick(view, items(list).getView(position, null, view), position, position);
        // The contextual menu is reached only through ListActivity's private actionMode field,
        // read by reflection after the long press has set it.
        Field field = ListActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ((ActionMode) field.get(list)).getMenu().performIdentifierAction(menuItem, 0);
    }

    /** Sends a touch event with a finger at each given x, y pair to the view. */
    private static void touch(View view, int action, float... xy) {
        // Half the number of values gives the finger count, so xy must hold x, y pairs; an odd
        // last value is ignored.
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < fingers.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so a finger keeps the same id across every event
            // of a gesture.
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = xy[2 * i];
            places[i].y = xy[2 * i + 1];
        }
        // Down time 0; the arguments after the coordinates are meta state 0, button state 0, x and
        // y precision 1, device 0, edge flags 0, touchscreen source and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, fingers.length, fingers, places,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * getDeclaredField looks only at the owner's own class, so the field must be declared there
     * and not inherited.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Floor (1) and door (3) tiles of the map with fewer than two floor or door tiles beside them: dead ends. */
    private static int deadEnds(DungeonGenerator map) throws Exception {
        // The private tiles grid, indexed as [x][y].
        int[][] tiles = (int[][]) field(map, "tiles");
        int deadEnds = 0;
        // Skipping the outer ring keeps every neighbour index inside the grid.
        for (int x = 1; x < map.mapSize - 1; x++) {
            for (int y = 1; y < map.mapSize - 1; y++) {
                int open = 0;
                // Counts the four orthogonal neighbours that are floor or door. A corridor tile
                // with floor on its left and right gets 2 and passes; the end of a one-tile spur
                // gets 1 and counts as a dead end.
                for (int[] side : new int[][]{{x + 1, y}, {x - 1, y}, {x, y + 1}, {x, y - 1}}) {
                    open += tiles[side[0]][side[1]] == 1 || tiles[side[0]][side[1]] == 3 ? 1 : 0;
                }
                deadEnds += (tiles[x][y] == 1 || tiles[x][y] == 3) && open < 2 ? 1 : 0;
            }
        }
        return deadEnds;
    }

    /**
     * Presses each button in turn and compares the next started intent's class with the screen at
     * the same index, so the two arrays must stay in step.
     */
    @Test
    public void dmToolsButtonsOpenEachTool() {
        DmToolsActivity dm = openDmTools();
        int[] buttons = {R.id.btnRoller, R.id.DungeonGenerator, R.id.EncounterTools, R.id.btnInitiative,
                R.id.Locations, R.id.Stories, R.id.ButtonHomebrew};
        Class<?>[] screens = {RollDiceActivity.class, DungeonActivity.class, EncounterActivity.class, InitiativeTracker.class,
                ListActivity.class, ListActivity.class, ListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            dm.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(dm).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Three buttons open ListActivity; locations and stories are told apart by the table
            // extra, while the homebrew button's extra is not checked.
            if (buttons[i] == R.id.Locations || buttons[i] == R.id.Stories) {
                assertEquals(buttons[i] == R.id.Locations ? "locations" : "campaign", next.getStringExtra("table"));
            }
        }
    }

    /**
     * Checks the seeded order, a new creature whose condition shows on its row, adding the
     * character from the picker, and that row's button opening the character's sheet.
     */
    @Test
    public void trackerAddsCreatureWithConditionAndCharacterWhoseSheetOpens() {
        InitiativeTracker tracker = openTool(R.id.btnInitiative);
        InitiativeAdapter ia = tracked(tracker);
        // The Default list starts with the character first and Bogkin Mudlurker second.
        assertEquals(Arrays.asList("Mira Quell", "Bogkin Mudlurker"), Arrays.asList(ia.getItem(0).getName(), ia.getItem(1).getName()));

        addCreature(tracker, "Reed Wisp", "19", "Frightened", "2");
        // Initiative 19 puts the new creature first.
        assertEquals("Reed Wisp", ia.getItem(0).getName());
        // The row stores the condition's id, and the join checks that this id points at
        // Frightened.
        assertEquals("Frightened", row("SELECT c.name FROM initiative_items i JOIN conditions c ON c.id = i.status_effect_id WHERE i.name = ?", "Reed Wisp")[0]);
        View wisp = ia.getView(0, null, (ListView) tracker.findViewById(R.id.list));
        assertEquals(View.VISIBLE, wisp.findViewById(R.id.statuslayout).getVisibility());
        assertEquals("Frightened", ((TextView) wisp.findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) wisp.findViewById(R.id.statusbar)).getDrawable());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE);
        // Raising current HP to 120 directly lets the test see that the new entry takes its max HP
        // from the character row.
        db.execSQL("UPDATE characters SET current_hp = 120 WHERE id = 1");
        db.close();
        shadowOf(tracker).clickMenuItem(R.id.addCharacter);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // Neutral, then positive. The result is four rows, with two entries linked to character 1:
        // the seeded one and the new one.
        pick.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4, ia.getCount());
        assertEquals("2", row("SELECT COUNT(*) FROM initiative_items WHERE name = 'Mira Quell' AND character_id = 1")[0]);
        // MAX picks out the new entry, whose max HP is the 120 written above.
        assertEquals("120", row("SELECT MAX(mhp) FROM initiative_items WHERE character_id = 1")[0]);

        View mira = ia.getView(indexOf(ia, "Mira Quell"), null, (ListView) tracker.findViewById(R.id.list));
        mira.findViewById(R.id.bttnchar).performClick();
        Intent sheet = shadowOf(tracker).getNextStartedActivity();
        assertEquals(CharacterEdit.class.getName(), sheet.getComponent().getClassName());
        // The sheet receives the character id as a string extra.
        assertEquals("1", sheet.getStringExtra("characterId"));
    }

    /**
     * Amounts go past both bounds with a max of 9: 9−4=5, 5−7 stops at 0, 0+10 stops at 9 and 9−12
     * stops at 0. The clamped value must show in the item and in the chp column.
     */
    @Test
    public void damageAndHealKeepHpBetweenZeroAndMax() {
        InitiativeTracker tracker = openTool(R.id.btnInitiative);
        InitiativeAdapter ia = tracked(tracker);
        InitiativeItem bogkin = ia.getItem(indexOf(ia, "Bogkin Mudlurker"));
        ia.getView(indexOf(ia, "Bogkin Mudlurker"), null, (ListView) tracker.findViewById(R.id.list))
                .findViewById(R.id.textViewHP).performClick();
        Dialog health = ShadowDialog.getLatestDialog();
        TextView hp = health.findViewById(R.id.currentandmaxhp);
        // The dialog shows current/max, and the seeded creature starts at 9 of 9.
        assertEquals("9/9", hp.getText().toString());

        changeHp(health, R.id.buttonDamage, "4");
        assertEquals("5/9", hp.getText().toString());
        changeHp(health, R.id.buttonDamage, "7");
        assertEquals("0/9", hp.getText().toString());
        changeHp(health, R.id.buttonHeal, "10");
        assertEquals("9/9", hp.getText().toString());
        changeHp(health, R.id.buttonDamage, "12");
        assertEquals("0/9", hp.getText().toString());
        assertEquals(0, bogkin.getCurrentHp());
        assertEquals("0", row("SELECT chp FROM initiative_items WHERE id = ?", String.valueOf(bogkin.getId()))[0]);
        // closing the dialog redraws the rows with the new hp
        boolean[] redrawn = {false};
        ia.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        // The observer was registered after the hp changes, so only a notification caused by the
        // dismissal can set the flag.
        health.dismiss();
        idle();
        assertTrue(redrawn[0]);
    }

    /**
     * Rolls for everyone, saves under a new name, loads Default back and resets lists, checking
     * both the adapter and the tables.
     */
    @Test
    public void rollAllOrdersByInitiativeAndListsSaveLoadAndReset() {
        InitiativeTracker tracker = openTool(R.id.btnInitiative);
        InitiativeAdapter ia = tracked(tracker);
        shadowOf(tracker).clickMenuItem(R.id.rollAll);
        confirmLatestAlert();
        int[] rolled = new int[ia.getCount()];
        for (int i = 0; i < ia.getCount(); i++) {
            InitiativeItem item = ia.getItem(i);
            // Each roll is a d20 face, from 1 to 20.
            assertTrue(item.getInitiative() >= 1 && item.getInitiative() <= 20);
            if (i > 0) {
                InitiativeItem before = ia.getItem(i - 1);
                // Rows are sorted by roll plus initiative bonus, highest first; equal totals pass
                // in either order.
                assertTrue(before.getInitiative() + before.getIBonus() >= item.getInitiative() + item.getIBonus());
            }
            // The rolls are kept to check that loading Default later restores them in the same
            // positions.
            rolled[i] = item.getInitiative();
        }

        shadowOf(tracker).clickMenuItem(R.id.save);
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        // The name prompt's field has no known id, so the first EditText receives the list name.
        firstEditText(save.getWindow().getDecorView()).setText("Bog Ambush");
        confirmLatestAlert();
        assertEquals("Bog Ambush", tracker.getSupportActionBar().getTitle().toString());
        // After saving, the tracker shows the newly named list, which starts empty.
        assertEquals(0, ia.getCount());
        addCreature(tracker, "Mire Toad", "5", "Nothing", "");
        // The creature added after saving is stored under the list just saved.
        assertEquals("Bog Ambush", row("SELECT l.name FROM initiative_items i JOIN initiative_lists l ON l.id = i.initiative_list_id WHERE i.name = 'Mire Toad'")[0]);

        shadowOf(tracker).clickMenuItem(R.id.load);
        Dialog load = ShadowDialog.getLatestDialog();
        select((Spinner) load.findViewById(R.id.SpinnerIniList), "Default");
        load.findViewById(R.id.ButtonSubmit).performClick();
        idle();
        // Default still holds its two entries, each with the value it rolled before the save.
        assertEquals(2, ia.getCount());
        for (int i = 0; i < ia.getCount(); i++) {
            assertEquals(rolled[i], ia.getItem(i).getInitiative());
        }

        // Reset empties list 1, while the creature in the saved list stays, so reset only clears
        // the open list.
        shadowOf(tracker).clickMenuItem(R.id.reset);
        confirmLatestAlert();
        assertEquals(0, ia.getCount());
        assertEquals("0", row("SELECT COUNT(*) FROM initiative_items WHERE initiative_list_id = 1")[0]);
        assertEquals("1", row("SELECT COUNT(*) FROM initiative_items WHERE name = 'Mire Toad'")[0]);

        // removing another list opens list 1 again
        addCreature(tracker, "Reed Wisp", "19", "Nothing", "");
        shadowOf(tracker).clickMenuItem(R.id.load);
        load = ShadowDialog.getLatestDialog();
        select((Spinner) load.findViewById(R.id.SpinnerIniList), "Bog Ambush");
        load.findViewById(R.id.ButtonSubmit).performClick();
        idle();
        shadowOf(tracker).clickMenuItem(R.id.reset);
        confirmLatestAlert();
        // Reed Wisp was added to list 1 before the other list was loaded, so after that list is
        // removed it is the one entry shown, under the tracker's default title.
        assertEquals(tracker.getString(R.string.Initiative_tracker), tracker.getSupportActionBar().getTitle().toString());
        assertEquals(1, ia.getCount());
        assertEquals("Reed Wisp", ia.getItem(0).getName());
    }

    /**
     * A condition of 1 round is cleared after six advances, and choosing Nothing stores condition
     * id 0 even when rounds are given.
     */
    @Test
    public void conditionWearsOffAfterItsRoundsAndNothingIsNoCondition() {
        InitiativeTracker tracker = openTool(R.id.btnInitiative);
        addCreature(tracker, "Reed Wisp", "19", "Frightened", "1");
        addCreature(tracker, "Mire Toad", "18", "Nothing", "2");
        assertEquals("0", row("SELECT status_effect_id FROM initiative_items WHERE name = 'Mire Toad'")[0]);

        for (int i = 0; i < 6; i++) {
            tracker.findViewById(R.id.buttonNext).performClick();
            idle();
        }
        // Expiry sets the id back to 0 and opens a dialog titled with the condition that ended.
        assertEquals("0", row("SELECT status_effect_id FROM initiative_items WHERE name = 'Reed Wisp'")[0]);
        assertEquals("Frightened", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleText)).getText().toString());
        assertEquals("1", ((TextView) tracker.findViewById(R.id.roundNumber)).getText().toString());
    }

    /**
     * Checks that previous gives back the round that next took from the acting entry, leaving the
     * others untouched. It also checks that a condition inserted while the tracker is open can be
     * picked and later expires.
     */
    @Test
    public void previousTurnGivesBackTheRoundNextTookAndAnImportedConditionWearsOff() {
        InitiativeTracker tracker = openTool(R.id.btnInitiative);
        // a custom condition arrives, as an imported file brings one, while the tracker is open
        ContentValues bewildered = new ContentValues();
        bewildered.put("name", "Bewildered");
        bewildered.put("custom", 1);
        // The row is inserted after the tracker opened, so the add dialog must offer a condition
        // the tracker did not have at start.
        new GlobalHandler().insert("conditions", bewildered);
        addCreature(tracker, "Reed Wisp", "25", "Frightened", "3");
        addCreature(tracker, "Mire Toad", "24", "Bewildered", "1");

        tracker.findViewById(R.id.buttonNext).performClick();
        // Initiative 25 makes Reed Wisp act first, and one next takes its rounds from 3 to 2.
        assertEquals("2", row("SELECT effect_rounds FROM initiative_items WHERE name = 'Reed Wisp'")[0]);
        tracker.findViewById(R.id.buttonPrev).performClick();
        assertEquals("3", row("SELECT effect_rounds FROM initiative_items WHERE name = 'Reed Wisp'")[0]);
        // Mire Toad's single round was not touched by the next and previous pair.
        assertEquals("1", row("SELECT effect_rounds FROM initiative_items WHERE name = 'Mire Toad'")[0]);

        // Two more advances are enough for Mire Toad's one round to run out.
        tracker.findViewById(R.id.buttonNext).performClick();
        tracker.findViewById(R.id.buttonNext).performClick();
        idle();
        assertEquals("0", row("SELECT status_effect_id FROM initiative_items WHERE name = 'Mire Toad'")[0]);
        assertEquals("Bewildered", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleText)).getText().toString());
    }

    /**
     * An 11-digit initiative overflows int; the dialog must stay open, and none of the five stored
     * columns may change.
     */
    @Test
    public void editWithANumberTooLongSavesNothing() {
        InitiativeTracker tracker = openTool(R.id.btnInitiative);
        InitiativeAdapter ia = tracked(tracker);
        String sql = "SELECT initiative, chp, mhp, armor, xp FROM initiative_items WHERE name = 'Bogkin Mudlurker'";
        List<String> before = Arrays.asList(row(sql));
        ia.getView(indexOf(ia, "Bogkin Mudlurker"), null, (ListView) tracker.findViewById(R.id.list))
                .findViewById(R.id.buttonEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        type(edit.findViewById(R.id.ButtonSubmit).getRootView(), R.id.editTextINI, "99999999999");
        edit.findViewById(R.id.ButtonSubmit).performClick();
        idle();
        assertTrue(edit.isShowing());
        assertEquals(before, Arrays.asList(row(sql)));
    }

    @Test
    public void dungeonDrawsMapFromSlidersFillsLootAndSavesImage() throws Exception {
        DungeonActivity dungeon = openTool(R.id.DungeonGenerator);
        ((SeekBar) dungeon.findViewById(R.id.sbMapSize)).setProgress(20);
        ((SeekBar) dungeon.findViewById(R.id.sbMaxSize)).setProgress(3);
        ((SeekBar) dungeon.findViewById(R.id.sbMaxRooms)).setProgress(4);
        // Progress 20 gives a map size of 30, so this slider adds 10 to its progress; the label
        // ends with the resulting size.
        assertTrue(((TextView) dungeon.findViewById(R.id.textViewMapSize)).getText().toString().endsWith(" 30"));
        type(dungeon.getWindow().getDecorView(), R.id.editGold, "50");
        dungeon.findViewById(R.id.btnDungeon).performClick();

        DungeonGenerator map = dungeon.findViewById(R.id.dungeon_canvas);
        assertEquals(30, map.mapSize);
        // Progress 3 gives a room size of 8, so this slider adds 5.
        assertEquals(8, map.maxSize);
        assertTrue(map.getRooms() >= 1 && map.getRooms() <= 6);
        ExpandableListAdapter loot = ((ExpandableListView) dungeon.findViewById(R.id.lootList)).getExpandableListAdapter();
        // One loot group per room, numbered from 1.
        assertEquals(map.getRooms(), loot.getGroupCount());
        assertEquals("Loot in room 1:", loot.getGroup(0));
        assertTrue(loot.getChildrenCount(0) > 0);

        // zoom in with two fingers, then drag left twice: the second drag goes on from the first
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger's down carries its pointer index, 1, shifted into the action's index
        // bits.
        touch(map, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200);
        // The span between the fingers grows from about 141 to about 198 and then 311 pixels,
        // which is read as zooming in.
        touch(map, MotionEvent.ACTION_MOVE, 80, 80, 220, 220);
        touch(map, MotionEvent.ACTION_MOVE, 40, 40, 260, 260);
        touch(map, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 40, 260, 260);
        touch(map, MotionEvent.ACTION_UP, 40, 40);
        assertTrue((float) field(map, "scale") > 1);
        // Each 10-pixel drag to the left must lower offsetX by exactly 10 from where the last drag
        // left it, so the offset is neither reset by a new touch nor scaled by the zoom.
        for (int drag = 0; drag < 2; drag++) {
            float before = (float) field(map, "offsetX");
            touch(map, MotionEvent.ACTION_DOWN, 200, 200);
            touch(map, MotionEvent.ACTION_MOVE, 190, 200);
            touch(map, MotionEvent.ACTION_UP, 190, 200);
            assertEquals(before - 10, (float) field(map, "offsetX"), 0.01);
        }

        dungeon.findViewById(R.id.btnSaveImage).performClick();
        // Without the permission, the first press only asks for it, with request code 112.
        assertEquals(112, shadowOf(dungeon).getLastRequestedPermission().requestCode);
        // Drains every started intent, so the check below sees only what the second save starts.
        while (shadowOf(dungeon).getNextStartedActivity() != null) {
            // the permission request and the tutorial of the first start
        }
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dungeon.findViewById(R.id.btnSaveImage).performClick();
        // Polls up to 400 times with 50 ms sleeps, about 20 seconds, until the save starts an
        // activity.
        for (int i = 0; i < 400 && shadowOf(dungeon).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(new File(app().getFilesDir(), "pf2/DungeonMap.png").length() > 0);
        // The map is also put in the media library and offered to the apps that show images.
        Intent view = shadowOf(dungeon).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", view.getType());
    }

    @Test
    public void dungeonCorridorsHaveNoDeadEnds() throws Exception {
        DungeonActivity dungeon = openTool(R.id.DungeonGenerator);
        ((SeekBar) dungeon.findViewById(R.id.sbMaxRooms)).setProgress(28);
        DungeonGenerator map = dungeon.findViewById(R.id.dungeon_canvas);
        // many rooms give many crossing corridors, where doors are turned back into floor
        for (int i = 0; i < 30; i++) {
            dungeon.findViewById(R.id.btnDungeon).performClick();
            // Thirty maps are drawn in a row, and each must have no floor or door tile with fewer
            // than two open sides.
            assertEquals(0, deadEnds(map));
        }
    }

    @Test
    public void randomGeneratorsGiveEncounterLootAndNames() {
        EncounterActivity tools = openTool(R.id.EncounterTools);

        // '3' is the highest total cr the group may reach, and Bogkin is the family.
        select((Spinner) tools.findViewById(R.id.spinnerEncounter), "3");
        select((Spinner) tools.findViewById(R.id.spinnerEncounterArea), "Bogkin");
        tools.findViewById(R.id.btnEncounter).performClick();
        ItemListAdapter monsters = items(follow(tools));
        assertTrue(monsters.getCount() > 0);
        float totalCr = 0;
        for (int i = 0; i < monsters.getCount(); i++) {
            HashMap<String, String> monster = monsters.getItem(i);
            assertEquals("Bogkin", monster.get("family"));
            totalCr += Float.parseFloat(monster.get("cr"));
        }
        // The summed cr of the generated group must not exceed the chosen 3.
        assertTrue(totalCr <= 3);
        // No maximum and a minimum above 0 keep the family as well.
        select((Spinner) tools.findViewById(R.id.spinnerEncounter), "All");
        select((Spinner) tools.findViewById(R.id.spinnerMinEncounter), "1");
        tools.findViewById(R.id.btnEncounter).performClick();
        monsters = items(follow(tools));
        // With no maximum and a minimum of 1, exactly two Bogkin monsters qualify.
        assertEquals(2, monsters.getCount());
        for (int i = 0; i < monsters.getCount(); i++) {
            assertEquals("Bogkin", monsters.getItem(i).get("family"));
        }

        type(tools.getWindow().getDecorView(), R.id.editGold, "5");
        tools.findViewById(R.id.btnLoot).performClick();
        ItemListAdapter loot = items(follow(tools));
        assertTrue(loot.getCount() > 0);
        int copper = 0;
        for (int i = 0; i < loot.getCount(); i++) {
            HashMap<String, String> item = loot.getItem(i);
            // The currency's index in cp, sp, gp, pp is its power of ten in copper: 3 gp counts as
            // 3 × 10² = 300 cp.
            int factor = Arrays.asList("cp", "sp", "gp", "pp").indexOf(item.get("currency"));
            copper += Integer.parseInt(item.get("price")) * (int) Math.pow(10, factor);
        }
        // 5 gold is 500 copper, and the loot's total value must stay below it.
        assertTrue(copper < 500);
        // a gold value too large to use is refused like 0
        type(tools.getWindow().getDecorView(), R.id.editGold, "99999999999");
        tools.findViewById(R.id.btnLoot).performClick();
        assertEquals(app().getString(R.string.fillingold), ShadowToast.getTextOfLatestToast());

        tools.findViewById(R.id.btnRandomName).performClick();
        String[] names = ((EditText) tools.findViewById(R.id.editRandomNames)).getText().toString().split("\n");
        // Five names, one per line, none of them blank.
        assertEquals(5, names.length);
        for (String name : names) {
            assertTrue(name.trim().length() > 0);
        }
    }

    @Test
    public void diceRollerResultsStayWithinTheDie() {
        RollDiceActivity roller = openTool(R.id.btnRoller);
        EditText result = roller.findViewById(R.id.editTextResult);
        select((Spinner) roller.findViewById(R.id.SpinnerDice), "d6");
        type(roller.getWindow().getDecorView(), R.id.editDice, "3");
        for (int roll = 0; roll < 20; roll++) {
            roller.findViewById(R.id.btnRoll).performClick();
            // The first line reads 'Roll 3 d6: a + b + c = total'. Once the prefix is removed, it
            // splits into the added dice and the stated sum.
            String[] sum = result.getText().toString().split("\n")[0].replace("Roll 3 d6: ", "").split(" = ");
            int total = 0;
            for (String die : sum[0].split(" \\+ ")) {
                int value = Integer.parseInt(die);
                assertTrue(value >= 1 && value <= 6);
                total += value;
            }
            // The stated total must equal the sum of the listed dice.
            assertEquals(total, Integer.parseInt(sum[1]));
        }

        // With the count field empty, the first line reports a roll of 1 d20, so an empty count
        // rolls one die.
        type(roller.getWindow().getDecorView(), R.id.editDice, "");
        select((Spinner) roller.findViewById(R.id.SpinnerDice), "d20");
        select((Spinner) roller.findViewById(R.id.SpinnerAdvantage), "Disadvantage");
        roller.findViewById(R.id.btnRoll).performClick();
        String[] lines = result.getText().toString().split("\n");
        // The greedy .* removes everything up to the last ' = ', leaving only that line's result.
        int first = Integer.parseInt(lines[0].replaceAll(".* = ", ""));
        int second = Integer.parseInt(lines[1].replaceAll(".* = ", ""));
        assertTrue(lines[0].startsWith("First Roll 1 d20: ") && first >= 1 && first <= 20 && second >= 1 && second <= 20);
        // Disadvantage reports the lower of the two rolls.
        assertEquals("Disadvantage result: " + Math.min(first, second), lines[2]);

        select((Spinner) roller.findViewById(R.id.SpinnerDice), "Alignment");
        roller.findViewById(R.id.btnRoll).performClick();
        String alignment = result.getText().toString().split("\n")[0].replace("Roll 1 Alignment: ", "");
        assertTrue(Arrays.asList("Lawful good", "Neutral good", "Chaotic good", "Lawful neutral", "Neutral neutral",
                "Chaotic neutral", "Lawful evil", "Neutral evil", "Chaotic evil").contains(alignment));

        // a count too large for the roller rolls nothing
        String before = result.getText().toString();
        type(roller.getWindow().getDecorView(), R.id.editDice, "99999999999");
        roller.findViewById(R.id.btnRoll).performClick();
        // An 11-digit count overflows int and leaves the result text exactly as it was.
        assertEquals(before, result.getText().toString());
    }

    /**
     * Adds a location through the dialog and checks that each field reached its column. It then
     * edits the population through the long-press menu and checks the row is updated in place.
     */
    @Test
    public void locationsListAddAndEdit() throws Exception {
        ListActivity locations = openTool(R.id.Locations);
        assertTrue(names(items(locations)).contains("Reedhollow Landing"));

        locations.findViewById(R.id.addBtn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        View form = add.findViewById(R.id.ButtonSubmit).getRootView();
        type(form, R.id.editname, "Saltmarsh Ferry");
        Spinner category = add.findViewById(R.id.LocationCategory);
        // The category is picked by position, and the stored value is compared with the spinner's
        // text at that position.
        category.setSelection(1);
        type(form, R.id.editsize, "Small");
        type(form, R.id.edittype, "Ferry");
        type(form, R.id.editpopulation, "12");
        type(form, R.id.editalign, "NG");
        type(form, R.id.editnotes, "Runs at dawn.");
        add.findViewById(R.id.ButtonSubmit).performClick();
        assertEquals(Arrays.asList(category.getItemAtPosition(1).toString(), "Small", "Ferry", "12", "NG", "Runs at dawn."),
                Arrays.asList(row("SELECT category, size, type, population, alignment, notes FROM locations WHERE name = 'Saltmarsh Ferry'")));
        assertTrue(names(items(locations)).contains("Saltmarsh Ferry"));

        longPressAndPick(locations, "Saltmarsh Ferry", R.id.action_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Saltmarsh Ferry", ((EditText) edit.findViewById(R.id.editname)).getText().toString());
        type(edit.findViewById(R.id.ButtonSubmit).getRootView(), R.id.editpopulation, "30");
        edit.findViewById(R.id.ButtonSubmit).performClick();
        assertEquals("30", row("SELECT population FROM locations WHERE name = 'Saltmarsh Ferry'")[0]);
        // A count of 1 shows the edit changed the existing row instead of inserting another.
        assertEquals("1", row("SELECT COUNT(*) FROM locations WHERE name = 'Saltmarsh Ferry'")[0]);
    }

    /**
     * Campaigns are added and edited in the editor screen, and the list is reopened from the DM
     * tools screen to show new entries.
     */
    @Test
    public void campaignsListAddAndEditThroughTheEditor() throws Exception {
        DmToolsActivity dm = openDmTools();
        dm.findViewById(R.id.Stories).performClick();
        ListActivity campaigns = follow(dm);
        assertTrue(names(items(campaigns)).contains("The Drowned Lanterns"));

        campaigns.findViewById(R.id.addBtn).performClick();
        EditorActivity editor = follow(campaigns);
        type(editor.getWindow().getDecorView(), R.id.editnameC, "Tides of Ash");
        ((RichEditor) editor.findViewById(R.id.editor)).setHtml("<p>A made-up tale of the marsh.</p>");
        editor.findViewById(R.id.ButtonSubmit).performClick();
        // The query matches the name and the exact HTML, so the editor's content is stored as set;
        // the id is kept for the rename check.
        String id = row("SELECT id FROM campaign WHERE name = 'Tides of Ash' AND full_text = '<p>A made-up tale of the marsh.</p>'")[0];

        // The list is opened again from the DM tools screen rather than refreshed in place.
        dm.findViewById(R.id.Stories).performClick();
        campaigns = follow(dm);
        assertTrue(names(items(campaigns)).contains("Tides of Ash"));
        longPressAndPick(campaigns, "Tides of Ash", R.id.action_edit);
        editor = follow(campaigns);
        type(editor.getWindow().getDecorView(), R.id.editnameC, "Tides of Ash Retold");
        editor.findViewById(R.id.ButtonSubmit).performClick();
        // The renamed row keeps its id, so the edit updates the row rather than inserting a new
        // one.
        assertEquals("Tides of Ash Retold", row("SELECT name FROM campaign WHERE id = ?", id)[0]);
    }
}

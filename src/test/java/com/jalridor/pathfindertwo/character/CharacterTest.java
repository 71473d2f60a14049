/*
 * Drives the character feature end to end under Robolectric: the character list, the creation
 * wizard, the seven-tab sheet, the class-level screen, battle mode, the initiative tracker, and
 * the sheet's export, import and delete menu. Tests unlock the feature with setPaid, move between
 * screens by clicking views and following the started intents, and then check both what is shown
 * and what was written, reading the database at DbOpenHelper.DBPATH through query. Sheet tests
 * keep the ActivityController so they can pause, destroy and reopen the sheet, since the saving is
 * tied to those lifecycle steps. Row helpers build rows through the list adapter, so they reach
 * rows that are off screen too.
 */
package com.jalridor.pathfindertwo.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jalridor.pathfindertwo.AppTest;
import com.jalridor.pathfindertwo.ListActivity;
import com.jalridor.pathfindertwo.MainActivity;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.SplashScreenActivity;
import com.jalridor.pathfindertwo.character.creation.CharacterCreation;
import com.jalridor.pathfindertwo.character.edit.CharacterEdit;
import com.jalridor.pathfindertwo.database.DbOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CharacterTest extends AppTest {

    /**
     * Set by openList, so tests can open the list again from the main screen after leaving a
     * sheet.
     */
    private MainActivity main;

    /** Unlocks, starts the app and opens the characters list from the main screen's button. */
    private ListActivity openList() {
        // Marked as paid before start, so the main screen shows the characters button.
        setPaid("character_unlock");
        main = start();
        main.findViewById(R.id.btnCharacters).performClick();
        return follow(main);
    }

    /** Like follow, but keeps the controller so the test can pause and resume the activity. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> followController(Activity from) {
        // Reads the intent the given activity started and builds that class by name. Calling
        // setup() takes the activity through create, start and resume, and idle() then runs its
        // queued work.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<T> controller = Robolectric.buildActivity(
                    (Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            // A class name that cannot be resolved becomes a test failure.
            throw new AssertionError(e);
        }
    }

    private ActivityController<CharacterEdit> openSheet(ListActivity list, int position) {
        ListView view = list.findViewById(R.id.itemList);
        // Clicks the given row, passing the view the adapter builds for it and an id of 0.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
        return followController(list);
    }

    private static List<String> rowNames(ListActivity list) {
        ListView view = list.findViewById(R.id.itemList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each row is a HashMap. String.valueOf turns a missing "name" into the text "null"
            // rather than throwing.
            names.add(String.valueOf(((HashMap<?, ?>) view.getAdapter().getItem(i)).get("name")));
        }
        return names;
    }

    /** Runs one query on the app's database and returns the first row's first column. */
    private static String query(String sql, String... args) {
        // The database is opened read-only for every call and closed in finally, so each call sees
        // what the app had written by that moment.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            // Returns null when there is no row. Aggregate queries such as count(*) always return
            // one row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Every text and spinner choice shown under a view, in screen order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // EditText and Button are TextViews too, so typed values and button labels are collected
        // as well.
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof Spinner && ((Spinner) root).getSelectedItem() != null) {
            out.add(((Spinner) root).getSelectedItem().toString());
        }
        // This check is separate from the ones above: a Spinner is also a ViewGroup, so its child
        // views are walked after its selected item.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static <T extends View> T withText(View root, Class<T> type, String text) {
        // type must be TextView or a subclass of it, because the match casts the view to TextView.
        // The search is depth-first and returns the first match.
        if (type.isInstance(root) && ((TextView) root).getText().toString().equals(text)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = withText(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View tab(CharacterEdit edit, int position) {
        ((ViewPager2) edit.findViewById(R.id.pager)).setCurrentItem(position, false);
        idle();
        return edit.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    private CharacterCreation openWizard() {
        ListActivity list = openList();
        list.findViewById(R.id.addBtn).performClick();
        return follow(list);
    }

    private void next(CharacterCreation wizard) {
        wizard.findViewById(R.id.nexButton).performClick();
        idle();
    }

    private static int page(CharacterCreation wizard) {
        return ((ViewPager2) wizard.findViewById(R.id.pager)).getCurrentItem();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Changes only the selection. Selection listeners may run later, so callers run idle
     * afterwards.
     */
    private static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
    }

    /** Page 0 (Reedfolk, Ashen Warrior, Lamplighter), then the ability page with Dexterity from the background. */
    private CharacterCreation wizardAtBio() {
        // The steps run in order: the page 0 choices, Next to the ability page, and Next again,
        // which asks about the background boost. "Yes" opens the boost choice, and abilityOne
        // picks Dexterity. A final Next lands on the bio page, which is page 2.
        CharacterCreation wizard = openWizard();
        ((TextView) wizard.findViewById(R.id.editCharactername)).setText("Tobin Reed");
        select(wizard, R.id.spinnerAncestry, 1);
        select(wizard, R.id.spinnerClass, 1);
        select(wizard, R.id.spinnerBackground, 1);
        idle();
        next(wizard);
        next(wizard);
        // "Yes" on the prompt about the background boost.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.abilityOne).performClick();
        idle();
        next(wizard);
        return wizard;
    }

    private AlertDialog openPicker(CharacterCreation wizard, int button) {
        wizard.findViewById(button).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The row the list's adapter builds for the entry showing the given name. */
    private static View row(View tab, int list, String name) {
        ListView view = tab.findViewById(list);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Rows are built with no view to reuse, so rows off screen are found too. The returned
            // row is not the one shown on screen, so edits to it work only through the listeners
            // the adapter attached.
            View row = view.getAdapter().getView(i, null, view);
            if (texts(row).contains(name)) {
                return row;
            }
        }
        // The failure message names the entry that was not found.
        throw new AssertionError(name + " is not in the list");
    }

    /** The texts of every row the list's adapter builds. */
    private static List<String> rows(View tab, int list) {
        ListView view = tab.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            out.addAll(texts(view.getAdapter().getView(i, null, view)));
        }
        return out;
    }

    /** Presses a row's delete button and confirms. */
    private void delete(View row) {
        // The row's remove button asks for confirmation, and the positive button confirms it.
        row.findViewById(R.id.buttonremove).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks the tab's add button and returns the dialog it shows. */
    private Dialog addDialog(View tab, int button) {
        tab.findViewById(button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Types into a name field and taps the first suggestion it offers. */
    private void pick(Dialog dialog, int id, String text) {
        // Typing starts the filter, and idle lets its results arrive before the dropdown opens.
        // The first entry of the newest list popup is then clicked.
        AutoCompleteTextView name = dialog.findViewById(id);
        name.setText(text);
        idle();
        name.showDropDown();
        idle();
        shadowOf(shadowOf(app()).getLatestListPopupWindow().getListView()).performItemClick(0);
        idle();
    }

    /** Closes the sheet as leaving it does and opens it again from the list. */
    private CharacterEdit reopen(ListActivity list, ActivityController<CharacterEdit> sheet) {
        // Pausing, stopping and destroying the sheet is how leaving it runs its saving. The list
        // is still alive, so row 0 can be opened again from it.
        sheet.pause().stop().destroy();
        return openSheet(list, 0).get();
    }

    @Test
    public void listShowsSavedCharactersOpensWizardAndSheet() {
        ListActivity list = openList();
        assertEquals("Characters", list.getTitle().toString());
        // The list starts with exactly one saved character.
        assertEquals(List.of("Mira Quell"), rowNames(list));

        list.findViewById(R.id.addBtn).performClick();
        assertEquals(CharacterCreation.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Opening row 0 gives the sheet for character id 1, with the character's name as its
        // title.
        CharacterEdit edit = openSheet(list, 0).get();
        assertEquals(1, edit.characterId);
        assertEquals("Mira Quell", edit.getSupportActionBar().getTitle().toString());

        // a character that is dying (as an imported one can be) shows it in the list
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE);
        // The database is changed directly, and a newly built list must read the change and show
        // the dying marker on the row.
        db.execSQL("UPDATE characters SET dying = 2 WHERE id = 1");
        db.close();
        main.findViewById(R.id.btnCharacters).performClick();
        ListView rows = ((ListActivity) follow(main)).findViewById(R.id.itemList);
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.dying).getVisibility());
    }

    @Test
    public void wizardCreatesCharacterWithItsRows() {
        CharacterCreation wizard = openWizard();
        ((TextView) wizard.findViewById(R.id.editCharactername)).setText("Tobin Reed");
        select(wizard, R.id.spinnerAncestry, 1);   // Reedfolk: Dexterity, Wisdom, Free; flaw Strength
        select(wizard, R.id.spinnerClass, 1);      // Ashen Warrior, 10 HP
        select(wizard, R.id.spinnerBackground, 1); // Lamplighter: Dexterity or Wisdom
        idle();
        next(wizard);
        assertEquals(1, page(wizard));
        // Before the background boost, the expected totals are STR 8, DEX 12, WIS 12 and 1
        // spendable point.
        assertEquals(List.of("8", "12", "12", "1"), List.of(text(wizard, R.id.totalSTR),
                text(wizard, R.id.totalDEX), text(wizard, R.id.totalWIS), text(wizard, R.id.spendablePoints)));

        next(wizard);
        // "Yes" on the boost prompt opens a choice whose first option is Dexterity. Picking it
        // raises DEX from 12 to 14.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("Dexterity", ((TextView) choice.findViewById(R.id.abilityOne)).getText().toString());
        choice.findViewById(R.id.abilityOne).performClick();
        idle();
        assertEquals("14", text(wizard, R.id.totalDEX));

        next(wizard);
        assertEquals(2, page(wizard));
        // The bio page fills in the speed from the chosen ancestry.
        assertEquals("25 feet", text(wizard, R.id.editSpeed));
        ((TextView) wizard.findViewById(R.id.editAge)).setText("31");
        select(wizard, R.id.SpinnerCharacterAllignment, 2);

        next(wizard);
        assertEquals(3, page(wizard));
        // The cash label ends with a space. After the bow (3 gp) and the wrap (2 gp) are bought,
        // 15 gp drops to 10 gp, shown as "1 pp ".
        assertEquals("1 pp 5 gp ", text(wizard, R.id.goldPoints));
        AlertDialog picker = openPicker(wizard, R.id.addWeapon);
        // The weapon picker offers four entries.
        assertEquals(4, picker.getListView().getCount());
        shadowOf(picker.getListView()).performItemClick(0); // Gullfeather Bow, 3 gp
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        picker = openPicker(wizard, R.id.addArmor);
        shadowOf(picker.getListView()).performItemClick(1); // Quilted Wrap, 2 gp
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 pp ", text(wizard, R.id.goldPoints));

        wizard.findViewById(R.id.finButton).performClick();
        CharacterEdit edit = follow(wizard);
        String id = String.valueOf(edit.characterId);
        assertEquals("Tobin Reed", edit.getSupportActionBar().getTitle().toString());
        // Checks the saved character row: pp 1 and gp 0 (NULL becomes 0 through ifnull), alignment
        // 2 from the spinner position, and DEX 14 after the boost.
        assertEquals("Tobin Reed|1|1|8|14|12|2|1|0|18", query("SELECT name||'|'||ancestry_id||'|'||background_id||'|'||str||'|'||dex||'|'||wis"
                + "||'|'||alignment||'|'||pp||'|'||ifnull(gp,0)||'|'||current_hp FROM characters WHERE id = ?", id));
        // One class row is saved, holding the class's 10 HP.
        assertEquals("1|10", query("SELECT class_id||'|'||hp FROM character_classes WHERE character_id = ?", id));
        assertEquals(id + "|25 feet|31", query("SELECT id||'|'||speed||'|'||age FROM character_bios WHERE character_id = ?", id));
        assertEquals("Gullfeather Bow|3|1d6", query("SELECT name||'|'||equipment_id||'|'||damagetxt FROM character_weapons WHERE character_id = ?", id));
        assertEquals("Quilted Wrap|5|1|4", query("SELECT name||'|'||equipment_id||'|'||armortxt||'|'||max_dex FROM character_armors WHERE character_id = ?", id));
        // Each bought piece is also saved as an item with its price.
        assertEquals("Gullfeather Bow 3 gp, Quilted Wrap 2 gp", query("SELECT group_concat(name||' '||gp, ', ') FROM character_items WHERE character_id = ?", id));

        edit.onBackPressed();
        main.findViewById(R.id.btnCharacters).performClick();
        // After going back, the reopened list shows both characters in this order.
        assertEquals(List.of("Mira Quell", "Tobin Reed"), rowNames(follow(main)));
    }

    @Test
    public void wizardRefusesToMoveOnWithoutItsChoices() {
        CharacterCreation wizard = openWizard();
        next(wizard);
        assertEquals(0, page(wizard));
        // Next with no choices stays on page 0, and the toast names the missing ancestry.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(wizard.getString(R.string.ancestry)));

        select(wizard, R.id.spinnerAncestry, 1);
        select(wizard, R.id.spinnerClass, 2); // Lantern Cleric needs a deity
        select(wizard, R.id.spinnerBackground, 1);
        idle();
        // Class 2 requires a deity, so the deity field appears and Next is refused until one is
        // chosen.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.deityLayout).getVisibility());
        next(wizard);
        assertEquals(0, page(wizard));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(wizard.getString(R.string.deity)));

        select(wizard, R.id.spinnerDeity, 1);
        idle();
        next(wizard);
        assertEquals(1, page(wizard));
        // Leaving the ability page asks for the background's boost first; "No" keeps the user there.
        next(wizard);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, page(wizard));
    }

    @Test
    public void abilityPageHandsOutTheFreeBoostOnlyOnce() {
        CharacterCreation wizard = openWizard();
        select(wizard, R.id.spinnerAncestry, 1);   // Reedfolk: one free boost, Strength flaw
        select(wizard, R.id.spinnerClass, 1);
        select(wizard, R.id.spinnerBackground, 1);
        idle();
        next(wizard);
        // The STR plus button spends the free point, taking STR from 8 to 10, and the dialog that
        // follows is answered "No". Going back to page 0 and forward again must not return the
        // point, so STR stays 10 and 0 points remain.
        wizard.findViewById(R.id.STRplusIcon).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        wizard.findViewById(R.id.preButton).performClick();
        idle();
        next(wizard);
        assertEquals(1, page(wizard));
        assertEquals(List.of("10", "0"), List.of(text(wizard, R.id.totalSTR), text(wizard, R.id.spendablePoints)));
    }

    @Test
    public void bioPageDrawsHeightsUnderAFootOfInchesAndKeepsTheAgeOnAnOverlongNumber() {
        CharacterCreation wizard = openWizard();
        for (int i = 0; i < 10; i++) { // each ancestry choice draws a new height
            // Alternates between ancestries 1 and 2, so each selection is a real change.
            select(wizard, R.id.spinnerAncestry, 1 + i % 2);
            idle();
            String height = text(wizard, R.id.editHeight);
            // The regex keeps only the inches number after the feet mark, and it must be below 12.
            assertTrue(height, Integer.parseInt(height.replaceAll(".*' (\\d+)\"", "$1")) < 12);
        }
        ((TextView) wizard.findViewById(R.id.editAge)).setText("31");
        ((TextView) wizard.findViewById(R.id.editAge)).setText("99999999999");
        assertEquals(31, wizard.characterBio.getAge());
    }

    @Test
    public void equipmentPageRefusesWhatTheGoldCannotPay() {
        CharacterCreation wizard = wizardAtBio();
        next(wizard);
        AlertDialog picker = openPicker(wizard, R.id.addArmor);
        ListView armors = picker.getListView();
        // The first armor costs 3 pp, or 30 gp, which is more than the 15 gp on hand. Clicking it
        // is refused: the entry is not checked, the toast warns, and the cash stays at 1500.
        assertEquals("Bastion Plate  | 3 pp ", armors.getAdapter().getItem(0).toString());
        shadowOf(armors).performItemClick(0);
        assertFalse(armors.isItemChecked(0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Item is to expensive!"));
        // Cash is counted at 100 per gp, so 15 gp is 1500.
        assertEquals(1500, wizard.maxSpendingCash);

        shadowOf(armors).performItemClick(2); // Scaleweave Coat, 12 gp
        shadowOf(armors).performItemClick(1); // Quilted Wrap, 2 gp: 1 gp left
        // 1500 minus 1200 for the 12 gp coat minus 200 for the 2 gp wrap leaves 100, which is 1
        // gp.
        assertEquals(100, wizard.maxSpendingCash);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 gp ", text(wizard, R.id.goldPoints));
        assertEquals(2, wizard.characterEquipment.size());
    }

    @Test
    public void equipmentPickerChargesSelectAllAndGivesBackACancelledPick() {
        CharacterCreation wizard = wizardAtBio();
        next(wizard);
        AlertDialog picker = openPicker(wizard, R.id.addWeapon);
        shadowOf(picker.getListView()).performItemClick(0); // Gullfeather Bow, 3 gp
        // The 3 gp bow takes 300, leaving 1200. Cancelling the picker gives the 300 back.
        assertEquals(1200, wizard.maxSpendingCash);
        picker.cancel(); // back, without OK
        idle();
        assertEquals(1500, wizard.maxSpendingCash);

        picker = openPicker(wizard, R.id.addArmor);
        // "Select all" charges every entry that fits in the cash. The plate is refused, and the
        // coat and wrap leave 1 gp, the same result as picking them one by one.
        picker.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // select all: the 30 gp plate is refused
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 gp ", text(wizard, R.id.goldPoints));
        assertEquals(2, wizard.characterEquipment.size());
    }

    @Test
    public void sheetShowsTheSavedRowsOfEveryTab() {
        CharacterEdit edit = openSheet(openList(), 0).get();
        // Row i lists texts that tab i must show. Each is checked by containment, so order and
        // extra texts do not matter.
        String[][] shown = {
                {"Mira Quell", "Sample Player", "Lantern Cleric Level 1", "Reedfolk", "Bell Acolyte", "Orsa of the Low Tide", "18", "21", "16"},
                {"Harrow Spear", "+5", "1d6", "Quilted Wrap", "4"},
                {"Wayfarer Rope", "Tallow Candle"},
                {"17", "7", "Ember Thread", "Quiet Ward"},
                {"Hearthsense", "Lorekeeping", "Trained"},
                {"Steady Lantern", "Taken at 1st level."},
                {"25 feet", "Common, Reedtongue", "27", "Reedhollow Landing", "Keeps a lantern lit at all times."}};
        for (int i = 0; i < shown.length; i++) {
            List<String> texts = texts(tab(edit, i));
            for (String value : shown[i]) {
                assertTrue("tab " + i + " shows " + value + " in " + texts, texts.contains(value));
            }
        }
    }

    @Test
    public void sheetSavesItsFieldsAndShowsThemAgainWhenReopened() {
        ListActivity list = openList();
        ActivityController<CharacterEdit> sheet = openSheet(list, 0);
        View info = tab(sheet.get(), 0);
        ((EditText) info.findViewById(R.id.editPlayername)).setText("Rowan Vale");
        ((EditText) info.findViewById(R.id.editInsipiration)).setText("2");
        ((EditText) info.findViewById(R.id.editGP)).setText("9");
        ((Spinner) info.findViewById(R.id.editTrainedWill)).setSelection(2);
        ((Spinner) info.findViewById(R.id.editReflexTrained)).setSelection(1);
        ((Spinner) info.findViewById(R.id.editDeity)).setSelection(1);
        idle();
        View equipment = tab(sheet.get(), 1); // leaving the info tab saves it
        // Changes the weapon row's attack text from "+5" to "+6" on the equipment tab.
        withText(equipment, EditText.class, "+5").setText("+6");
        tab(sheet.get(), 5).findViewById(R.id.buttonAddFeat).performClick();
        idle();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editName)).setText("Quick Wick");
        ((EditText) add.findViewById(R.id.editDesc)).setText("Lights a lamp in a breath.");
        add.findViewById(R.id.buttonAdd).performClick();
        idle();
        List<List<String>> before = new ArrayList<>();
        // The snapshot of all seven tabs is taken after every edit, and the reopened sheet must
        // match it exactly, order included.
        for (int i = 0; i < 7; i++) {
            before.add(texts(tab(sheet.get(), i)));
        }
        sheet.pause().stop().destroy();

        CharacterEdit reopened = openSheet(list, 0).get();
        for (int i = 0; i < 7; i++) {
            assertEquals("tab " + i, before.get(i), texts(tab(reopened, i)));
        }
        List<String> info2 = before.get(0);
        assertTrue(info2.containsAll(List.of("Rowan Vale", "2", "9", "Expert", "Trained", "Vellum the Keeper")));
        assertTrue(before.get(5).containsAll(List.of("Steady Lantern", "Quick Wick", "Lights a lamp in a breath.")));
        // The weapon keeps its equipment id of 4 while its attack text changes.
        assertEquals("+6|4", query("SELECT attacktxt||'|'||equipment_id FROM character_weapons WHERE id = 1"));
        assertEquals("5|L", query("SELECT equipment_id||'|'||weight FROM character_armors WHERE id = 1"));
    }

    @Test
    public void sheetShowsItsTabsAgainAfterRotation() {
        ActivityController<CharacterEdit> sheet = openSheet(openList(), 0);
        tab(sheet.get(), 3);
        // recreate() rebuilds the sheet the way a rotation does. The tabs must show their data
        // again and still work.
        sheet.recreate();
        idle();
        assertTrue(texts(tab(sheet.get(), 0)).contains("Mira Quell"));
        assertTrue(rows(tab(sheet.get(), 3), R.id.spellsLayout).contains("Quiet Ward"));
        sheet.pause();
        // Pausing after the rebuild writes the spell info row, and its stored value stays as
        // before.
        assertEquals("2", query("SELECT one FROM character_spells_info WHERE character_id = 1"));
    }

    @Test
    public void infoTabTakesFieldsWhenLeftAndKeepsConditionsOnCancel() {
        CharacterEdit edit = openSheet(openList(), 0).get();
        View info = tab(edit, 0);
        EditText will = info.findViewById(R.id.editWill);
        EditText inspiration = info.findViewById(R.id.editInsipiration);
        will.requestFocus();
        // The Will field is left empty when focus moves on. Leaving the field must handle the
        // empty text.
        will.setText(""); // cleared, then the user taps another field
        inspiration.requestFocus();
        inspiration.setText("3");
        info.findViewById(R.id.editPerception).requestFocus();

        info.findViewById(R.id.conditionBtn).performClick();
        idle();
        // Cancelling the condition dialog adds nothing. Confirming it the second time adds exactly
        // one condition.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        info.findViewById(R.id.conditionBtn).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.conditions)).getAdapter().getItemCount()); // Prone

        shadowOf(edit).clickMenuItem(R.id.battlemode);
        assertEquals("2", text(follow(edit), R.id.editIscore));
    }

    @Test
    public void addDialogsDoNotReuseAnEarlierDialogsSuggestion() {
        CharacterEdit edit = openSheet(openList(), 0).get();
        // tab, add button, name field, confirm button, a suggestion to pick, then a name typed by hand
        Object[][] dialogs = {{1, R.id.addItem, R.id.editName, R.id.buttonAdd, "Quilted", "Reed Shield"},
                {2, R.id.buttonAddSpell, R.id.editName, R.id.buttonAdd, "Oilcloth", "Lamp Oil"},
                {4, R.id.buttonAddSkill, R.id.editSkillName, R.id.btnAddSkill, "Quiet", "Knotwork"},
                {5, R.id.buttonAddFeat, R.id.editName, R.id.buttonAdd, "Reedborn", "Night Owl"}};
        for (Object[] d : dialogs) {
            Dialog add = addDialog(tab(edit, (int) d[0]), (int) d[1]);
            pick(add, (int) d[2], (String) d[4]);
            add.findViewById((int) d[3]).performClick();
            add = addDialog(tab(edit, (int) d[0]), (int) d[1]);
            type(add, (int) d[2], (String) d[5]);
            add.findViewById((int) d[3]).performClick();
            idle();
        }
        // Only rows above the ones the sheet started with are read. For example, the armor pair
        // "5,-" means the picked armor was linked to id 5 and the typed one to nothing.
        assertEquals("5,-|11,-|3,-|2,-", query("SELECT (SELECT group_concat(ifnull(equipment_id, '-')) FROM character_armors WHERE id > 1)"
                + "||'|'||(SELECT group_concat(ifnull(item_id, '-')) FROM character_items WHERE id > 2)"
                + "||'|'||(SELECT group_concat(ifnull(skill_id, '-')) FROM character_skills WHERE id > 2)"
                + "||'|'||(SELECT group_concat(ifnull(feat_id, '-')) FROM character_feats WHERE id > 1)"));
    }

    @Test
    public void spellSearchOffersEachNewSpellAndResetClearsEveryCount() {
        CharacterEdit edit = openSheet(openList(), 0).get();
        View tab = tab(edit, 3);
        Dialog add = addDialog(tab, R.id.addSpellButton);
        ((Switch) add.findViewById(R.id.customItem)).setChecked(true);
        // Confirming the prompt adds the custom spell, so the database spell with the same name
        // counts as already on the sheet.
        type(add, R.id.editNameSpell, "Quiet Ward"); // a custom spell named like the database one
        add.findViewById(R.id.buttonAddSpell).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((Switch) add.findViewById(R.id.customItem)).setChecked(false);
        type(add, R.id.editNameSpell, "ar"); // finds Lantern Swarm and Quiet Ward
        add.findViewById(R.id.buttonAddSpell).performClick();
        idle();
        AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
        // Searching "ar" matches two spells, but the one already on the sheet is left out, so only
        // one remains.
        assertEquals(1, found.getListView().getCount());
        assertEquals("Lantern Swarm", found.getListView().getAdapter().getItem(0).toString());

        ListView spells = tab.findViewById(R.id.spellsLayout);
        for (int i = 0; i < spells.getAdapter().getCount(); i++) {
            ((EditText) spells.getAdapter().getView(i, null, spells).findViewById(R.id.editTextUsed)).setText("2");
        }
        // There are fewer child views than rows, so the reset must also clear rows that have no
        // view.
        assertTrue(spells.getChildCount() < spells.getAdapter().getCount()); // some rows are off screen
        tab.findViewById(R.id.buttonResetSpells).performClick();
        idle();
        assertEquals("0", query("SELECT sum(used) FROM character_spells WHERE character_id = 1"));
    }

    @Test
    public void newCharactersSpellSlotsAreSavedInOneRow() {
        CharacterCreation wizard = wizardAtBio();
        next(wizard);
        wizard.findViewById(R.id.finButton).performClick();
        ActivityController<CharacterEdit> sheet = followController(wizard);
        EditText slot = tab(sheet.get(), 3).findViewById(R.id.slotlevel1);
        slot.setText("3");
        // The slot is saved once at this pause and again at the next one. group_concat returning
        // the single value "4" shows a second save updated the row rather than adding one.
        sheet.pause().resume();
        slot.setText("4");
        sheet.pause();
        assertEquals("4", query("SELECT group_concat(one) FROM character_spells_info WHERE character_id = ?",
                String.valueOf(sheet.get().characterId)));
    }

    @Test
    public void classLevelsAddAndDeleteAndTheSheetFollows() {
        ActivityController<CharacterEdit> sheet = openSheet(openList(), 0);
        tab(sheet.get(), 0).findViewById(R.id.buttonClassLevel).performClick();
        // The class-level screen covers the sheet, so the sheet is paused before that screen is
        // built.
        sheet.pause();
        ActivityController<Activity> classes = followController(sheet.get());
        classes.get().findViewById(R.id.buttonAddClass).performClick();
        idle();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick.getListView()).performItemClick(0); // Ashen Warrior, 10 HP
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The new level adds a row with the class's 10 HP, on top of the existing 12, so the sum
        // is 22.
        assertEquals("2|22", query("SELECT count(*)||'|'||sum(hp) FROM character_classes WHERE character_id = 1"));
        ListView levels = classes.get().findViewById(R.id.classLayout);
        assertEquals(2, levels.getAdapter().getCount());
        levels.getAdapter().getView(1, null, levels).findViewById(R.id.buttonOpen).performClick();
        assertEquals("Warrior Feat\n Skill Feat", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.addfeat)).getText().toString());
        levels.getAdapter().getView(1, null, levels).findViewById(R.id.buttonremove).performClick();
        idle();
        // button1 is the positive button of the confirmation. Deleting level 2 takes the HP back
        // to 1|12.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // delete level 2
        idle();
        assertEquals("1|12", query("SELECT count(*)||'|'||sum(hp) FROM character_classes WHERE character_id = 1"));
        assertEquals(1, levels.getAdapter().getCount());
        classes.get().findViewById(R.id.buttonAddClass).performClick();
        idle();
        pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick.getListView()).performItemClick(0);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) classes.get().findViewById(R.id.editClass)).setText("Zzz"); // filter matching no class
        classes.get().findViewById(R.id.buttonAddClass).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, levels.getAdapter().getCount());
        classes.pause().stop().destroy();

        // Resuming makes the sheet read the new level data from the class screen.
        sheet.resume();
        idle();
        List<String> info = texts(tab(sheet.get(), 0));
        assertTrue(info.toString(), info.contains("Ashen Warrior Level 2"));
        assertTrue(info.toString(), info.contains("32"));
    }

    @Test
    public void sheetAndBattleModeOpenWithEveryClassLevelDeleted() {
        ActivityController<CharacterEdit> sheet = openSheet(openList(), 0);
        tab(sheet.get(), 0).findViewById(R.id.buttonClassLevel).performClick();
        sheet.pause();
        ActivityController<Activity> classes = followController(sheet.get());
        ListView levels = classes.get().findViewById(R.id.classLayout);
        levels.getAdapter().getView(0, null, levels).findViewById(R.id.buttonremove).performClick();
        idle();
        // This deletes the only class row, and both the sheet and battle mode must still open.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // delete level 1
        idle();
        assertEquals("0", query("SELECT count(*) FROM character_classes WHERE character_id = 1"));
        classes.pause().stop().destroy();

        sheet.resume();
        idle();
        shadowOf(sheet.get()).clickMenuItem(R.id.battlemode);
        sheet.pause();
        ActivityController<Activity> battle = followController(sheet.get());
        assertTrue(texts(battle.get().findViewById(android.R.id.content)).contains("Mira Quell"));
    }

    @Test
    public void battleModeShowsAttacksCastsSpellsAndKeepsTheHitPoints() {
        ActivityController<CharacterEdit> sheet = openSheet(openList(), 0);
        tab(sheet.get(), 0);
        shadowOf(sheet.get()).clickMenuItem(R.id.battlemode);
        sheet.pause();
        ActivityController<Activity> battle = followController(sheet.get());
        List<String> shown = texts(battle.get().findViewById(android.R.id.content));
        // Battle mode shows the name, the weapon's attack and damage, the spell and the maximum
        // HP.
        assertTrue(shown.toString(), shown.containsAll(List.of("Mira Quell", "Harrow Spear", "+5", "1d6", "Quiet Ward", "Max HP: 21")));

        TextView used = battle.get().findViewById(R.id.editTextUsed);
        battle.get().findViewById(R.id.buttonCast).performClick();
        // Casting raises the used count to 1 and writes it to the database immediately.
        assertEquals("1", used.getText().toString());
        assertEquals("1", query("SELECT used FROM character_spells WHERE id = 1"));
        ((SeekBar) battle.get().findViewById(R.id.seekBarHP)).setProgress(9); // 12 damage
        battle.pause().stop().destroy();

        sheet.resume();
        idle();
        sheet.pause();
        assertEquals("9", query("SELECT current_hp FROM characters WHERE id = 1"));
    }

    @Test
    public void battleModeKeepsHitPointsAboveOneHundredAndCastsFromAClearedCounter() {
        ActivityController<CharacterEdit> sheet = openSheet(openList(), 0);
        View info = tab(sheet.get(), 0);
        ((EditText) info.findViewById(R.id.editTempHP)).setText("100");
        ((SeekBar) info.findViewById(R.id.seekBarHP)).setProgress(110);
        shadowOf(sheet.get()).clickMenuItem(R.id.battlemode);
        sheet.pause();
        ActivityController<Activity> battle = followController(sheet.get());
        assertEquals("110", text(battle.get(), R.id.editCURRENTHPscore));

        TextView used = battle.get().findViewById(R.id.editTextUsed);
        // An empty used counter is read as 0, so casting gives 1.
        used.setText("");
        battle.get().findViewById(R.id.buttonCast).performClick();
        assertEquals("1", used.getText().toString());
        battle.pause().stop().destroy();

        sheet.resume();
        idle();
        sheet.pause();
        assertEquals("110", query("SELECT current_hp FROM characters WHERE id = 1"));
    }

    @Test
    public void battleModeOpenedWithoutTheSheetRemovesAndAddsItsWeapon() {
        setPaid("character_unlock");
        start();
        // As when the app comes back on the battle screen alone: no sheet has loaded its lists.
        CharacterEdit.characterInfo = null;
        CharacterEdit.characterSpells = null;
        CharacterEdit.characterWeaponArmors = null;
        Activity battle = Robolectric.buildActivity(BattleModeActivity.class,
                new Intent(app(), BattleModeActivity.class).putExtra("character_id", 1)).setup().get();
        idle();
        ViewGroup weapons = battle.findViewById(R.id.weaponLayout);
        assertTrue(texts(weapons).contains("Harrow Spear"));
        // Removing the weapon from battle mode clears its is_battle_item flag, but the weapon row
        // itself remains.
        weapons.getChildAt(0).findViewById(R.id.buttonDelete).performClick();
        assertEquals(0, weapons.getChildCount());
        assertEquals("0", query("SELECT is_battle_item FROM character_weapons WHERE id = 1"));

        battle.findViewById(R.id.buttonAddWeapon).performClick();
        idle();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick.getListView()).performItemClick(0);
        // Adding it back from the picker sets the flag to 1 again.
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(texts(weapons).contains("Harrow Spear"));
        assertEquals("1", query("SELECT is_battle_item FROM character_weapons WHERE id = 1"));
    }

    @Test
    public void sheetMenuExportsImportsDeletesAndRollsDice() throws Exception {
        ListActivity list = openList();
        CharacterEdit edit = openSheet(list, 0).get();
        // A RoboMenu filled by onCreateOptionsMenu lets the test read the menu titles in order.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(edit);
        edit.onCreateOptionsMenu(menu);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(List.of("Battle mode", "Roll dice", "Export", "Delete"), items);

        shadowOf(edit).clickMenuItem(R.id.rolldice);
        assertEquals("com.jalridor.pathfindertwo.dmtools.RollDiceActivity", shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        shadowOf(edit).clickMenuItem(R.id.export);
        // Export starts a chooser, and the share intent inside it must carry a stream. The file is
        // written to pf2/content.pf2 under the files directory.
        Intent share = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        File file = new File(new File(edit.getFilesDir(), "pf2"), "content.pf2");
        assertTrue(file.exists());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // "Yes", import
        // Waits up to 300 rounds of 200 ms, about 60 s, for the splash screen to finish.
        for (int wait = 0; wait < 300 && !splash.isFinishing(); wait++) {
            Thread.sleep(200); // the import runs on its own thread, then finishes the splash screen
            idle();
        }
        // The imported copy becomes character 2. Every child table must then hold as many rows for
        // it as for character 1.
        assertEquals("2", query("SELECT max(id) FROM characters"));
        for (String table : new String[]{"character_bios", "character_classes", "character_skills", "character_spells",
                "character_weapons", "character_armors", "character_items", "character_feats", "character_conditions"}) {
            assertEquals(table, query("SELECT count(*) FROM " + table + " WHERE character_id = 1"),
                    query("SELECT count(*) FROM " + table + " WHERE character_id = 2"));
        }
        assertEquals("Mira Quell|Sample Player|21|18", query("SELECT name||'|'||player_name||'|'||current_hp||'|'||wis FROM characters WHERE id = 2"));
        assertEquals("2|25 feet", query("SELECT id||'|'||speed FROM character_bios WHERE character_id = 2"));

        shadowOf(edit).clickMenuItem(R.id.delete);
        idle();
        // Delete first asks for confirmation, so both characters remain until "Yes" is pressed.
        assertEquals("2", query("SELECT count(*) FROM characters"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only the copy is left, and the sheet of the deleted character closes.
        assertEquals("2", query("SELECT group_concat(id) FROM characters"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void initiativeTrackerOpensTheLinkedCharactersSheet() {
        setPaid("character_unlock");
        setPaid("dmtools_unlock");
        MainActivity main = start();
        main.findViewById(R.id.btnDMtools).performClick();
        Activity tools = follow(main);
        tools.findViewById(R.id.btnInitiative).performClick();
        Activity tracker = follow(tools);
        ListView rows = tracker.findViewById(R.id.list);
        // Clicks the character button on the tracker row that shows the character's name.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (withText(row, TextView.class, "Mira Quell") != null) {
                row.findViewById(R.id.bttnchar).performClick();
            }
        }
        CharacterEdit edit = follow(tracker);
        assertEquals(1, edit.characterId);
        assertEquals("Mira Quell", edit.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void equipmentTabAddsEditsAndDeletesWeaponsAndArmor() {
        ListActivity list = openList();
        ActivityController<CharacterEdit> sheet = openSheet(list, 0);
        View tab = tab(sheet.get(), 1);
        Dialog add = addDialog(tab, R.id.addItem);
        ((Spinner) add.findViewById(R.id.spinnerType)).setSelection(1); // Weapons
        idle();
        ((Switch) add.findViewById(R.id.customItem)).setChecked(true);
        type(add, R.id.editName, "Gaff Hook");
        type(add, R.id.editAmount, "1");
        type(add, R.id.editAttack, "+3");
        // A custom weapon's damage of "8" is shown as "1d8".
        type(add, R.id.editDamage, "8");
        add.findViewById(R.id.buttonAdd).performClick();
        idle();
        ((EditText) row(tab, R.id.equipmentLayout, "Quilted Wrap").findViewById(R.id.editArmor)).setText("2");
        delete(row(tab, R.id.equipmentLayout, "Harrow Spear"));

        List<String> shown = rows(tab(reopen(list, sheet), 1), R.id.equipmentLayout);
        // After reopening, the new weapon is listed first, then the armor with its edited value.
        // Blank fields appear as empty strings.
        assertEquals(List.of("Gaff Hook", "+3", "1d8", "", "", "Quilted Wrap", "", "", "2", "4"), shown);
    }

    @Test
    public void itemsTabAddsEditsAndDeletesItems() {
        ListActivity list = openList();
        ActivityController<CharacterEdit> sheet = openSheet(list, 0);
        View tab = tab(sheet.get(), 2);
        Dialog add = addDialog(tab, R.id.buttonAddSpell);
        ((Switch) add.findViewById(R.id.customItem)).setChecked(true);
        type(add, R.id.editName, "Brass Lantern");
        type(add, R.id.editAmount, "2");
        type(add, R.id.editCost, "7 sp");
        type(add, R.id.editWeight, "1");
        add.findViewById(R.id.buttonAdd).performClick();
        idle();
        ((EditText) row(tab, R.id.itemLayout, "Tallow Candle").findViewById(R.id.editNumber)).setText("12");
        delete(row(tab, R.id.itemLayout, "Wayfarer Rope"));

        assertEquals(List.of("Tallow Candle", "12", "-", "Brass Lantern", "2", "1"),
                rows(tab(reopen(list, sheet), 2), R.id.itemLayout));
        // A custom item is stored with item_id -1, and its cost text exactly as typed.
        assertEquals("-1|7 sp", query("SELECT item_id||'|'||gp FROM character_items WHERE name = 'Brass Lantern'"));
    }

    @Test
    public void spellsTabAddsPreparesCastsAndDeletesSpellsAndKeepsTheSlots() {
        ListActivity list = openList();
        ActivityController<CharacterEdit> sheet = openSheet(list, 0);
        View tab = tab(sheet.get(), 3);
        Dialog add = addDialog(tab, R.id.addSpellButton);
        ((Switch) add.findViewById(R.id.customItem)).setChecked(true);
        type(add, R.id.editNameSpell, "Lamp Whisper");
        add.findViewById(R.id.buttonAddSpell).performClick();
        idle();
        // Confirms the custom spell, after which the switch is turned off and a database spell is
        // searched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // custom
        idle();
        ((Switch) add.findViewById(R.id.customItem)).setChecked(false);
        type(add, R.id.editNameSpell, "Tideglass");
        add.findViewById(R.id.buttonAddSpell).performClick();
        idle();
        AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(found.getListView()).performItemClick(0);
        found.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((SwitchCompat) tab.findViewById(R.id.wizardSwitch)).setChecked(true); // prepared view
        row(tab, R.id.spellsLayout, "Tideglass Sight").findViewById(R.id.checkLearned).performClick();
        ((EditText) row(tab, R.id.spellsLayout, "Quiet Ward").findViewById(R.id.editTextUsed)).setText("2"); // cast twice
        ((EditText) tab.findViewById(R.id.slotlevel1)).setText("3");
        ((EditText) tab.findViewById(R.id.editSpellSaveDC)).setText("18");
        delete(row(tab, R.id.spellsLayout, "Ember Thread"));

        View reopened = tab(reopen(list, sheet), 3);
        List<String> shown = rows(reopened, R.id.spellsLayout);
        assertTrue(shown.toString(), shown.containsAll(List.of("Lamp Whisper", "Quiet Ward", "2", "Tideglass Sight")));
        assertFalse(shown.contains("Ember Thread"));
        assertTrue(((CheckBox) row(reopened, R.id.spellsLayout, "Tideglass Sight").findViewById(R.id.checkLearned)).isChecked());
        assertEquals("3", ((EditText) reopened.findViewById(R.id.slotlevel1)).getText().toString());
        assertEquals("18", ((EditText) reopened.findViewById(R.id.editSpellSaveDC)).getText().toString());
    }

    @Test
    public void skillsTabAddsEditsAndDeletesSkills() {
        ListActivity list = openList();
        ActivityController<CharacterEdit> sheet = openSheet(list, 0);
        View tab = tab(sheet.get(), 4);
        Dialog add = addDialog(tab, R.id.buttonAddSkill);
        type(add, R.id.editSkillName, "Knotwork");
        add.findViewById(R.id.btnAddSkill).performClick();
        idle();
        View lore = row(tab, R.id.skillLayout, "Lorekeeping");
        ((Spinner) lore.findViewById(R.id.spinnerTrained)).setSelection(2); // Expert
        idle();
        ((EditText) lore.findViewById(R.id.editItem)).setText("1");
        delete(row(tab, R.id.skillLayout, "Hearthsense"));

        List<String> shown = rows(tab(reopen(list, sheet), 4), R.id.skillLayout);
        // After reopening, the skill list shows Lorekeeping as Expert with the typed 1, then the
        // new skill at its defaults, and the deleted skill is gone.
        assertEquals(List.of("Lorekeeping", "5", "Int", "Expert", "1", "Knotwork", "0", "Str", "Untrained", "0"), shown);
    }
}

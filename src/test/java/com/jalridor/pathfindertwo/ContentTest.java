/*
 * Robolectric tests of the campaign editor, of multi-select edit, share and delete in
 * ListActivity, of exporting .pf2 files and importing them through SplashScreenActivity, and of
 * card printing. Each test reaches its screen by starting the app and following the intents it
 * starts. It drives the UI through clicks and dialogs, then checks the screen and, with raw SQL,
 * the database file at DbOpenHelper.DBPATH. Two shadows keep the last WebView form post and the
 * print job names in static fields. A @Before hook empties FileProvider's static cache so each
 * test resolves its own files folder.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jalridor.pathfindertwo.database.DbOpenHelper;
import com.jalridor.pathfindertwo.dmtools.DmToolsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Every test runs on a 900 by 1200 dp screen, with the two recording shadows below standing in for
 * WebView.postUrl and PrintManager.print.
 */
@Config(qualifiers = "w900dp-h1200dp", shadows = {ContentTest.PostingWebView.class, ContentTest.RecordingPrintManager.class})
public class ContentTest extends AppTest {

    /** Records the form post the card printer receives; Robolectric's WebView loads nothing. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * These are static so a test can read the last post after the app's WebView is out of
         * reach; each post overwrites the one before.
         */
        static WebView lastView;
        static String lastPostUrl;
        static String lastPostData;
        @RealObject WebView real;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            lastView = real;
            lastPostUrl = url;
            // The bytes are decoded with the platform's default charset, and the print test
            // URL-decodes the form fields itself.
            lastPostData = new String(postData);
        }
    }

    /** Records the print jobs the app asks for. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * The list is static and shared by all tests, so the print test clears it before it
         * starts.
         */
        static List<String> jobs = new ArrayList<>();

        @Implementation
        protected Object print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobs.add(printJobName);
            return null;
        }
    }

    // Opens the campaign list from DM tools; it is called again after edits, which gives a list
    // freshly built from the database.
    private ListActivity campaigns(DmToolsActivity dm) {
        dm.findViewById(R.id.Stories).performClick();
        return follow(dm);
    }

    private DmToolsActivity dmTools() {
        // The flag is set before start(), because the click below relies on DM tools being
        // unlocked.
        setPaid("dmtools_unlock");
        MainActivity main = start();
        main.findViewById(R.id.btnDMtools).performClick();
        return follow(main);
    }

    // Reads the "name" entry of every adapter item rather than the drawn rows, so rows off screen
    // count too; section titles have no name and come out as the string "null".
    private List<String> names(ListActivity list) {
        ListView lv = list.findViewById(R.id.itemList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(String.valueOf(((java.util.HashMap) lv.getAdapter().getItem(i)).get("name")));
        }
        return names;
    }

    private int position(ListActivity list, String name) {
        // Returns -1 when no row has the name.
        return names(list).indexOf(name);
    }

    private void longPress(ListActivity list, int pos) {
        ListView lv = list.findViewById(R.id.itemList);
        // Calls the long-click listener directly, passing the row view and using the position as
        // both position and id.
        lv.getOnItemLongClickListener().onItemLongClick(lv, list.getViewByPosition(pos, lv), pos, pos);
    }

    private void tap(ListActivity list, int pos) {
        ListView lv = list.findViewById(R.id.itemList);
        // performItemClick goes through the ListView, so it reaches the item click listener as a
        // tap would.
        lv.performItemClick(list.getViewByPosition(pos, lv), pos, pos);
    }

    private void action(ListActivity list, int id) {
        list.findViewById(id).performClick();
        // idle() lets the work the click posted run before the caller checks the result.
        idle();
    }

    private String query(String sql, String... args) {
        // Each call opens its own read-only connection to the app's database file and closes it
        // again, so it reads the file as the app last wrote it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery(sql, args);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Columns are joined with "|" and each row ends with "\n"; for example, name and
                // full_text give "Fogbound Ferry|<p>Mist on the river.</p>\n", and no rows give
                // "".
                out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : "\n");
            }
        }
        c.close();
        db.close();
        return out.toString();
    }

    private void exec(String sql, Object... args) {
        // Writes to the database file directly, without going through the app, so the tests can
        // change rows between an export and an import.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    /** Opens the file with the app as a viewer intent would and returns the splash screen. */
    private SplashScreenActivity open(Uri file) {
        // The VIEW intent carries the file URI, as a file manager would send it to the app.
        Intent view = new Intent(Intent.ACTION_VIEW, file);
        return Robolectric.buildActivity(SplashScreenActivity.class, view).setup().get();
    }

    /** Clicks a button of the import dialog and waits for the import thread to open the main screen. */
    private void answer(SplashScreenActivity splash, int button) throws InterruptedException {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Polls up to 200 times at 50 ms each, about ten seconds in all, running the main looper
        // each round so the import thread's posted work can finish the splash screen.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(splash.isFinishing());
    }

    /** Selects the named rows with a long press and taps, as a user does. */
    private void select(ListActivity list, String first, String... more) {
        // The long press starts selection mode on the first row, and each later tap adds a row to
        // the selection.
        longPress(list, position(list, first));
        for (String name : more) {
            tap(list, position(list, name));
        }
        idle();
    }

    // Text of the last share, stored by share() so the tests can compare it.
    private String shared;

    private Uri share(ListActivity list) {
        action(list, R.id.action_share);
        // Sharing starts a chooser; its EXTRA_INTENT holds the real SEND intent, which carries the
        // message text and the file stream.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        shared = send.getStringExtra(Intent.EXTRA_TEXT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** FileProvider keeps the files folder of an earlier test in a static cache; each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is not there, which would fail
        // every test in the class before it runs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The file that share wrote. */
    private File exported() {
        // Matches the path of the content URI that the multi-select test expects, pf2/content.pf2
        // under the files folder.
        return new File(app().getFilesDir(), "pf2/content.pf2");
    }

    // Creates a campaign whose text links to a spell and checks the stored row. It then checks
    // that the link opens the spell's popup from the detail screen, that editing renames the same
    // row, and that a nameless entry is saved but never listed.
    @Test
    public void editorAddsAndEditsCampaignAndItsLinkOpensTheEntry() {
        DmToolsActivity dm = dmTools();
        ListActivity list = campaigns(dm);
        list.findViewById(R.id.addBtn).performClick();
        EditorActivity editor = follow(list);
        ((EditText) editor.findViewById(R.id.editnameC)).setText("Fogbound Ferry");
        RichEditor rich = editor.findViewById(R.id.editor);
        rich.setHtml("<p>Mist on the river.</p>");
        // The editor page never loads under Robolectric, so the test reports the page load by hand
        // before using the editor.
        shadowOf(rich).getWebViewClient().onPageFinished(rich, "file:///android_asset/editor.html");

        editor.findViewById(R.id.action_insert_link).performClick();
        Dialog linkDialog = ShadowDialog.getLatestDialog();
        Spinner type = linkDialog.findViewById(R.id.linktypespinner);
        for (int i = 0; i < type.getCount(); i++) {
            // Selects the "spells" entry of the link type spinner by comparing each item with that
            // text.
            if (type.getItemAtPosition(i).equals("spells")) type.setSelection(i);
        }
        ((EditText) linkDialog.findViewById(R.id.editlinktext)).setText("Ember Thread");
        linkDialog.findViewById(R.id.ButtonSubmit).performClick();
        String js = shadowOf(rich).getLastEvaluatedJavascript();
        assertNotNull(js);
        // Takes the text between the first two single quotes of the last evaluated JavaScript; the
        // test treats it as the link URL and later passes it to the detail screen's WebView.
        String link = js.substring(js.indexOf("'") + 1, js.indexOf("'", js.indexOf("'") + 1));

        editor.findViewById(R.id.ButtonSubmit).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("Fogbound Ferry|<p>Mist on the river.</p>\n", query("SELECT name, full_text FROM campaign WHERE name = ?", "Fogbound Ferry"));

        // the homebrew list shows the editor's rows
        dm.findViewById(R.id.ButtonHomebrew).performClick();
        ListActivity homebrew = follow(dm);
        assertTrue(names(homebrew).contains("Fogbound Ferry"));

        // the new row opens in detail; its edit button opens the editor on the row's own name
        list = campaigns(dm);
        tap(list, position(list, "Fogbound Ferry"));
        DetailActivity detail = follow(list);
        WebView web = detail.findViewById(R.id.web_detail);
        // A true result means the detail screen handled the link itself; the dialog it opens must
        // be titled with the linked spell.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.titleText);
        assertEquals("Ember Thread", title.getText().toString());

        detail.findViewById(R.id.btnEdit).performClick();
        editor = follow(detail);
        EditText name = editor.findViewById(R.id.editnameC);
        assertEquals("Fogbound Ferry", name.getText().toString());
        name.setText("Fogbound Crossing");
        editor.findViewById(R.id.ButtonSubmit).performClick();
        // LIKE 'Fogbound%' returns a single line, which shows that the edit renamed the row rather
        // than adding a second one.
        assertEquals("Fogbound Crossing|<p>Mist on the river.</p>\n", query("SELECT name, full_text FROM campaign WHERE name LIKE 'Fogbound%'"));

        // an empty name is stored but never listed
        list.findViewById(R.id.addBtn).performClick();
        editor = follow(list);
        editor.findViewById(R.id.ButtonSubmit).performClick();
        // Saving with an empty name field still inserts a row whose name is ''.
        assertEquals("1\n", query("SELECT count(*) FROM campaign WHERE name = ''"));
        // The multi-select test starts from three campaigns, so 4 names means Fogbound Crossing
        // was added and the nameless row is left out.
        assertEquals(4, names(campaigns(dm)).size());
    }

    // Edit with one row selected, share with two, and delete, checking the started intent, the
    // written file and the remaining rows.
    @Test
    public void multiSelectEditsSharesAndDeletesTheSelectedRows() throws Exception {
        ListActivity list = campaigns(dmTools());
        select(list, "Ash and Ink");
        action(list, R.id.action_edit);
        // Edit with one row selected starts EditorActivity with the row's name; the intent is only
        // inspected here, not launched.
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Ash and Ink", edit.getStringExtra("name"));

        select(list, "Ash and Ink", "The Drowned Lanterns");
        Uri uri = share(list);
        // The shared URI is the FileProvider URI of the file that exported() points to.
        assertEquals("content://com.jalridor.pathfindertwo.fileprovider/pf2/content.pf2", uri.toString());
        String json = new String(Files.readAllBytes(exported().toPath()), "UTF-8");
        assertTrue(json.startsWith("{\"campaign\":["));
        assertTrue(json.contains("\"name\":\"Ash and Ink\"") && json.contains("\"name\":\"The Drowned Lanterns\""));
        // The message lists the table names of the exported rows.
        assertEquals("Shared content: campaign. Open the file with the app to import it.", shared);

        action(list, R.id.action_del);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Of the three campaigns only the unselected one is left, both in the list and in the
        // table.
        assertEquals("[Glass Wings Over Gloamreach]", names(list).toString());
        assertEquals("Glass Wings Over Gloamreach\n", query("SELECT name FROM campaign"));
    }

    /** Searches everything from the main screen; the list opens from a thread, back on the main thread. */
    private ListActivity search(MainActivity main, String text) throws InterruptedException {
        // Takes off every intent the main screen has started so far, so the poll below sees only
        // the intent of the search result.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the tutorial of the first start
        }
        ((EditText) main.findViewById(R.id.overallSearch)).setText(text);
        main.findViewById(R.id.btnSearchEverything).performClick();
        // Polls up to 100 times at 50 ms each until the search thread has started the list.
        for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return follow(main);
    }

    // Exports a spell and a feat, then imports the file twice. The positive answer puts the
    // changed spell back as it was, and the neutral answer adds custom copies next to the existing
    // rows.
    @Test
    public void exportedRowsImportAgainAsTheSameRows() throws Exception {
        ListActivity list = search(start(), "Lantern");
        // Snapshot of both tables, compared after the first import.
        String before = query("SELECT * FROM spells") + query("SELECT * FROM feats");
        select(list, "Lantern Swarm", "Steady Lantern");
        Uri uri = share(list);
        assertEquals("Shared content: spells, feats. Open the file with the app to import it.", shared);
        // The exported spell is renamed and its text changed, so matching the snapshot afterwards
        // shows the import overwrote that row in place instead of inserting another.
        exec("UPDATE spells SET name = ?, full_text = ? WHERE name = ?", "Lantern Sparks", "<p>changed</p>", "Lantern Swarm");

        SplashScreenActivity splash = open(uri);
        answer(splash, DialogInterface.BUTTON_POSITIVE);
        assertEquals(before, query("SELECT * FROM spells") + query("SELECT * FROM feats"));

        // "import all, keep existing" adds the file's rows as new custom rows beside the old ones
        splash = open(uri);
        answer(splash, DialogInterface.BUTTON_NEUTRAL);
        // The cross join gives one line only if exactly one custom spell and one custom feat
        // exist, here the copies of the two exported rows.
        assertEquals("Lantern Swarm|Steady Lantern\n", query("SELECT s.name, f.name FROM spells s, feats f WHERE s.custom = 1 AND f.custom = 1"));
        list = search(follow(splash), "Lantern Swarm");
        // The section title has no name, so its "null" is replaced by "spells"; the expected list
        // is the title, then the original and the copied spell.
        assertEquals("[spells, Lantern Swarm, Lantern Swarm]", names(list).toString().replace("null", "spells"));
        // Position 2 is the second Lantern Swarm row, and its custom value of 1 shows it is the
        // imported copy.
        tap(list, 2);
        java.util.HashMap<?, ?> item = (java.util.HashMap<?, ?>) shadowOf(list).peekNextStartedActivity().getSerializableExtra("item");
        assertEquals("Lantern Swarm|1", item.get("name") + "|" + item.get("custom"));
        assertTrue(follow(list) instanceof DetailActivity);
    }

    /** Types into the list's filter box; the filter runs on its own thread. */
    private void filter(ListActivity list, String text, int rows) throws InterruptedException {
        ((EditText) list.findViewById(R.id.filter)).setText(text);
        // Polls up to 100 times at 20 ms each until the list shows the expected number of rows.
        for (int i = 0; i < 100 && names(list).size() != rows; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    // A long press on a section title must not start selection, and a delete made while a filter
    // hides rows must leave those rows in place once the filter is cleared.
    @Test
    public void sectionTitleStartsNoSelectionAndDeletingUnderAFilterKeepsTheHiddenRows() throws Exception {
        ListActivity list = search(start(), "Lantern");
        List<String> rows = names(list);
        // Position 0 holds a section title, so no action mode starts and the edit action is not in
        // the view tree.
        longPress(list, 0); // the first section title
        assertNull(list.findViewById(R.id.action_edit));

        filter(list, "Swarm", 2);
        // The filter leaves the spells section title and its single matching row.
        assertEquals("[null, Lantern Swarm]", names(list).toString());
        select(list, "Lantern Swarm");
        action(list, R.id.action_del);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int swarm = rows.indexOf("Lantern Swarm");
        // For example, if Lantern Swarm was at index 5, indices 4 (its title) and 5 are removed,
        // because the title had no other row under it.
        rows.subList(swarm - 1, swarm + 1).clear(); // the row and its section title, which had no other row
        // An empty filter must bring back every other row, including the rows that were hidden
        // while the delete ran.
        filter(list, "", rows.size());
        assertEquals(rows, names(list));
        assertFalse(query("SELECT name FROM spells").contains("Lantern Swarm"));
    }

    // Shares a character, deletes it so no characters are left, and imports it again, checking
    // that its bio comes back.
    @Test
    public void sharedCharacterImportsAfterTheLastCharacterWasDeleted() throws Exception {
        setPaid("character_unlock");
        MainActivity main = start();
        main.findViewById(R.id.btnCharacters).performClick();
        ListActivity list = follow(main);
        // Snapshot of the bio of character 1, compared with the bio of the imported character.
        String bio = query("SELECT notes, languages FROM character_bios WHERE character_id = 1");
        select(list, "Mira Quell");
        share(list);
        action(list, R.id.action_del);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0\n", query("SELECT count(*) FROM characters"));

        SplashScreenActivity splash = open(Uri.fromFile(exported()));
        answer(splash, DialogInterface.BUTTON_POSITIVE);
        // The imported character's id is looked up by name, so the check holds whatever id the
        // import gives it.
        String id = query("SELECT id FROM characters WHERE name = 'Mira Quell'").trim();
        assertEquals(bio, query("SELECT notes, languages FROM character_bios WHERE character_id = ?", id));
    }

    @Test
    public void characterFileWithItsOwnBackgroundImports() throws Exception {
        start();
        // As a maker that keeps its row ids writes it: an entry this app has no table for, the
        // character, then the background the character was given there.
        File file = new File(app().getFilesDir(), "orla.pf2");
        FileWriter writer = new FileWriter(file);
        writer.write("{\"characters\": [{\"character_notes\": [{\"text\": \"Owes the ferryman\"}]},"
                + " {\"characters\": [{\"name\": \"Orla Fenwick\", \"background_id\": 7}]},"
                + " {\"backgrounds\": [{\"id\": 7, \"custom\": 1, \"name\": \"Bog Guide\"}]}]}");
        writer.close();

        answer(open(Uri.fromFile(file)), DialogInterface.BUTTON_POSITIVE);
        // The join finds a row only if the character's background_id points at the imported
        // background's row, whatever id that row was given.
        assertEquals("Bog Guide\n", query("SELECT b.name FROM characters c, backgrounds b WHERE b.id = c.background_id AND c.name = 'Orla Fenwick'"));
    }

    // A file whose text is not JSON still shows the usual import prompt, and accepting it leaves
    // the row counts unchanged.
    @Test
    public void fileThatIsNotJsonImportsNothing() throws Exception {
        start();
        String before = query("SELECT count(*) FROM campaign") + query("SELECT count(*) FROM spells");
        File file = new File(app().getFilesDir(), "notes.pf2");
        FileWriter writer = new FileWriter(file);
        writer.write("Lanterns: three, rope: one");
        writer.close();

        SplashScreenActivity splash = open(Uri.fromFile(file));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The prompt is the usual import question, even though the file cannot be read as content.
        assertEquals(app().getString(R.string.like_to_import), message.getText().toString());
        answer(splash, DialogInterface.BUTTON_POSITIVE);
        assertEquals(before, query("SELECT count(*) FROM campaign") + query("SELECT count(*) FROM spells"));
    }

    // Printing the campaign list posts every listed campaign as a card with the chosen colour and
    // icons, then prints once the page has loaded.
    @Test
    public void printPostsTheCardsOfTheListAndPrintsThePage() throws Exception {
        RecordingPrintManager.jobs.clear();
        ListActivity list = campaigns(dmTools());
        shadowOf(list).clickMenuItem(R.id.print);
        Dialog dialog = ShadowDialog.getLatestDialog();
        choose(dialog.findViewById(R.id.SpinnerCardColor), "ForestGreen");
        choose(dialog.findViewById(R.id.SpinnerCardIconFront), "shield");
        choose(dialog.findViewById(R.id.SpinnerCardIconBack), "knapsack");
        dialog.findViewById(R.id.ButtonSubmit).performClick();

        // The form must be posted to the card printer's endpoint.
        assertEquals("https://cardprinter.example/DDcards/cards.php", PostingWebView.lastPostUrl);
        String post = PostingWebView.lastPostData;
        // The cards field runs from after "cards=" up to the next field and is URL-decoded into
        // JSON text, which must hold a "title" entry for each listed name.
        String cards = URLDecoder.decode(post.substring("cards=".length(), post.indexOf("&secret=")), "utf-8");
        for (String name : names(list)) {
            assertTrue(cards.contains("\"title\": \"" + name + "\""));
        }
        assertTrue(cards.contains("\"color\": \"ForestGreen\"") && cards.contains("\"icon\": \"shield\"") && cards.contains("\"icon_back\": \"knapsack\""));

        WebView web = PostingWebView.lastView;
        // The page load is finished by hand, and that is what starts printing; exactly one print
        // job must be recorded.
        shadowOf(web).getWebViewClient().onPageFinished(web, PostingWebView.lastPostUrl);
        assertEquals(1, RecordingPrintManager.jobs.size());
    }

    private void choose(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The last matching position wins; if no item equals the value, the spinner keeps its
            // current selection.
            if (spinner.getItemAtPosition(i).equals(value)) spinner.setSelection(i);
        }
    }
}

/*
 * Exercises the data layer against the bundled database on the test device: copying and updating
 * it on the first start, name searches and searches with books deselected, and a character written
 * through the handlers and read back into its model objects. Each test begins with either
 * firstStart or the inherited start(). It then reads through GlobalHandler, CharactersHandler and
 * SearchHandler. The sources set kept in mPrefs decides which rows the searches may return. names
 * and args only reshape results and build argument lists.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.DbOpenHelper;
import com.jalridor.pathfindertwo.database.handlers.CharactersHandler;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.handlers.SearchHandler;
import com.jalridor.pathfindertwo.database.handlers.UpdateHandler;
import com.jalridor.pathfindertwo.database.model.Condition;
import com.jalridor.pathfindertwo.database.model.Equipment;
import com.jalridor.pathfindertwo.database.model.Spell;
import com.jalridor.pathfindertwo.database.model.character.CharacterBio;
import com.jalridor.pathfindertwo.database.model.character.CharacterClass;
import com.jalridor.pathfindertwo.database.model.character.CharacterInfo;
import com.jalridor.pathfindertwo.types.DbColumnTypes;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The data layer: the bundled database's first copy and update, searches and a character's round trip. */
public class DatabaseTest extends AppTest {

    /** The first start's steps as SplashScreenActivity runs them. */
    private void firstStart() {
        // The copy is made before UpdateDatabase runs with 0, so the assertions below see both the
        // bundled rows and the update steps' changes on that copy.
        new DbOpenHelper(app()).createDataBase(app());
        new UpdateHandler().UpdateDatabase(0, app());
    }

    /**
     * Collects each row's name value in row order and skips rows whose name is missing or null, so
     * assertions compare plain lists of names.
     */
    private static List<String> names(List<HashMap<String, String>> rows) {
        List<String> names = new ArrayList<>();
        for (HashMap<String, String> row : rows) {
            if (row.get("name") != null) {
                names.add(row.get("name"));
            }
        }
        return names;
    }

    /**
     * Wraps the values in a mutable ArrayList, the argument type LoadItemsAdvanced takes; args()
     * with no values gives an empty list.
     */
    private static ArrayList<String> args(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /**
     * Covers the first start from end to end: known rows after copy and update, no duplicates when
     * the update runs again, user rows kept by a later copy unless the copy marker is outdated,
     * and archetype sources in the book list.
     */
    @Test
    public void firstStartCopiesAndUpdatesTheBundledDatabase() {
        firstStart();
        GlobalHandler global = new GlobalHandler();
        CharactersHandler characters = new CharactersHandler();

        ArrayList<Condition> conditions = global.getAllConditions(null, false);
        // 12 is the bundled condition count; the same count is asserted after the second update
        // run to show the steps insert nothing twice.
        assertEquals(12, conditions.size());
        assertEquals("Default", global.getInitiativeLists().get(1).getName());
        assertTrue(global.getEntryByName("spells", "Ember Thread").get("full_text").contains("glowing thread"));
        // Step 4 and the last step (web_id) ran on the copy.
        assertEquals("12", global.getHashMap("classes", 2, new String[]{"hit_points_int"}).get("hit_points_int"));
        assertTrue(global.importCheck("monsters", 0, true));
        // The sample character's condition resolves through the conditions table.
        assertEquals("Prone", characters.getCharacterConditions(1).get(0).getName());

        // Each step can run again without doubling rows.
        new UpdateHandler().UpdateDatabase(0, app());
        assertEquals(12, global.getAllConditions(null, false).size());

        // A later start keeps the user's rows; an outdated copy marker copies the bundled file again.
        ContentValues values = new ContentValues();
        values.put("name", "Pell Marrowgate");
        // insert returns the new row id as a long; it is narrowed to int because getById takes an
        // int.
        long id = global.insert("characters", values);
        // A second createDataBase with the marker unchanged must leave the inserted character in
        // place.
        new DbOpenHelper(app()).createDataBase(app());
        assertEquals("Pell Marrowgate", global.getById("characters", (int) id).get("name"));
        // Setting databaseupdate to 1 makes the stored marker outdated, so the next createDataBase
        // copies the bundled file over the user's data.
        mPrefs.setIntPref(app(), "databaseupdate", 1);
        new DbOpenHelper(app()).createDataBase(app());
        // A missing id yields an empty map rather than null, which isEmpty relies on.
        assertTrue(global.getById("characters", (int) id).isEmpty());

        // The first start's book list takes the books of every content table, archetypes too.
        values.clear();
        values.put("name", "Marsh Warden");
        // The stored book name is the source text without its page part, so the set is expected to
        // hold the folio's name and not the ' pg. 4' suffix.
        values.put("source", "Reedmarsh Folio pg. 4");
        global.insert("archetypes", values);
        start();
        assertTrue(mPrefs.getStringSet(app(), "sources").contains("Reedmarsh Folio"));
    }

    @Test
    public void searchByNameAndWithoutDeselectedBooks() {
        start();
        GlobalHandler global = new GlobalHandler();
        // As a search screen sends it to ListActivity, and as the main screen's search-all does.
        assertEquals(Arrays.asList("Ember Thread"), names(global.LoadItemsAdvanced(app(), "spells", "name LIKE ?", args("%ember%"))));
        assertTrue(names(global.searchAll(app(), "Glimmer", false)).contains("Glimmer"));
        // The character sheet's spell search: by name, tradition and level.
        List<Spell> spells = new SearchHandler().getSpells("thread", "Arcane", "0");
        assertEquals(1, spells.size());
        assertEquals("Ember Thread", spells.get(0).getName());

        // Works on a copy of the stored set and writes it back with setStringSet, so the searches
        // below see the shortened book list through preferences.
        Set<String> books = new HashSet<>(mPrefs.getStringSet(app(), "sources"));
        // After start, the three books of the bundled content make up the sources set.
        assertEquals(new HashSet<>(Arrays.asList("Ember Codex", "Tidewatch Primer", "Gloamreach Atlas")), books);
        books.remove("Ember Codex");
        mPrefs.setStringSet(app(), "sources", books);

        // The search that found Ember Thread now returns nothing, so the book filter applies on
        // top of the caller's own clause.
        assertTrue(global.LoadItemsAdvanced(app(), "spells", "name LIKE ?", args("%ember%")).isEmpty());
        // An empty clause with no arguments returns every spell whose book is still selected; each
        // returned row's source is checked for the removed book.
        List<HashMap<String, String>> rows = global.LoadItemsAdvanced(app(), "spells", "", args());
        assertFalse(rows.isEmpty());
        for (HashMap<String, String> row : rows) {
            assertFalse(row.get("source").contains("Ember Codex"));
        }
        // As the homebrew list asks: no clause and no arguments.
        assertEquals(rows, global.LoadItemsAdvanced(app(), "spells", null, null));
        // The one-letter fragment matches both spell names, and only the spell from the deselected
        // book is dropped.
        List<String> found = names(global.searchAll(app(), "e", false));
        assertTrue(found.contains("Quiet Ward"));
        assertFalse(found.contains("Ember Thread"));
    }

    /**
     * Writes a character as plain inserts into characters, character_classes and character_bios,
     * plus an hp update and a condition change. It then loads the character back and checks each
     * written value, the class link, the armor and weapon lists and the condition name.
     */
    @Test
    public void characterSavedAndLoadedAgain() {
        start();
        GlobalHandler global = new GlobalHandler();
        CharactersHandler characters = new CharactersHandler();

        // Saved as the creation wizard saves it.
        ContentValues values = new ContentValues();
        values.put("name", "Tamsin Wickrow");
        values.put("ancestry_id", 1);
        values.put("background_id", 1);
        values.put("level", 1);
        values.put("current_hp", 20);
        values.put("dex", 16);
        values.put("avatar", "avatar2.png");
        int id = (int) global.insert("characters", values);
        // No class row exists yet, so getClassCharacter is expected to return null for this id.
        assertNull(characters.getClassCharacter(id));
        values.clear();
        // class_id 2 is the class that the load below resolves to Lantern Cleric.
        values.put("class_id", 2);
        values.put("character_id", id);
        values.put("level", 1);
        values.put("hp", 12);
        global.insert("character_classes", values);
        values.clear();
        values.put("character_id", id);
        values.put("speed", "25 feet");
        global.insert("character_bios", values);
        // Edited as the character sheet writes it.
        values.clear();
        values.put("current_hp", 15);
        global.update("characters", values, id);
        // Condition id 5 goes in the first list and the second list is empty; loading later
        // resolves id 5 through the conditions table to Frightened.
        characters.updateCharacterConditions(id, new ArrayList<>(Arrays.asList(5)), new ArrayList<>());

        // Loaded as CharacterEdit loads it.
        CharacterInfo info = new CharacterInfo(characters.loadCharacter(id, "characters", DbColumnTypes.CHARACTER_INFO_COLUMNS));
        assertEquals("Tamsin Wickrow", info.getName());
        assertEquals(1, info.getAncestryId());
        assertEquals(16, info.getDex());
        // 15 rather than the inserted 20 shows that the later update replaced the saved value.
        assertEquals(15, info.getCurrentHp());
        assertEquals("avatar2.png", info.getAvatar());
        ArrayList<CharacterClass> classes = characters.loadCharacterClasses(id, DbColumnTypes.characterClassData);
        assertEquals(1, classes.size());
        assertEquals(2, classes.get(0).getClassId());
        assertEquals("Lantern Cleric", characters.getClassCharacter(id).getName());
        // Armor and weapons, each in its own list.
        HashMap<Integer, ArrayList<Equipment>> gear = global.getAllWeaponsAndArmors(DbColumnTypes.equipmentAutoComplete);
        assertEquals("[Bastion Plate, Quilted Wrap, Scaleweave Coat]", gear.get(0).toString());
        assertEquals("[Gullfeather Bow, Harrow Spear, Riverstone Axe, Thornback Dagger]", gear.get(1).toString());
        // The hp entry of the returned map is the class row's hp, 12 as inserted.
        assertEquals(12, (int) characters.getClassLevelHp(id).get("hp"));
        assertEquals("25 feet", new CharacterBio(characters.loadCharacter(id, "character_bios", DbColumnTypes.CHARACTER_BIO_COLUMNS)).getSpeed());
        assertEquals("Frightened", characters.getCharacterConditions(id).get(0).getName());
    }
}

/*
 * Reads and writes character data and class reference data in the SQLite file at DBPATH. Rows
 * become model objects built from maps of column name to string, or plain numbers and strings.
 * Every method first closes any connection left in the shared database field, opens a fresh
 * read-only or read-write connection, runs its queries and closes it before returning normally.
 * DBPATH must already have been set by constructing DbOpenHelper. Feat and skill updates go
 * through GlobalHandler instead.
 */
package com.jalridor.pathfindertwo.database.handlers;

import static com.jalridor.pathfindertwo.database.DbOpenHelper.DBPATH;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalridor.pathfindertwo.database.model.Ancestry;
import com.jalridor.pathfindertwo.database.model.ClassData;
import com.jalridor.pathfindertwo.database.model.Condition;
import com.jalridor.pathfindertwo.database.model.Spell;
import com.jalridor.pathfindertwo.database.model.character.CharacterArmor;
import com.jalridor.pathfindertwo.database.model.character.CharacterClass;
import com.jalridor.pathfindertwo.database.model.character.CharacterFeat;
import com.jalridor.pathfindertwo.database.model.character.CharacterItem;
import com.jalridor.pathfindertwo.database.model.character.CharacterSkill;
import com.jalridor.pathfindertwo.database.model.character.CharacterSpell;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeapon;
import com.jalridor.pathfindertwo.types.ModelTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CharactersHandler {

    /**
     * The single connection this handler holds; each method replaces it, and closeDbIfOpen
     * releases it.
     */
    private SQLiteDatabase database;

    /**
     * Returns hit_points_int of the class with this id, or 0 when no class matches.
     */
    public int getHealthFromClass(int clazz_id) {
        int health = 0;

        closeDbIfOpen();
        // OPEN_READONLY gives a connection that cannot write, and NO_LOCALIZED_COLLATORS skips
        // setting up locale collation.
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = database.query("classes", new String[] {"hit_points_int"},
                "id=?", new String[] {String.valueOf(clazz_id)}, null, null, null);
        if (cursor.moveToFirst()) {
            health = cursor.getInt(cursor.getColumnIndex("hit_points_int"));
            cursor.close();
        }

        closeDbIfOpen();

        return health;
    }

    /**
     * Returns the con column of the character row exactly as stored, or 0 when no character has
     * this id.
     */
    public int getCharacterConMod(int id) {
        int con_modifier = 0;

        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = database.query("characters", new String[] {"con"},
                "id=?", new String[] {String.valueOf(id)}, null, null, null);
        if (cursor.moveToFirst()) {
            con_modifier = cursor.getInt(cursor.getColumnIndex("con"));
            cursor.close();
        }

        closeDbIfOpen();

        return con_modifier;
    }

    /**
     * Passes only the requested columns to Ancestry, as strings keyed by column name. Every name
     * in fields must be a real column of ancestries, because getColumnIndex is looked up for each
     * one. Returns null when no ancestry has the id.
     */
    public Ancestry getAncestry(int ancestry_id, String[] fields) {
        Ancestry ancestry = null;
        HashMap<String, String> hashmap_ancestry = new HashMap<>();

        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = database.query("ancestries", fields,
                "id = ?", new String[] {String.valueOf(ancestry_id)}, null, null, null);
        if (cursor.moveToFirst()) {
            for (String field: fields) {
                hashmap_ancestry.put(field, cursor.getString(cursor.getColumnIndex(field)));
            }
            ancestry = new Ancestry(hashmap_ancestry);
            cursor.close();
        }
        closeDbIfOpen();

        return ancestry;
    }

    /**
     * Removals run before additions, so a condition id that appears in both lists ends with a
     * freshly inserted row. Each removed id deletes every matching link for the character, and
     * each added id inserts one row.
     */
    public void updateCharacterConditions(int character_id, ArrayList<Integer> addedConditions, ArrayList<Integer> removedConditions) {
        closeDbIfOpen();
        // Opened read-write because this method deletes and inserts rows.
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);

        for(Integer condition_id: removedConditions) {
            database.delete("character_conditions",
                    "condition_id = ? AND character_id = ?",
                    new String[] {String.valueOf(condition_id), String.valueOf(character_id)});
        }

        for(Integer condition_id: addedConditions) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("condition_id", condition_id);
            contentValues.put("character_id", character_id);
            database.insert("character_conditions", null, contentValues);
        }

        closeDbIfOpen();
    }

    /**
     * Inserts one link row per condition without checking for or removing existing links first.
     */
    public void insertCharacterConditions(int character_id, ArrayList<Condition> conditions) {
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);

        for(Condition condition: conditions) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("condition_id", condition.getId());
            contentValues.put("character_id", character_id);
            database.insert("character_conditions", null, contentValues);
        }

        closeDbIfOpen();
    }

    /**
     * Resolves conditions in two steps: the link table gives condition ids, then each id is looked
     * up in conditions for its id, name and description. A link whose condition row is missing is
     * skipped. An SQLiteException ends the scan, and the conditions built so far are returned.
     */
    public ArrayList<Condition> getCharacterConditions(int id) {
        ArrayList<Condition> arrayList = new ArrayList<>();

        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        try{
            Cursor c = database.query("character_conditions",
                    new String[]{"condition_id"},
                    "character_id = ?", new String[]{String.valueOf(id)},
                    null, null, null);
            // Each link row runs its own lookup on the same connection before the link cursor
            // advances.
            if (c.moveToFirst()) {
                do {
                    String[] fields = {"id", "name", "description"};
                    Cursor con_cursor = database.query("conditions", fields,
                            "id = ?", new String[]{c.getString(c.getColumnIndex("condition_id"))},
                            null, null, null);
                    if (con_cursor.moveToFirst()) {
                        HashMap<String, String> hm = new HashMap<>();
                        for (String field : fields) {
                            hm.put(field, con_cursor.getString(con_cursor.getColumnIndex(field)));
                        }
                        arrayList.add(new Condition(hm));
                    }
                } while (c.moveToNext());
                c.close();
            }
        }catch (SQLiteException se ) {

        }

        closeDbIfOpen();
        return arrayList;
    }

    /**
     * Writes only feats flagged as updated, with one GlobalHandler.update per feat keyed by its
     * id, and sets just name and notes.
     */
    public void updateCharacterFeats(List<CharacterFeat> feats) {
        GlobalHandler handler = new GlobalHandler();
        for (CharacterFeat feat: feats){
            if (feat.isUpdated()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", feat.getName());
                contentValues.put("notes", feat.getNotes());
                handler.update("character_feats", contentValues, feat.getId());
            }
        }
    }

    /**
     * Follows the same pattern for skills; the proficiency value is stored in the ranks column.
     */
    public void updateCharacterSkills(List<CharacterSkill> skills) {
        GlobalHandler handler = new GlobalHandler();
        for(CharacterSkill skill: skills) {
            if (skill.isUpdated()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", skill.getName());
                contentValues.put("skill_id", skill.getSkillId());
                contentValues.put("ability", skill.getAbility());
                contentValues.put("ranks", skill.getProficiency());
                contentValues.put("item", skill.getItem());
                contentValues.put("mod", skill.getMod());
                contentValues.put("trained", skill.getTrained());
                handler.update("character_skills", contentValues, skill.getId());
            }
        }
    }

    /**
     * Generic loader for per-character tables, where load_type picks the model class that wraps
     * each row. A load_type that matches none of the cases adds nothing, so the list comes back
     * empty. Every returned column is read as a string.
     */
    public ArrayList loadCharacterArrayList(int id, String dbTable, String[] dbFields, int load_type) {
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        Cursor cursor = database.query(dbTable, dbFields,
                "character_id = ?", new String[] {String.valueOf(id)},
                null, null, null, null);

        ArrayList list = new ArrayList<>();
        HashMap<String, String> keyValues = new HashMap<>();
        if (cursor.moveToFirst()) {
            do{
                // Column names come from the cursor, so they match dbFields, or every column of
                // the table when dbFields is null.
                for(String field: cursor.getColumnNames()) {
                    keyValues.put(field, cursor.getString(cursor.getColumnIndex(field)));
                }
                switch (load_type) {
                    case ModelTypes.CHARACTER_FEATS:
                        list.add(new CharacterFeat(keyValues));
                        break;
                    case ModelTypes.CHARACTER_SPELLS:
                        list.add(new CharacterSpell(keyValues));
                        break;
                    case ModelTypes.CHARACTER_SKILLS:
                        list.add(new CharacterSkill(keyValues));
                        break;
                    case ModelTypes.CHARACTER_ITEMS:
                        list.add(new CharacterItem(keyValues));
                        break;
                    case ModelTypes.CHARACTER_WEAPONS:
                        list.add(new CharacterWeapon(keyValues));
                        break;
                    case ModelTypes.CHARACTER_CLASSES:
                        list.add(new CharacterClass(keyValues));
                        break;
                    case ModelTypes.CHARACTER_ARMORS:
                        list.add(new CharacterArmor(keyValues));
                        break;
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        closeDbIfOpen();
        return list;
    }

    /**
     * Returns the character's class rows in id order, capped at 2000. Each requested field becomes
     * a string entry for CharacterClass.
     */
    public ArrayList<CharacterClass> loadCharacterClasses(int id, String[] fields) {
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        Cursor classesCursor = database.query("character_classes", fields,
                "character_id = ?", new String[] {String.valueOf(id)},
                null, null, "id", String.valueOf(2000));

        ArrayList<CharacterClass> characterClassList = new ArrayList<>();
        if(classesCursor.moveToFirst()) {
            do {
                HashMap<String, String> characterClassHashmap = new HashMap<>();
                for(String field: fields) {
                    characterClassHashmap.put(field, classesCursor.getString(classesCursor.getColumnIndex(field)));
                }
                characterClassList.add(new CharacterClass(characterClassHashmap));
            } while (classesCursor.moveToNext());
            classesCursor.close();
        }

        closeDbIfOpen();
        return characterClassList;
    }

    /**
     * Returns one row of dbTable as strings keyed by column name. The id key is set from the
     * argument first, so a selected id column replaces it with the stored value. When no row
     * matches, the map is empty and holds no id.
     */
    public HashMap<String,String> loadCharacter(int id, String dbTable, String[] dbFields) {
        HashMap<String,String> characterHashmap = new HashMap<>();
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        Cursor characterCursor = database.query(dbTable, dbFields,
                "id=?", new String[]{String.valueOf(id)},
                null, null, null, null);
        if (characterCursor.moveToFirst()) {
            String[] fields = characterCursor.getColumnNames();
            characterHashmap.put("id", String.valueOf(id));
            for(String field: fields) {
                characterHashmap.put(field, characterCursor.getString(characterCursor.getColumnIndex(field)));
            }
            characterCursor.close();
        }
        closeDbIfOpen();
        return characterHashmap;
    }

    /**
     * Reads only the first character_spells_info row for the character, taking every selected
     * column as an integer. The id key holds the character id unless an id column is also
     * selected, in which case the row's own value replaces it.
     */
    public HashMap<String, Integer> loadSpellsInfo(int id, String[] fields) {
        HashMap<String,Integer> character_spell_info = new HashMap<>();
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        Cursor characterCursor = database.query("character_spells_info", fields,
                "character_id=?", new String[]{String.valueOf(id)},
                null, null, null, null);
        if (characterCursor.moveToFirst()) {
            String[] columns = characterCursor.getColumnNames();
            character_spell_info.put("id", id);
            for(String column: columns) {
                character_spell_info.put(column, characterCursor.getInt(characterCursor.getColumnIndex(column)));
            }
            characterCursor.close();
        }
        closeDbIfOpen();
        return character_spell_info;
    }

    /**
     * Returns null when no spell has this id; otherwise each requested field is passed to Spell as
     * a string.
     */
    public Spell getSpellById(int spellId, String[] fields) {
        Spell spell = null;
        closeDbIfOpen();
        HashMap<String, String> hashMap = new HashMap<>();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        Cursor cursor = database.query("spells", fields, "id = ?", new String[]{String.valueOf(spellId)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (String key: fields) {
                hashMap.put(key, cursor.getString(cursor.getColumnIndex(key)));
            }
            cursor.close();
            spell = new Spell(hashMap);
        }
        closeDbIfOpen();
        return spell;
    }

    /**
     * Counts the character's class rows as the level and sums their hp. For example, rows with hp
     * 10, 8 and 8 give level 3 and hp 26, and no rows give level 0 and hp 0.
     */
    public HashMap<String, Integer> getClassLevelHp(int character_id) {
        HashMap<String, Integer> level_hp = new HashMap<>();
        int hp = 0, level = 0;
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = database.query("character_classes", new String[]{"hp"}, "character_id = ?", new String[] {String.valueOf(character_id)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                level++;
                hp += cursor.getInt(cursor.getColumnIndex("hp"));
            } while (cursor.moveToNext());
            cursor.close();
        }
        level_hp.put("level", level);
        level_hp.put("hp", hp);

        closeDbIfOpen();
        return level_hp;
    }

    /**
     * Works like getAncestry against the classes table and returns null when no class has this id.
     */
    public ClassData getClassData(int class_id, String[] fields) {
        ClassData classData = null;
        HashMap<String, String> hashMap = new HashMap<>();
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        Cursor cursor = database.query("classes", fields,
                "id = ?", new String[] {String.valueOf(class_id)},
                null, null, null);
        if (cursor.moveToFirst()) {
            for (String field: fields) {
                hashMap.put(field, cursor.getString(cursor.getColumnIndex(field)));
            }
            classData = new ClassData(hashMap);
            cursor.close();
        }

        closeDbIfOpen();
        return classData;
    }

    /**
     * Returns the class's full_text, or an empty string when no class has this id.
     */
    public String getClassFullText(int class_id) {
        String return_value = "";
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        Cursor cursor = database.query("classes", new String[] {"full_text"},
                "id = ?", new String[] {String.valueOf(class_id)},
                null, null, null,
                "1");
        if (cursor.moveToFirst()) {
            return_value = cursor.getString(cursor.getColumnIndex("full_text"));
            cursor.close();
        }
        closeDbIfOpen();

        return return_value;
    }

    /**
     * Using MAX(level) alongside bare columns makes SQLite take class_id and hp from the row with
     * the highest level. For example, rows (level 1, class 3) and (level 2, class 5) give lvl 2
     * and class 5. The class name is then read from classes.
     */
    public CharacterClass getClassCharacter(int id) {
        CharacterClass clazz = null;
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        Cursor c = database.query("character_classes",
                new String[] {"MAX(level) as lvl", "class_id", "hp"},
                "character_id = ?", new String[] {String.valueOf(id)},
                null, null, null,
                "1");
        // With no class rows the aggregate still returns one row with null values; class_id is
        // then null, a null cannot be bound, so no class is looked up and null is returned.
        if (c.moveToFirst()) {
            String class_id = c.getString(c.getColumnIndex("class_id"));
            int character_level = c.getInt(c.getColumnIndex("lvl"));
            Cursor cc = class_id == null ? null : database.query("classes",
                    new String[] {"name"},
                    "id = ?", new String[] {class_id},
                    null, null, "name ASC", "1");
            if (cc != null && cc.moveToFirst()) {
                // class_id was read as text, so it is parsed to an int for the model.
                clazz = new CharacterClass(cc.getString(cc.getColumnIndex("name")), character_level, Integer.parseInt(class_id));
                cc.close();
            }
            c.close();
        }

        closeDbIfOpen();
        return clazz;
    }

    /**
     * Returns the features text for this class at exactly this level, or null when that level has
     * no row.
     */
    public String getClassFeaturesByIdAndLevel(int class_id, int level) {
        String return_value = null;

        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        Cursor cursor = database.query("classfeatures", new String[]{"features"},
                "class_id=? and level=?", new String[] {String.valueOf(class_id), String.valueOf(level)},
                null, null, null,
                "1");
        if (cursor.moveToFirst()) {
            return_value = cursor.getString(cursor.getColumnIndex("features"));
            cursor.close();
        }
        closeDbIfOpen();
        return return_value;
    }

    /**
     * Matches class names that contain the trimmed search anywhere; search must not be null. An
     * empty or blank search becomes %% and matches every class. Results are sorted by name and
     * capped at 2000.
     */
    public ArrayList<ClassData> LoadClassesCharacter(String search) {
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        Cursor cursor = database.query("classes",
                new String[]{"name", "id", "hit_points_int", "full_text"},
                "name LIKE ?", new String[]{"%" + search.trim() + "%"},
                null, null, "name ASC", String.valueOf(2000));
        ArrayList<ClassData> arrayList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                arrayList.add(new ClassData(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("full_text")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("hit_points_int"))
                ));
            } while (cursor.moveToNext());
            cursor.close();
        }
        closeDbIfOpen();
        return arrayList;
    }

    /**
     * Deletes only the characters row; rows in other tables that carry this character_id are not
     * removed here.
     */
    public void deleteCharacter(int id) {
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);

        database.delete("characters", "id = ?", new String[]{String.valueOf(id)});

        closeDbIfOpen();
    }

    /**
     * Does nothing when no connection was ever opened or the current one is already closed.
     */
    public void closeDbIfOpen() {
        if(database != null && database.isOpen()) {
            database.close();
        }
    }
}

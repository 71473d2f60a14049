/*
 * Reads rows from the read-only game database for list and search screens. One method turns every
 * row of a given table into a map of column strings and adds the ancestry name found through the
 * row's ancestry id. The other builds a spell search from a name, a tradition and a level. Each
 * query method closes any connection held in the shared field, opens a fresh read-only connection
 * at DbOpenHelper.DBPATH, reads every result into memory and closes the connection before
 * returning, so callers get lists that do not depend on an open cursor.
 */
package com.jalridor.pathfindertwo.database.handlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalridor.pathfindertwo.database.DbOpenHelper;
import com.jalridor.pathfindertwo.database.model.Spell;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHandler {

    /**
     * Connection shared by both query methods. It is reassigned on each query and closed before
     * that method returns, so between calls it is either null or closed.
     */
    private SQLiteDatabase database;

    /**
     * Close the database if its open
     */
    public void closeDbIfOpen() {
        // The null and isOpen checks let this run before the first query, when the field is still
        // null, and again after a query has already closed it.
        if(database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Get all rows of a table sorted by name, with the ancestry name added
     *
     * @param searchTable - table to read
     * @param columns     - columns to put in each row
     * @return one map per row
     */
    public ArrayList<HashMap<String, String>> getCharacterListData(String searchTable, String[] columns) {
        closeDbIfOpen();
        // NO_LOCALIZED_COLLATORS skips setting up locale collation, so the "name ASC" ordering
        // uses SQLite's built-in collation.
        database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Cursor cursor = database.query(searchTable, columns, null, null, null, null, "name ASC");
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        if (cursor.moveToFirst()) {
            do {
                // The caller's columns must include ancestry_id, because every row reads it. Rows
                // whose id is zero or less get no ancestry entry.
                HashMap<String, String> item = new HashMap<String, String>();
                // Use the ancestry id to query the ancestries table to get the ancestry name
                if(cursor.getInt(cursor.getColumnIndex("ancestry_id")) > 0) {
                    // The id is bound as a string parameter and only the first matching row's name
                    // is used.
                    Cursor cursor2 = database.query("ancestries", new String[] { "name" }, "id = ?", new String[] { cursor.getString(cursor.getColumnIndex("ancestry_id")) }, null, null, "name ASC");
                    if (cursor2.moveToFirst()) {
                        item.put("ancestry", cursor2.getString(cursor2.getColumnIndex("name")));
                        cursor2.close();
                    }
                }
                // The table and ancestry keys are put before the caller's columns, so a column
                // with either name would overwrite them.
                item.put("table", searchTable);
                for (String column : columns) {
                    // Every value is read as a string whatever its SQLite type, so numeric columns
                    // arrive in their text form.
                    item.put(column, cursor.getString(cursor.getColumnIndex(column)));
                }
                list.add(item);
            } while (cursor.moveToNext());
            cursor.close();
        }
        closeDbIfOpen();
        return list;
    }

    /**
     * Get a list of spells
     *
     * @param name      - String
     * @param tradition - String
     * @param level     - String
     * @return the matching spells
     */
    public ArrayList<Spell> getSpells(String name, String tradition, String level) {
        ArrayList<Spell> array_list = new ArrayList<Spell>();
        String selection = "name LIKE ?";
        String parameter_1 = tradition;
        String parameter_2 = level;
        boolean has_traditions = true;
        // Counts the ? placeholders in the selection so the parameter array below is exactly that
        // long: 1, 2 or 3.
        int parameter_count = 1;
        // "all" in any letter case turns the tradition filter off. The same holds for level below.
        if (tradition.equalsIgnoreCase("all")) {
            has_traditions = false;
            parameter_1 = "";
        } else {
            selection += " AND traditions LIKE ?";
            parameter_count = 2;
        }

        if (level.equalsIgnoreCase("all")) {
            parameter_2 = "";
        } else {
            selection += " AND level = ?";
            parameter_count++;
        }

        String[] parameters = new String[parameter_count];
        // Percent signs on both sides let LIKE match the trimmed name anywhere in a spell name. An
        // empty name matches every spell.
        parameters[0] = "%" + name.trim() + "%";
        // Example: tradition arcane and level 3 give name LIKE ? AND traditions LIKE ? AND level =
        // ? with %name%, %arcane%, 3. With tradition all and level 3 the count is 2 and
        // has_traditions is false, so slot 1 gets the level.
        if (parameter_count == 3) {
            parameters[1] = "%" + parameter_1.trim() + "%";
            parameters[2] = parameter_2;
        } else if (parameter_count == 2) {
            if (has_traditions) {
                parameters[1] = "%" + parameter_1.trim() + "%";
            } else {
                parameters[1] = parameter_2;
            }
        }

        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // Fetches only name, level and id, ordered by name and limited to 2000 rows.
        Cursor cursor = database.query("spells", new String[]{"name", "level", "id"}, selection, parameters, null, null, "name ASC", String.valueOf(2000));
        if (cursor.moveToFirst()) {
            do {
                Spell spell = new Spell(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")),
                                 cursor.getInt(cursor.getColumnIndex("level")));
                array_list.add(spell);
            } while (cursor.moveToNext());
            cursor.close();
        }
        closeDbIfOpen();
        return array_list;
    }
}

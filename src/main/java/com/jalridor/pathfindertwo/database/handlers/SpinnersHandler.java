/*
 * Loads ancestry, background, class and deity rows and turns each row into a model object. The
 * methods share one connection field and follow the same sequence: close whatever is open, open
 * the database at DbOpenHelper.DBPATH read-only, read every row of one table, then close it again
 * before returning the list. Ancestries, backgrounds and deities read the columns the caller names
 * and pass each row to the model as a map from column name to string value. Classes read a fixed
 * set of four columns, and a static helper copies a string list into an array.
 */
package com.jalridor.pathfindertwo.database.handlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalridor.pathfindertwo.database.DbOpenHelper;
import com.jalridor.pathfindertwo.database.model.Ancestry;
import com.jalridor.pathfindertwo.database.model.Background;
import com.jalridor.pathfindertwo.database.model.ClassData;
import com.jalridor.pathfindertwo.database.model.Deity;

import java.util.ArrayList;
import java.util.HashMap;

public class SpinnersHandler {

    /**
     * Connection shared by the loader methods. Each loader replaces it and closes it before
     * returning.
     */
    private SQLiteDatabase database;

    /**
     * Turn an ArrayList into a String Array
     *
     * @param input - ArrayList
     * @return the same strings as an array
     */
    public static String[] GetStringArray(ArrayList<String> input) {
        // The array is sized to the list, so an empty list gives an empty array. The order of
        // elements is kept.
        String[] array = new String[input.size()];
        for (int j = 0; j < input.size(); j++) {
            array[j] = input.get(j);
        }
        return array;
    }

    /**
     * Close the database if its open
     */
    public void closeDbIfOpen() {
        // Lets each loader begin without checking whether an earlier call left the connection
        // null, open or closed.
        if(database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Get all Ancestries from the ancestries database table
     *
     * @param extra_fields - columns to read
     * @return the ancestries
     */
    public ArrayList<Ancestry> getAncestries(String[] extra_fields) {
        ArrayList<Ancestry> ancestries = new ArrayList<Ancestry>();
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // No selection and no ORDER BY are given, so every ancestry row is read in the order
        // SQLite returns it.
        Cursor cursor = database.query("ancestries", extra_fields, null, null, null, null, null);
        // One map is reused for every row. It is filled with the current row's values, passed to
        // the Ancestry constructor and cleared before the next row.
        HashMap<String, String> extra_data = new HashMap<String, String>();
        if (cursor.moveToFirst()) {
            do {
                for(String field : extra_fields) {
                    // Each requested field must be a column of the ancestries table. Values are
                    // read as strings.
                    extra_data.put(field, cursor.getString(cursor.getColumnIndex(field)));
                }
                ancestries.add(new Ancestry(extra_data));
                extra_data.clear();
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDbIfOpen();
        return ancestries;
    }

    /**
     * Get all Backgrounds from the backgrounds database table
     *
     * @param extra_fields - columns to read
     * @return the backgrounds
     */
    public ArrayList<Background> getBackgrounds(String[] extra_fields) {
        ArrayList<Background> backgrounds = new ArrayList<Background>();
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // Reads every background row with the caller's columns and no sort order.
        Cursor cursor = database.query("backgrounds", extra_fields, null, null, null, null, null);
        // This one map receives every row's values. Each row writes the same keys, so each put
        // replaces the value from the row before.
        HashMap<String, String> extra_data = new HashMap<String, String>();
        if (cursor.moveToFirst()) {
            do {
                for(String field : extra_fields) {
                    extra_data.put(field, cursor.getString(cursor.getColumnIndex(field)));
                }
                backgrounds.add(new Background(extra_data));
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDbIfOpen();
        return backgrounds;
    }

    /**
     * Get all Classes from the classes database table
     *
     * @return the classes
     */
    public ArrayList<ClassData> getClasses() {
        ArrayList<ClassData> classes = new ArrayList<ClassData>();
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // Uses a fixed column list rather than caller-supplied fields. id and hit_points_int are
        // read as ints, name and full_text as strings.
        Cursor cursor = database.query("classes", new String[] { "id", "name", "full_text", "hit_points_int" }, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // The constructor takes full_text before name, in the opposite order to the column
                // list above.
                classes.add(new ClassData(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("full_text")),
                                      cursor.getString(cursor.getColumnIndex("name")), cursor.getInt(cursor.getColumnIndex("hit_points_int"))));
            } while (cursor.moveToNext());
            cursor.close();
        }
        closeDbIfOpen();
        return classes;
    }

    /**
     * Get all Deities by fields from the deities database table
     *
     * @param extra_fields - columns to read
     * @return the deities
     */
    public ArrayList<Deity> getDeities(String[] extra_fields) {
        ArrayList<Deity> deities = new ArrayList<Deity>();
        closeDbIfOpen();
        database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // Reads every deity row with the caller's columns and no sort order.
        Cursor cursor = database.query("deities", extra_fields, null, null, null, null, null);
        // This map is refilled for each row the same way as in getBackgrounds, and each row's map
        // is passed to a new Deity.
        HashMap<String, String> extra_data = new HashMap<String, String>();
        if (cursor.moveToFirst()) {
            do {
                for(String field : extra_fields) {
                    extra_data.put(field, cursor.getString(cursor.getColumnIndex(field)));
                }
                deities.add(new Deity(extra_data));
            } while (cursor.moveToNext());
            cursor.close();
        }
        closeDbIfOpen();
        return deities;
    }
}

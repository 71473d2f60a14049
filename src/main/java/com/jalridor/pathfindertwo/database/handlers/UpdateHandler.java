/*
 * Brings the schema of an existing on-device database up to date. UpdateDatabase opens the
 * database at DbOpenHelper.DBPATH for writing and enters a switch with no breaks at the given step
 * number, so that step and every later one run in order. Most steps add columns only when
 * columnExists reports them missing, or create tables with IF NOT EXISTS, so running a step again
 * changes nothing already in place. Some steps also run SQL script files from the app's dbupdates
 * assets, one line per statement, and one step sets fixed hit point values on class id 2.
 */
package com.jalridor.pathfindertwo.database.handlers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalridor.pathfindertwo.database.DbOpenHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UpdateHandler {

    /**
     * Execute every line of an asset file in dbupdates as an SQL statement
     *
     * @param fileName        - asset file name
     * @param context         - context used to open the assets
     * @param m_database      - SQLiteDatabase
     */
    private void executeAssetScript(String fileName , Context context, SQLiteDatabase m_database) {
        try {

            // Opens the named script from the dbupdates folder of the app's assets. A missing file
            // throws here and is caught below, so that script is skipped while UpdateDatabase
            // carries on with later steps.
            InputStream inputStream = context.getAssets().open("dbupdates/" + fileName);

            // Decodes the script as UTF-8 through an 8192-character buffer.
            BufferedReader file = new BufferedReader(new InputStreamReader(inputStream, "utf8"), 8192);
            String line;
            if (inputStream != null) {
                Boolean reading = true;
                while (reading) {
                    line = file.readLine();
                    if (line != null) {
                        // Each line goes to execSQL as a whole statement, so every statement in a
                        // script has to fit on one line. A statement that throws ends the script
                        // at that line, and the lines already run stay applied.
                        m_database.execSQL(line);
                    } else {
                        reading = false;
                    }
                }
            }

            inputStream.close();
        } catch (Exception Exc) {
            // Errors are only printed, so the caller gets no signal about how much of the script
            // ran.
            Exc.printStackTrace();
        }
    }

    /**
     * Check if a table has a column
     *
     * @param m_database - SQLiteDatabase
     * @param tableName
     * @param columnToCheck
     * @return true if the column exists, false otherwise or on error
     */
    private boolean columnExists(SQLiteDatabase m_database, String tableName, String columnToCheck) {
        boolean has_column = false;
        try {
            // A limit of "0" returns no rows, but the cursor still carries the table's column
            // names, and that is all getColumnIndex needs.
            Cursor cursor = m_database.query(tableName, null, null, null, null, null, null, "0");
            if (cursor != null) {
                if (cursor.getColumnIndex(columnToCheck) != -1) {
                    has_column = true;
                } else {
                    has_column = false;
                }
            }
            cursor.close();
        } catch (Exception e) {
            // A query error, such as a table that does not exist, is logged and reported as false
            // instead of being thrown.
            Log.d("existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
        }
        return has_column;
    }

    /**
     * Add new equipment columns
     *
     * @param database
     */
    private void addEquipmentColumns(SQLiteDatabase database) {
        // Step 5: adds one equipment column and four text columns to the character weapon and
        // armor tables.
        if (columnExists(database, "equipments", "category") == false) {
            // ALTER TABLE ADD appends the column and leaves it NULL in rows that already exist.
            database.execSQL("ALTER TABLE equipments ADD category text");
        }

        if (columnExists(database, "character_weapons", "damagetxt") == false) {
            database.execSQL("ALTER TABLE character_weapons ADD damagetxt text");
        }

        if (columnExists(database, "character_weapons", "attacktxt") == false) {
            database.execSQL("ALTER TABLE character_weapons ADD attacktxt text");
        }

        if (columnExists(database, "character_armors", "armortxt") == false) {
            database.execSQL("ALTER TABLE character_armors ADD armortxt text");
        }

        if (columnExists(database, "character_armors", "notestxt") == false) {
            database.execSQL("ALTER TABLE character_armors ADD notestxt text");
        }
    }

    /**
     * Add new fields to tables
     *
     * @param database
     */
    private void addCharacterColumns(SQLiteDatabase database) {
        // Step 1: adds character and inventory columns. All of them are integer except the armor
        // weight, which is text.
        if (columnExists(database, "characters", "initiative") == false) {
            database.execSQL("ALTER TABLE characters ADD initiative integer");
        }

        if (columnExists(database, "character_armors", "amount") == false) {
            database.execSQL("ALTER TABLE character_armors ADD amount integer");
        }

        if (columnExists(database, "character_armors", "weight") == false) {
            database.execSQL("ALTER TABLE character_armors ADD weight text");
        }

        if (columnExists(database, "character_weapons", "amount") == false) {
            database.execSQL("ALTER TABLE character_weapons ADD amount integer");
        }

        if (columnExists(database, "character_classes", "level") == false) {
            database.execSQL("ALTER TABLE character_classes ADD level integer");
        }

        if (columnExists(database, "character_skills", "item") == false) {
            database.execSQL("ALTER TABLE character_skills ADD item integer");
        }

        if (columnExists(database, "character_items", "amount") == false) {
            database.execSQL("ALTER TABLE character_items ADD amount integer");
        }

        if (columnExists(database, "character_spells", "spell_level") == false) {
            database.execSQL("ALTER TABLE character_spells ADD spell_level integer");
        }

        if (columnExists(database, "character_skills", "trained") == false) {
            database.execSQL("ALTER TABLE character_skills ADD trained integer");
        }

        if (columnExists(database, "character_classes", "hp") == false) {
            database.execSQL("ALTER TABLE character_classes ADD hp integer");
        }

        if (columnExists(database, "characters", "cp") == false) {
            database.execSQL("ALTER TABLE characters ADD cp integer");
        }

        if (columnExists(database, "characters", "gp") == false) {
            database.execSQL("ALTER TABLE characters ADD gp integer");
        }

        if (columnExists(database, "characters", "sp") == false) {
            database.execSQL("ALTER TABLE characters ADD sp integer");
        }

        if (columnExists(database, "characters", "ep") == false) {
            database.execSQL("ALTER TABLE characters ADD ep integer");
        }

        if (columnExists(database, "characters", "pp") == false) {
            database.execSQL("ALTER TABLE characters ADD pp integer");
        }

        if (columnExists(database, "characters", "proficiency") == false) {
            database.execSQL("ALTER TABLE characters ADD proficiency integer");
        }

        if (columnExists(database, "characters", "perception") == false) {
            database.execSQL("ALTER TABLE characters ADD perception integer");
        }

        if (columnExists(database, "characters", "inspiration") == false) {
            database.execSQL("ALTER TABLE characters ADD inspiration integer");
        }

        if (columnExists(database, "characters", "bookmark") == false) {
            database.execSQL("ALTER TABLE characters ADD bookmark integer");
        }
        // Created after the column changes. It holds one integer column per spell level name plus
        // the spell save DC and attack bonus, keyed by character_id.
        database.execSQL("CREATE TABLE IF NOT EXISTS character_spells_info(id integer primary key autoincrement, character_id integer, one integer, two integer, three integer, four integer, five integer, six integer, seven integer, eight integer, nine integer, ten integer, spell_save_dc integer, spell_attack_bonus integer);");
    }

    /**
     * Add web_id columns to database
     *
     * @param database
     */
    private void addWebIdColumns(SQLiteDatabase database) {
        // Step 7: adds web_id to nine content tables.
        if (columnExists(database, "ancestries", "web_id") == false) {
            // DEFAULT 0 fills existing rows with 0, unlike the other added columns, which stay
            // NULL.
            database.execSQL("ALTER TABLE ancestries ADD web_id integer DEFAULT 0");
        }

        if (columnExists(database, "backgrounds", "web_id") == false) {
            database.execSQL("ALTER TABLE backgrounds ADD web_id integer DEFAULT 0");
        }

        if (columnExists(database, "classes", "web_id") == false) {
            database.execSQL("ALTER TABLE classes ADD web_id integer DEFAULT 0");
        }

        if (columnExists(database, "deities", "web_id") == false) {
            database.execSQL("ALTER TABLE deities ADD web_id integer DEFAULT 0");
        }

        if (columnExists(database, "equipments", "web_id") == false) {
            database.execSQL("ALTER TABLE equipments ADD web_id integer DEFAULT 0");
        }

        if (columnExists(database, "feats", "web_id") == false) {
            database.execSQL("ALTER TABLE feats ADD web_id integer DEFAULT 0");
        }

        if (columnExists(database, "hazards", "web_id") == false) {
            database.execSQL("ALTER TABLE hazards ADD web_id integer DEFAULT 0");
        }

        if (columnExists(database, "monsters", "web_id") == false) {
            database.execSQL("ALTER TABLE monsters ADD web_id integer DEFAULT 0");
        }

        if (columnExists(database, "spells", "web_id") == false) {
            database.execSQL("ALTER TABLE spells ADD web_id integer DEFAULT 0");
        }
    }

    /**
     * Add custom columns to tables in database
     *
     * @param database
     */
    private void addCustomColumns(SQLiteDatabase database) {
        // Step 6: adds a custom integer column to thirteen content tables.
        if (columnExists(database, "ancestries", "custom") == false) {
            database.execSQL("ALTER TABLE ancestries ADD custom integer");
        }

        if (columnExists(database, "archetypes", "custom") == false) {
            database.execSQL("ALTER TABLE archetypes ADD custom integer");
        }

        if (columnExists(database, "classes", "custom") == false) {
            database.execSQL("ALTER TABLE classes ADD custom integer");
        }

        if (columnExists(database, "deities", "custom") == false) {
            database.execSQL("ALTER TABLE deities ADD custom integer");
        }

        if (columnExists(database, "domains", "custom") == false) {
            database.execSQL("ALTER TABLE domains ADD custom integer");
        }

        if (columnExists(database, "equipments", "custom") == false) {
            database.execSQL("ALTER TABLE equipments ADD custom integer");
        }

        if (columnExists(database, "feats", "custom") == false) {
            database.execSQL("ALTER TABLE feats ADD custom integer");
        }

        if (columnExists(database, "hazards", "custom") == false) {
            database.execSQL("ALTER TABLE hazards ADD custom integer");
        }

        if (columnExists(database, "monsters", "custom") == false) {
            database.execSQL("ALTER TABLE monsters ADD custom integer");
        }

        if (columnExists(database, "skills", "custom") == false) {
            database.execSQL("ALTER TABLE skills ADD custom integer");
        }

        if (columnExists(database, "spells", "custom") == false) {
            database.execSQL("ALTER TABLE spells ADD custom integer");
        }

        if (columnExists(database, "traits", "custom") == false) {
            database.execSQL("ALTER TABLE traits ADD custom integer");
        }

        if (columnExists(database, "backgrounds", "custom") == false) {
            database.execSQL("ALTER TABLE backgrounds ADD custom integer");
        }

        // Removes the status_effects table with all its rows. IF EXISTS keeps this from failing
        // once the table is gone.
        database.execSQL("DROP TABLE IF EXISTS 'status_effects'");
    }

    /**
     * Add the following fields in database:
     *  Table conditions: id, name, description, source, icon
     *  Table characters: reflex, will, fortitude and their trained flags
     *  Table character_bios: tool_proficiency
     *
     * @param database
     */
    private void addConditionsAndSaveColumns(SQLiteDatabase database) {
        // Step 2: creates the conditions table. The tabs inside the column list are treated by
        // SQLite as ordinary whitespace.
        database.execSQL("CREATE TABLE IF NOT EXISTS conditions(id\tinteger primary key autoincrement, name\ttext,description text,source\ttext,icon\ttext);");

        // Adds the three save values and their trained flags as integer columns on characters.
        if (columnExists(database, "characters", "reflex") == false) {
            database.execSQL("ALTER TABLE characters ADD reflex integer");
        }

        if (columnExists(database, "characters", "will") == false) {
            database.execSQL("ALTER TABLE characters ADD will integer");
        }

        if (columnExists(database, "characters", "fortitude") == false) {
            database.execSQL("ALTER TABLE characters ADD fortitude integer");
        }

        if (columnExists(database, "characters", "reflex_trained") == false) {
            database.execSQL("ALTER TABLE characters ADD reflex_trained integer");
        }

        if (columnExists(database, "characters", "will_trained") == false) {
            database.execSQL("ALTER TABLE characters ADD will_trained integer");
        }

        if (columnExists(database, "characters", "fortitude_trained") == false) {
            database.execSQL("ALTER TABLE characters ADD fortitude_trained integer");
        }

        if (columnExists(database, "character_bios", "tool_proficiency") == false) {
            // SQLite accepts any declared type name, and by its affinity rules String gives this
            // column NUMERIC affinity.
            database.execSQL("ALTER TABLE character_bios ADD tool_proficiency String");
        }
    }

    /**
     * Create Campaign and Locations Tables in database
     *
     * @param database
     */
    private void createCampaignAndLocationTables(SQLiteDatabase database) {
        // Step 0: both tables use IF NOT EXISTS, so tables that already exist keep their data.
        database.execSQL("CREATE TABLE IF NOT EXISTS campaign(id integer primary key autoincrement, name   text,bookmark   integer,full_text  text);");

        database.execSQL("CREATE TABLE IF NOT EXISTS locations(id integer primary key autoincrement, name text,full_text text, population text,bookmark integer,category text,alignment text,size text,type text,notes text,reference text);");
    }

    /**
     * Update the database. Each step falls through to all later steps.
     *
     *  Upgrades:
     *      0 - Create campaign and location tables
     *      1 - Add additional character columns
     *      2 - Create conditions table and add save columns to character table
     *      3 - Create initiative tables and run the conditions script
     *      4 - Add character conditions table and set hit points of class 2 to 12
     *      5 - Add equipment columns and run the weapon and armor scripts
     *      6 - Add custom fields to tables
     *      7 - Add web_id field to tables
     *
     * @param version_to_update
     * @param context
     */
    public void UpdateDatabase(int version_to_update, Context context) {
        // Declared outside the try so the catch block can still close it.
        SQLiteDatabase database = null;
        try {
            // The database is opened read-write without a transaction, so each statement is
            // committed as it runs. An exception skips the remaining steps.
            database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            // Control enters at the case equal to version_to_update and falls through every case
            // after it. Example: 5 runs the equipment step, then custom columns, then web_id
            // columns. 7 runs only web_id columns. A value below 0 or above 7 matches no case and
            // changes nothing.
            switch (version_to_update) {
                case 0:
                    createCampaignAndLocationTables(database);
                case 1:
                    addCharacterColumns(database);
                case 2:
                    addConditionsAndSaveColumns(database);
                case 3:
                    // Step 3: creates the initiative tables before the conditions script runs.
                    updateThree(database);
                    // Runs after updateThree and after step 2 has created the conditions table.
                    executeAssetScript("conditions_sql.dd35", context, database);
                case 4:
                    // Step 4: adds the character condition link table and resets class 2's hit
                    // points.
                    updateFour(database);
                case 5:
                    addEquipmentColumns(database);
                    // Both scripts run after addEquipmentColumns, so their statements can refer to
                    // the columns it adds.
                    executeAssetScript("weapon_armor.dd35", context, database);
                    executeAssetScript("weapon_damage.dd35", context, database);
                case 6:
                    addCustomColumns(database);
                case 7:
                    addWebIdColumns(database);
            }
            // Closes on the normal path. The catch below closes it when a step threw.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
            // database is still null only when openDatabase itself threw.
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Creates a link table that pairs a condition_id with a character_id, then writes the hit
     * point text and number for class id 2. Running it again writes the same values, and the
     * updates match no row if no class has id 2.
     */
    public void updateFour(SQLiteDatabase m_database) {
        m_database.execSQL("CREATE TABLE IF NOT EXISTS character_conditions(id integer primary key autoincrement, condition_id integer,character_id integer);" );
        m_database.execSQL("UPDATE classes SET hit_points_text = '12 plus your Constitution modifier' WHERE id = 2");
        // The number 12 is kept in hit_points_int, the column SpinnersHandler.getClasses reads,
        // alongside the matching text above.
        m_database.execSQL("UPDATE classes SET hit_points_int = 12 WHERE id = 2");
    }

    /**
     * Creates the initiative list table and its item table, whose rows point to a list through
     * initiative_list_id and can refer to a character through character_id. Both use IF NOT
     * EXISTS, so running this again leaves them unchanged.
     */
    public void updateThree (SQLiteDatabase m_database) {
        m_database.execSQL("CREATE TABLE IF NOT EXISTS initiative_lists(id integer primary key autoincrement, name text);" );
        m_database.execSQL("create table if not exists initiative_items(id integer primary key autoincrement, name text, armor integer, chp integer, mhp integer, initiative integer, status_effect_id integer, xp integer, modifier integer, initiative_list_id integer,character_id integer,is_monster integer,effect_rounds integer);" );
    }
}

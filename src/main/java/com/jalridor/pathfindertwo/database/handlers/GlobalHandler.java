/*
 * Reads and writes the app's single SQLite database at DbOpenHelper.DBPATH for many screens: the
 * character list, filtered and global searches, random encounters and loot, initiative lists,
 * reference lookups, and JSON export and import of whole characters, plus a popup that shows an
 * entry's HTML text. Most methods follow one pattern: close whatever handle sits in the shared
 * database field, open a fresh read-only or read-write one, turn cursor rows into arrays, string
 * maps or model objects, and close it again. Because that field is shared, a method that calls
 * insert, update or checkCustomName finds its own handle closed afterwards and must reopen it.
 * Export walks getForeignKeys forward to include custom referenced entries, and import walks it in
 * reverse to repoint child rows to new ids.
 */
package com.jalridor.pathfindertwo.database.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.Calculations;
import com.jalridor.pathfindertwo.content.DarkModeHelper;
import com.jalridor.pathfindertwo.content.ExportHelper;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.DbOpenHelper;
import com.jalridor.pathfindertwo.database.model.Condition;
import com.jalridor.pathfindertwo.database.model.Equipment;
import com.jalridor.pathfindertwo.database.model.Feat;
import com.jalridor.pathfindertwo.database.model.InitiativeItem;
import com.jalridor.pathfindertwo.database.model.InitiativeList;
import com.jalridor.pathfindertwo.database.model.Skill;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.DbTableTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalHandler {
	/**
	 * The one handle the methods work through. It is replaced on each open, so only the most
	 * recently opened connection is reachable here, and closeDbIfOpen closes just that one.
	 */
	private SQLiteDatabase database;

	/**
	 * Writes one imported JSON row into tableName, using fieldList (the table's real column names)
	 * to pick which JSON keys to copy. The character_id column is set to the new owner
	 * characterId, id is never copied, and empty strings are left out. For "characters" the new
	 * row id from insert is returned; every other table reaches the final return and yields 0.
	 * Custom rows (the JSON has a custom key and an id) are either updated in place or inserted,
	 * and then this character's rows that pointed to the old id are repointed.
	 */
	private long insertCharacterRecord(String[] fieldList, JSONObject jsonData, int characterId, String tableName) {
		ContentValues values = new ContentValues();
		// Stays 0 unless the JSON row has both an id and a custom key. A value of 0 turns off the
		// update-in-place and the repointing below.
		int oldCustomId = 0;

		for (String field : fieldList) {
			// A JSONException only drops the field that raised it; the other fields are still
			// copied.
			try {
				//if field exists in the imported json
				if (jsonData.has(field)) {
					//character ID to foreign key value
					if (field.equals(DbColumnTypes.CHARACTER_ID)) {
						// The JSON's own character_id value is never used, because the copy step
						// below excludes that column, so the imported row belongs to the character
						// being created.
						values.put(DbColumnTypes.CHARACTER_ID, characterId);
					}
					// Get old Id value from the file for custom entries. Not needed for default entries
					if (field.equals(DbColumnTypes.ID) && jsonData.has(DbColumnTypes.CUSTOM)) {
						oldCustomId = jsonData.getInt(field);
					}

					//field is not id, character_id and value is not empty
					if (!field.equals(DbColumnTypes.ID) && !field.equals(DbColumnTypes.CHARACTER_ID) && !jsonData.getString(field).equals("")) {
						values.put(field, jsonData.getString(field));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When no column matches, nothing is written and 0 is returned.
		if (values.size() > 0) {
			if (tableName.equals("characters")) {
				return insert(tableName, values);
			} else {
				int newId;
				// Check for an existing custom item with the same id and name
				if (oldCustomId > 0 && checkCustomName(String.valueOf(oldCustomId), values.getAsString(DbColumnTypes.NAME), tableName)) {
					// Get id of the existing item first, then update according to id
					newId = oldCustomId;
					// Updating in place keeps the old id, so the repointing below writes the same
					// id back and changes nothing.
					update(tableName, values, oldCustomId);
				} else {
					// insert yields -1 on failure, and the newId > 0 check below then skips
					// repointing.
					newId = (int) insert(tableName, values);
				}
				// If previous custom item exists be it due to id name check, update foreignKey entries
				if (oldCustomId > 0 && newId > 0) {
					// Get table name as per foreign value field name
					HashMap<String, String> fkTableMap = getForeignKeys(tableName, true);

					// Reused for each foreign-key entry and cleared after each update, so each
					// update sets exactly one column.
					ContentValues fkValues = new ContentValues();
					//for this character id, point the child rows that reference the old id to the new id
					for (Map.Entry<String, String> entry : fkTableMap.entrySet()) {
						// In reverse mode getForeignKeys maps the key column to the table that
						// holds it. For example, "feats" gives feat_id -> character_feats.
						fkValues.put(entry.getKey(), newId);
						// The characters table holds the character under id, the child tables under
						// character_id.
						String owner = entry.getValue().equals(DbTableTypes.CHARACTERS) ? DbColumnTypes.ID : DbColumnTypes.CHARACTER_ID;
						// A fresh handle is opened for each entry because the insert or update
						// above closed the shared one, and it is closed again right after the
						// update.
						database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
						// Example: a custom feat exported with id 12 and inserted as 57 for
						// character 9 updates character_feats setting feat_id = 57 where
						// character_id = 9 and feat_id = 12. For a custom ancestry, the characters
						// row is matched by id = 9 instead.
						database.update(entry.getValue(), fkValues, owner + " = ? AND " + entry.getKey() + " = ?", new String[]{String.valueOf(characterId), String.valueOf(oldCustomId)});
						closeDbIfOpen();
						fkValues.clear();
					}
				}
			}
		}
		return 0;
	}

	public static String quote(String string) {
		if (string == null || string.length() == 0) {
			return "";
		}

		char c;
		int i;
		int len = string.length();
		// The capacity len + 4 is only a starting size; the builder grows when escapes lengthen
		// the text.
		StringBuilder sb = new StringBuilder(len + 4);
		String t;

		for (i = 0; i < len; i += 1) {
			c = string.charAt(i);
			switch (c) {
				case '\\':
				case '"':
				case '/':
					sb.append('\\');
					sb.append(c);
					break;
				case '\b':
					sb.append("\\b");
					break;
				case '\t':
					sb.append("\\t");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\f':
					sb.append("\\f");
					break;
				case '\r':
					sb.append("\\r");
					break;
				default:
					if (c < ' ') {
						// Padding with three zeros and then keeping the last four characters gives
						// four hex digits. Char 0x1 makes "0001", and char 0x1f makes "0001f",
						// which keeps "001f".
						t = "000" + Integer.toHexString(c);
						sb.append("\\u" + t.substring(t.length() - 4));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	//MAIN SCREEN LOADER
	public Object[] LoadCharacters(String search) {
		// Returns seven parallel arrays indexed by row: names, ids, checked flags, hp, initiative,
		// current hp and armor class. The checked flags are never set here, so they all start
		// false. Slots 3 and 5 are both filled from current_hp and hold the same numbers.
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		// The trimmed search is wrapped in % and escaped into a quoted literal, so an empty search
		// matches every name. The literal's closing quote keeps it apart from ORDER BY. At most
		// 2000 characters come back, sorted by name.
		String query = "SELECT name,id,initiative,current_hp,ac FROM characters WHERE name LIKE " + DatabaseUtils.sqlEscapeString("%" + (search.trim()) + "%") + "ORDER BY name ASC LIMIT 2000";

		Cursor cursor = database.rawQuery(query, null);

		// Every array is sized from the row count, so pos never passes the end.
		String[] characterNames = new String[cursor.getCount()];
		int[] maxHpVariable = new int[cursor.getCount()];
		int[] initiativeVariable = new int[cursor.getCount()];
		int[] currentHpVariable = new int[cursor.getCount()];
		int[] idVariable = new int[cursor.getCount()];
		int[] acVariable = new int[cursor.getCount()];
		boolean[] checkedVariable = new boolean[cursor.getCount()];

		if (cursor.moveToFirst()) {
			int pos = 0;
			do {
				characterNames[pos] = cursor.getString(cursor.getColumnIndex("name"));
				maxHpVariable[pos] = cursor.getInt(cursor.getColumnIndex("current_hp")); // TODO remove max_hp?
				initiativeVariable[pos] = cursor.getInt(cursor.getColumnIndex("initiative"));
				currentHpVariable[pos] = cursor.getInt(cursor.getColumnIndex("current_hp"));
				idVariable[pos] = cursor.getInt(cursor.getColumnIndex("id"));
				acVariable[pos] = cursor.getInt(cursor.getColumnIndex("ac"));
				pos += 1;
			} while (cursor.moveToNext());
			cursor.close();
		}

		// Callers read the arrays by position, so this order must stay in step with them.
		Object[] objects = new Object[7];
		objects[0] = characterNames;
		objects[1] = idVariable;
		objects[2] = checkedVariable;
		objects[3] = maxHpVariable;
		objects[4] = initiativeVariable;
		objects[5] = currentHpVariable;
		objects[6] = acVariable;
		closeDbIfOpen();
		return objects;
	}

	/**
	 * SEARCH
	 * //TODO split search function in different functions and handlers
	 **/

	public ArrayList<HashMap<String, String>> LoadItemsAdvanced(Context context, String tableName, String WhereClause, ArrayList<String> selectionArgs) {
		// Constructing WhereClause and whereargs
		String[] args;
		// Collects the rows of tableName that match the caller's clause and arguments, and adds a
		// source filter from preferences unless the table is "locations". A null clause is treated
		// as empty. Each returned row maps column names to string values, plus "table" holding
		// tableName.
		WhereClause = (WhereClause == null) ? "" : WhereClause;

		// The locations table skips the source filter entirely and needs a non-null selectionArgs.
		if (tableName.equals("locations")) {
			args = new String[selectionArgs.size()];
			int argIndex = 0;
			for (String s : selectionArgs) {
				args[argIndex] = s;
				argIndex++;
			}
		} else {
			// PUTTING IN SOURCES TODO: In background?
			int sourcesMax = mPrefs.getIntPref(context, "sources_max", 0);
			Set<String> selectedSources = mPrefs.getStringSet(context, "sources");

			// Add search args before the source args
			int argIndex;
			if (selectionArgs != null) {
				args = new String[selectionArgs.size()];
				// Room is made for the caller's arguments, followed by one LIKE argument per
				// chosen source.
				if (sourcesMax != selectedSources.size()) {
					args = new String[selectionArgs.size() + selectedSources.size()];
				}
				argIndex = 0;
				for (String s : selectionArgs) {
					args[argIndex] = s;
					argIndex++;
				}
			} else {
				// With no caller arguments and no source filter, args stays null, which query
				// accepts for a clause without placeholders.
				args = sourcesMax != selectedSources.size() ? new String[selectedSources.size()] : null;
				argIndex = 0;
			}
			// Example: clause "level = ?", args ["3"] and chosen {Core, APG} with sources_max 5
			// give "level = ? AND (source LIKE ? OR source LIKE ?)" with args ["3", "%Core%",
			// "%APG%"]. Each placeholder and its argument are appended in the same loop step, so
			// they stay paired whatever order the set yields.
			if (sourcesMax != selectedSources.size() && selectedSources.size() > 0) {
				// " AND " is left out when the clause is empty.
				String and = WhereClause.equals("") ? "" : " AND ";
				boolean firstEntry = true;
				for (String source : selectedSources) {
					WhereClause = (firstEntry) ? WhereClause + and + "(source LIKE ?" : WhereClause + " OR source LIKE ?";
					firstEntry = false;
					args[argIndex] = "%" + source + "%";
					argIndex++;
				}
				WhereClause += ")";
			}
		}

		// QUERY
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query(tableName, null, WhereClause, args, null, null, "name ASC");
		ArrayList<HashMap<String, String>> matches = new ArrayList<>();

		if (cursor.moveToFirst()) {
			String[] columnNames = cursor.getColumnNames();
			do {
				HashMap<String, String> temp = new HashMap<>();
				for (String column : columnNames) {
					temp.put(column, cursor.getString(cursor.getColumnIndex(column)));
				}
				// Rows whose name is empty are left out of the result.
				if (!cursor.getString(cursor.getColumnIndex("name")).equals("")) {
					temp.put("table", tableName);
					matches.add(temp);
				}
			} while (cursor.moveToNext());
			cursor.close();
		}
		closeDbIfOpen();
		return matches;
	}

	/**
	 * Gives the lookup triple that checkRecord needs for a reference table: the table that points
	 * at it, the column holding the reference, and the column to read back. Unlisted tables give
	 * null.
	 */
	public String[] characterSearchTableLink(String tableName) {
		if (tableName.equals("backgrounds")) {
			return new String[]{"characters", "background_id", "name"};
		} else if (tableName.equals("deities")) {
			return new String[]{"characters", "deity_id", "name"};
		} else if (tableName.equals("ancestries")) {
			return new String[]{"characters", "ancestry_id", "name"};
		} else if (tableName.equals("spells")) {
			return new String[]{"character_spells", "spell_id", "character_id"};
		} else if (tableName.equals("skills")) {
			return new String[]{"character_skills", "skill_id", "character_id"};
		} else if (tableName.equals("feats")) {
			return new String[]{"character_feats", "feat_id", "character_id"};
		} else {
			return null;
		}
	}

	/**
	 * TODO search within a table
	 **/

	public boolean checkCustomName(String id, String name, String tableName) {
		// True only when a row has both this id and this name. insertCharacterRecord uses it to
		// choose between updating an existing custom entry and inserting a new one.
		this.closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query(tableName, new String[]{"id"}, "id = ? AND name = ?", new String[]{id, name}, null, null, null, null);
		if (cursor.moveToFirst()) {
			this.closeDbIfOpen();
			return true;
		} else {
			cursor.close();
			this.closeDbIfOpen();
		}
		return false;
	}

	/**
	 * Lists who uses a reference entry as a comma-separated string, or returns null when nothing
	 * matches. dbConnection is a triple from characterSearchTableLink. When the column to read is
	 * name, the names are joined directly; otherwise each row's character_id is turned into a name
	 * by a recursive call on characters/id/name. Example: spell 7 held by characters 3 and 5 gives
	 * one name per row, joined as "Alpha, Beta".
	 */
	public String checkRecord(String[] dbConnection, Integer id) {
		this.closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		Cursor cursor = database.query(dbConnection[0], new String[]{dbConnection[2]}, dbConnection[1] + " = ?", new String[]{String.valueOf(id)}, null, null, null, null);
		String selectedValue = null;
		if (cursor.moveToFirst()) {
			boolean firstEntry = true;
			do {
				if (dbConnection[2].equals("name")) {
					// The else branch reads the character_id column, which is the column every
					// non-name triple from characterSearchTableLink selects.
					selectedValue = (!firstEntry) ? selectedValue + ", " + cursor.getString(cursor.getColumnIndex("name")) : cursor.getString(cursor.getColumnIndex("name"));
				} else {
					String[] characterTable = new String[]{"characters", "id", "name"};
					selectedValue = (!firstEntry) ? selectedValue + ", " + checkRecord(characterTable, cursor.getInt(cursor.getColumnIndex("character_id"))) : checkRecord(characterTable, cursor.getInt(cursor.getColumnIndex("character_id")));
				}
				firstEntry = false;
			} while (cursor.moveToNext());
			cursor.close();
		}
		this.closeDbIfOpen();

		return selectedValue;
	}

	/**
	 * The null check covers calls made before any open, and the isOpen check lets the method be
	 * called repeatedly without error.
	 */
	public void closeDbIfOpen() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * INITIATIVE
	 * TODO update initiative
	 */
	public InitiativeList createNewInitiativeList(String name) {
		// An insert failure yields -1 and is reported as a list with id -1 and an error text as
		// its name, so callers must check the id rather than expect an exception.
		ContentValues initiative = new ContentValues();
		initiative.put("name", name);

		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		long newId = database.insert("initiative_lists", null, initiative);
		this.closeDbIfOpen();

		if (newId != -1) {
			return new InitiativeList((int) newId, name);
		} else {
			return new InitiativeList(-1, "Something went wrong.");
		}
	}

	/**
	 * Null values skip the database and return -1, the same value insert gives on failure.
	 */
	public Long createNewInititativeItem(ContentValues contentValues) {
		long newId = -1;
		if (contentValues != null) {
			closeDbIfOpen();
			database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			newId = database.insert("initiative_items", null, contentValues);
			this.closeDbIfOpen();
		}

		return newId;
	}

	public void delete(String databaseTable, int id) {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Removes the row with this id; nothing happens when no such row exists.
		database.delete(databaseTable, "id = ?", new String[]{String.valueOf(id)});
		this.closeDbIfOpen();
	}

	public void deleteInitiativeList(int listId) {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// List id 1 is the default list, so only its items are cleared. Any other list is removed
		// together with its items.
		if (listId != 1) {
			//default list can't be deleted
			database.delete("initiative_lists", "id = ?", new String[]{String.valueOf(listId)});
			database.delete("initiative_items", "initiative_list_id = ?", new String[]{String.valueOf(listId)});
		} else {
			database.delete("initiative_items", "initiative_list_id = ?", new String[]{String.valueOf(listId)});
		}
		this.closeDbIfOpen();
	}

	public int deleteRecord(String tableName, String id) {
		int deletedRows = 0;
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Returns the number of rows removed, or 0 when the id matches nothing.
		deletedRows = database.delete(tableName, "id = ?", new String[]{id});
		this.closeDbIfOpen();
		return deletedRows;
	}

	/**
	 * Picks up to ten random monsters matching the CR range and family. It then keeps rows, in
	 * that random order, while their summed CR fits within the budget: crMax, or 1000 when crMax
	 * is not used. The text "All" means no filter for crMax and family, and crMin "0" or null
	 * means no lower bound. crMax and family must not be null.
	 */
	public ArrayList<HashMap<String, String>> generateEncounter(String crMax, String crMin, String family) {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor;

		//TODO REPLACE RANDOMIZATION IN ALL QUERIES IN APP BY CALL TO SQLITEDATABASE METHOD
		int totalCr = 1000; //TODO maybe setting for total CR?

		// Branch order decides which filters apply. When crMax is set and crMin is non-null,
		// family is honoured only in this first branch, and crMin "0" drops the lower bound only
		// in the second. With crMax "All", the fourth branch applies a lower bound. A null crMin
		// leaves only the family filter, with crMax unused and the budget at 1000. family LIKE ?
		// has no wildcards, so it matches the whole family text, ignoring ASCII case.
		if (!crMax.equals("All") && crMin != null && !family.equals("All")) {
			totalCr = Integer.parseInt(crMax);
			int cMin = Integer.parseInt(crMin);
			String whereClause = "cr <= ? AND cr >= ? AND family LIKE ?";
			String[] whereArgs = new String[]{String.valueOf(totalCr), String.valueOf(cMin), family};
			cursor = database.query("monsters", null, whereClause, whereArgs, null, null, "RANDOM()", "10");
		} else if (!crMax.equals("All") && (crMin != null && crMin.equals("0"))) {
			totalCr = Integer.parseInt(crMax);
			String whereClause = "cr <= ?";
			String[] whereArgs = new String[]{String.valueOf(totalCr)};
			cursor = database.query("monsters", null, whereClause, whereArgs, null, null, "RANDOM()", "10");
		} else if (!crMax.equals("All") && crMin != null) {
			totalCr = Integer.parseInt(crMax);
			int cMin = Integer.parseInt(crMin);
			String whereClause = "cr <= ? AND cr >= ?";
			String[] whereArgs = new String[]{String.valueOf(totalCr), String.valueOf(cMin)};
			cursor = database.query("monsters", null, whereClause, whereArgs, null, null, "RANDOM()", "10");
		} else if (!(crMin == null) && !crMin.equals("0")) {
			int cMin = Integer.parseInt(crMin);
			String whereClause = family.equals("All") ? "cr >= ?" : "cr >= ? AND family LIKE ?";
			String[] whereArgs = family.equals("All") ? new String[]{String.valueOf(cMin)} : new String[]{String.valueOf(cMin), family};
			cursor = database.query("monsters", null, whereClause, whereArgs, null, null, "RANDOM()", "10");
		} else if (!family.equals("All")) {
			String whereClause = "family LIKE ?";
			String[] whereArgs = new String[]{family};
			cursor = database.query("monsters", null, whereClause, whereArgs, null, null, "RANDOM()", "10");
		} else {
			cursor = database.query("monsters", null, null, null, null, null, "RANDOM()", "10");
		}

		ArrayList<HashMap<String, String>> monsters = new ArrayList<>();
		if (cursor.moveToFirst()) {
			int crIndex = cursor.getColumnIndex("cr");
			String[] columnNames = cursor.getColumnNames();
			float currentTotalCr = 0;
			do {
				float creatureCr = cursor.getFloat(crIndex);
				// Example: budget 4 and random CRs 2, 0, 3, 1. CR 2 is taken (total 2). CR 0 is
				// taken and counts as 0.3 (total 2.3). CR 3 would reach 5.3 and is skipped. CR 1
				// is taken (total 3.3).
				if ((currentTotalCr + creatureCr) <= totalCr) {
					if (creatureCr == 0) {
						//a CR 0 is valued at 0.3
						currentTotalCr = (float) (currentTotalCr + 0.3);
					}
					currentTotalCr += creatureCr;
					HashMap<String, String> map = new HashMap<>();
					for (String column : columnNames) {
						map.put(column, cursor.getString(cursor.getColumnIndex(column)));
					}
					map.put("table", "monsters");
					monsters.add(map);
				}
			} while (currentTotalCr <= totalCr && cursor.moveToNext());
			cursor.close();
		}
		this.closeDbIfOpen();

		return monsters;
	}

	/**
	 * Draws random priced equipment until ten items are chosen or the rows run out. An item is
	 * kept only while the running cost stays strictly below a budget of level × 100 copper. Each
	 * cost is converted to copper first: sp ×10, gp ×100, pp ×1000, and any other currency as is.
	 */
	public ArrayList<HashMap<String, String>> generateLoot(int level) {
		int leftOverWealthInCopper = level * 100; //TODO via settings
		int itemCount = 0;

		this.closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// DbColumnTypes.generateLoot must include price, level and currency, which are read below.
		// Rows priced "-" are left out.
		Cursor cursor = database.query("equipments", DbColumnTypes.generateLoot, "price <> '-'", null, null, null, "RANDOM()", null);

		ArrayList<HashMap<String, String>> items = new ArrayList<>();
		if (cursor.moveToFirst()) {
			int priceField = cursor.getColumnIndex("price");
			int levelField = cursor.getColumnIndex("level");
			int currencyField = cursor.getColumnIndex("currency");
			String[] columnNames = cursor.getColumnNames();
			int itemCostInSilver = 0;

			do {
				int itemCost = cursor.getInt(priceField);
				String currency = cursor.getString(currencyField);
				int itemLevel = cursor.getInt(levelField);
				if (currency != null && itemCost > 0) {
					//TODO Maybe incorporate calculations here instead?
					switch (currency) {
						case "sp":
							itemCost = itemCost * 10;
							break;
						case "gp":
							itemCost = itemCost * 100;
							break;
						case "pp":
							itemCost = itemCost * 1000;
							break;
						default:
							break;
					}
				} else if (itemLevel > 0) {
					// Without a usable price, an item of level L is costed at L × 100000 copper,
					// so it is only taken when the loot level exceeds 1000 times the item level.
					itemCost = itemLevel * 1000 * 100; //Copper value
				} else {
					//no price available. skipping
					itemCost = 1000000;
				}
				// Example: level 5 gives a budget of 500 copper. An item at 3 gp costs 300 and is
				// taken (total 300). One at 2 gp would reach 500, which is not below 500, so it is
				// skipped. One at 5 sp costs 50 and is taken (total 350). The running total is
				// kept in copper, like the budget.
				if ((itemCost + itemCostInSilver) < leftOverWealthInCopper) {
					itemCostInSilver += itemCost;
					itemCount++;
					HashMap<String, String> map = new HashMap<>();
					for (String column : columnNames) {
						map.put(column, cursor.getString(cursor.getColumnIndex(column)));
					}
					map.put("table", "equipments");
					items.add(map);
				}

			} while (itemCount < 10 && cursor.moveToNext());
		}
		cursor.close();
		this.closeDbIfOpen();
		return items;
	}

	/**
	 * Returns the full rows for the given ids in idList order; ids with no row add nothing. The
	 * handle opened here stays in the shared field until the next method's closeDbIfOpen.
	 */
	public ArrayList<HashMap<String, String>> getAllById(String tableName, ArrayList<Integer> idList) {
		ArrayList<HashMap<String, String>> fullList = new ArrayList<>();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		for (int id : idList) {
			Cursor cursor = database.query(tableName, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
			if (cursor.moveToFirst()) {
				String[] columnNames = cursor.getColumnNames();
				do {
					HashMap<String, String> temp = new HashMap<>();
					for (String column : columnNames) {
						temp.put(column, cursor.getString(cursor.getColumnIndex(column)));
					}
					fullList.add(temp);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		return fullList;
	}

	/**
	 * Exports one character into jsonArray and returns that same array. For each table in
	 * DbTableTypes.allCharacterTables, the character's rows (matched by id in characters and by
	 * character_id elsewhere) become one element {table: [rows]}. Any custom entry a row
	 * references through a forward foreign key is first added as its own element {refTable:
	 * [row]}, so referenced entries come earlier in the array than the rows that use them. Tables
	 * with no rows add nothing, and a custom entry referenced by several rows is added once per
	 * row.
	 */
	public JSONArray getAllCharacterData(Integer characterId, JSONArray jsonArray) {
		ExportHelper exportHelper = new ExportHelper();
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		for (String tableName : DbTableTypes.allCharacterTables) {
			JSONObject jsonTableData = new JSONObject();
			String whereClause = tableName.equals("characters") ? "id = ?" : "character_id = ?";
			JSONArray fullData = new JSONArray();

			Cursor cursor = database.query(tableName, null, whereClause, new String[]{String.valueOf(characterId)}, null, null, null, null);
			if (cursor.moveToFirst()) {
				String[] columnNames = cursor.getColumnNames();
				String newTableName;

				do {
					// Foreign keys check
					HashMap<String, String> foreignKeys = getForeignKeys(tableName, false);
					if (foreignKeys.size() > 0) {
						for (Map.Entry<String, String> entry : foreignKeys.entrySet()) {
							String foreignKey = entry.getKey();
							newTableName = entry.getValue();
							// Get foreign key data from the DB by the its Id and only add if non-default
							HashMap<String, String> fullReference = getCustomEntry(cursor.getInt(cursor.getColumnIndex(foreignKey)), newTableName);
							if (fullReference.size() > 0) {
								JSONObject jsonNewTableData = new JSONObject();
								JSONArray fullReferenceData = new JSONArray();
								try {
									fullReferenceData.put(exportHelper.prepareKnownJson(fullReference));
									jsonNewTableData.put(newTableName, fullReferenceData);
									jsonArray.put(jsonNewTableData);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Add values to be encoded, write JsonObject per row to Json Array
					HashMap<String, String> tempTable = new HashMap<>();
					for (String column : columnNames) {
						tempTable.put(column, cursor.getString(cursor.getColumnIndex(column)));
					}
					fullData.put(exportHelper.prepareKnownJson(tempTable));
				} while (cursor.moveToNext());
				try {
					// Land full table data
					jsonTableData.put(tableName, fullData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each element holds one table under a single key, which is the shape
				// insertCharacterJsonData reads back.
				jsonArray.put(jsonTableData);
			}
		}
		closeDbIfOpen();
		return jsonArray;
	}

	/**
	 * Returns all conditions sorted by name. With addDefault, a placeholder "Nothing" with id -1
	 * comes first, and each condition also gets icon and icon_background from
	 * Condition.getRightIcon. Without addDefault, those keys are absent.
	 */
	public ArrayList<Condition> getAllConditions(Activity activity, boolean addDefault) {
		ArrayList<Condition> ConditionsList = new ArrayList<>();
		if (addDefault) {
			//TODO put in DB resources
			ConditionsList.add(new Condition(-1, "Nothing"));
		}

		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		String[] attrs = new String[]{"id", "name", "description"};
		Cursor cursor = database.query("conditions", attrs, null, null, null, null, "name ASC", null);
		Integer[] values;

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<>();
				for (int i = 0; i <= 2; i++) {
					map.put(attrs[i], cursor.getString(cursor.getColumnIndex(attrs[i])));
				}
				if (addDefault) {
					values = Condition.getRightIcon(activity, cursor.getString(cursor.getColumnIndex("name")));
					map.put("icon", String.valueOf(values[0]));
					map.put("icon_background", String.valueOf(values[1]));
				}
				ConditionsList.add(new Condition(map));
			} while (cursor.moveToNext());
			cursor.close();
		}
		this.closeDbIfOpen();
		return ConditionsList;
	}

	/**
	 * Holds the same rows as getAllConditions, keyed by condition id and always with the icon
	 * keys. The map keeps no name order.
	 */
	public HashMap<Integer, Condition> getAllConditionsHashMap(Activity activity) {
		HashMap<Integer, Condition> conditionsHashMap = new HashMap<>();
		Integer[] values;

		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		String[] attrs = new String[]{"id", "name", "description"};
		Cursor cursor = database.query("conditions", attrs, null, null, null, null, "name ASC", null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<>();
				for (int i = 0; i <= 2; i++) {
					map.put(attrs[i], cursor.getString(cursor.getColumnIndex(attrs[i])));
				}

				values = Condition.getRightIcon(activity, cursor.getString(cursor.getColumnIndex("name")));
				map.put("icon", String.valueOf(values[0]));
				map.put("icon_background", String.valueOf(values[1]));
				conditionsHashMap.put(cursor.getInt(cursor.getColumnIndex("id")), new Condition(map));

			} while (cursor.moveToNext());
			cursor.close();
		}
		closeDbIfOpen();
		return conditionsHashMap;
	}

	/**
	 * Key 0 holds armor and key 1 holds weapons, each in its own list. The requested columns must
	 * include "type".
	 */
	public HashMap<Integer, ArrayList<Equipment>> getAllWeaponsAndArmors(String[] databaseColums) {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// type = ? compares exact text, so only rows typed exactly Armor or Weapons are read.
		Cursor cursor = database.query("equipments", databaseColums, "type = ? OR type = ?", new String[]{"Armor", "Weapons"}, null, null, "name ASC", null);

		HashMap<Integer, ArrayList<Equipment>> armorsWeapons = new HashMap<>();

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> equipmentHashMap = new HashMap<>();
				for (String name : databaseColums) {
					equipmentHashMap.put(name, cursor.getString(cursor.getColumnIndex(name)));
				}
				// Any row whose type is not armor goes under key 1. A key exists only once a row
				// of its kind is seen, so get(0) or get(1) can return null.
				int key = equipmentHashMap.get("type").equalsIgnoreCase("armor") ? 0 : 1;
				if (!armorsWeapons.containsKey(key)) {
					armorsWeapons.put(key, new ArrayList<>());
				}
				armorsWeapons.get(key).add(new Equipment(equipmentHashMap));

			} while (cursor.moveToNext());
			cursor.close();
		}
		closeDbIfOpen();
		return armorsWeapons;
	}

	/**
	 * Returns every column of the row as strings, or an empty map when no row has this id.
	 */
	public HashMap<String, String> getById(String tableName, Integer id) {
		HashMap<String, String> itemValues = new HashMap<>();
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		Cursor cursor = database.query(tableName, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null, "1");
		if (cursor.moveToFirst()) {
			String[] fieldNames = cursor.getColumnNames();
			for (String fieldName : fieldNames) {
				itemValues.put(fieldName, cursor.getString(cursor.getColumnIndex(fieldName)));
			}
			cursor.close();
		}
		this.closeDbIfOpen();
		return itemValues;
	}

	/**
	 * Reads only name and full_text, so the table must have both columns. Returns an empty map
	 * when the id is absent.
	 */
	public HashMap<String, String> getEntryById(String tableName, int entryId) {
		HashMap<String, String> data = new HashMap<>();
		this.closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query(tableName, null, "id = ?", new String[]{String.valueOf(entryId)}, null, null, null, "1");

		if (cursor.moveToFirst()) {
			data.put("name", cursor.getString(cursor.getColumnIndex("name")));
			data.put("full_text", cursor.getString(cursor.getColumnIndex("full_text")));
			cursor.close();
		}
		this.closeDbIfOpen();
		return data;
	}
	/**
	 * Works like getEntryById but matches on the exact name and takes the first matching row.
	 */
	public HashMap<String, String> getEntryByName(String tableName, String entryName) {
		HashMap<String, String> data = new HashMap<>();
		this.closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query(tableName, null, "name = ?", new String[]{entryName}, null, null, null, "1");

		if (cursor.moveToFirst()) {
			data.put("name", cursor.getString(cursor.getColumnIndex("name")));
			data.put("full_text", cursor.getString(cursor.getColumnIndex("full_text")));
			cursor.close();
		}
		this.closeDbIfOpen();
		return data;
	}

	public ArrayList<Equipment> getEquipmentArray(String[] databaseColums, String type) {
		ArrayList<Equipment> equipmentList = new ArrayList<>();
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		// Reads only rows whose type equals the given text, sorted by name, with just the
		// requested columns. Each requested name must be a selected column.
		Cursor cursor = database.query("equipments", databaseColums, "type = ?", new String[]{type}, null, null, "name ASC", null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<>();
				for (String attr : databaseColums) {
					map.put(attr, cursor.getString(cursor.getColumnIndex(attr)));
				}
				equipmentList.add(new Equipment(map));
			} while (cursor.moveToNext());
			cursor.close();
		}
		closeDbIfOpen();
		return equipmentList;
	}

	public ArrayList<Feat> getFeatsActv(String[] attrs) {
		closeDbIfOpen();
		ArrayList<Feat> ActivityFeats = new ArrayList<>();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query("feats", attrs, null, null, null, null, "name ASC", null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<>();
				for (String attr : attrs) {
					map.put(attr, cursor.getString(cursor.getColumnIndex(attr)));
				}
				ActivityFeats.add(new Feat(map));
			} while (cursor.moveToNext());
			cursor.close();
		}
		this.closeDbIfOpen();
		return ActivityFeats;
	}

	/**
	 * Returns null when no row has this id.
	 */
	public String getFullTextById(String tableName, int itemId) {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		Cursor cursor = database.query(tableName, new String[]{"full_text"}, "id = ?", new String[]{String.valueOf(itemId)}, null, null, "name ASC", "1");
		String fullText = null;
		if (cursor.moveToFirst()) {
			fullText = cursor.getString(cursor.getColumnIndex("full_text"));
		}
		this.closeDbIfOpen();
		return fullText;
	}

	/**
	 * Reads only the first matching row and only the listed columns. Returns an empty map when
	 * none matches.
	 */
	public HashMap<String, String> getHashMap(String tableName, int id, String[] columns) {
		HashMap<String, String> itemValues = new HashMap<>();
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		Cursor cursor = database.query(tableName, columns, "id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
		if (cursor.moveToFirst()) {
			for (String fieldName : columns) {
				itemValues.put(fieldName, cursor.getString(cursor.getColumnIndex(fieldName)));
			}
			cursor.close();
		}
		this.closeDbIfOpen();
		return itemValues;
	}

	/**
	 * Keyed by list id; the map keeps no order.
	 */
	public HashMap<Integer, InitiativeList> getInitiativeLists() {
		closeDbIfOpen();
		HashMap<Integer, InitiativeList> initiativeLists = new HashMap<>();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query("initiative_lists", null, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				initiativeLists.put(id, new InitiativeList(id, name));

			} while (cursor.moveToNext());
			cursor.close();
		}
		this.closeDbIfOpen();
		return initiativeLists;
	}

	public ArrayList<Skill> getSkillArrayList(String[] databaseColums) {
		ArrayList<Skill> skills = new ArrayList<>();
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		Cursor cursor = database.query("skills", databaseColums, null, null, null, null, "name ASC", null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<>();
				for (String attr : databaseColums) {
					map.put(attr, cursor.getString(cursor.getColumnIndex(attr)));
				}
				skills.add(new Skill(map));
			} while (cursor.moveToNext());
			cursor.close();
		}
		closeDbIfOpen();
		return skills;
	}

	/**
	 * The empty selection adds no WHERE clause and distinct removes repeats, so each different
	 * source value comes back once.
	 */
	public ArrayList<String> getSources(String tableName) {
		ArrayList<String> sources = new ArrayList<>();
		this.closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query(true, tableName, new String[]{"source"}, "", null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				sources.add(cursor.getString(cursor.getColumnIndex("source")));
			} while (cursor.moveToNext());
			cursor.close();
		}
		this.closeDbIfOpen();

		return sources;
	}

	/**
	 * Wraps the needle in % and matches it anywhere in name or category. Every matching row writes
	 * into the same map, so the result holds the columns of the last row read. It also holds cost
	 * from Calculations.currencyToLowest when that row's price parses as an integer. An empty map
	 * means no match.
	 */
	public HashMap<String, String> getSpecificEquipment(String needle) {
		HashMap<String, String> results = new HashMap<>();
		needle = "%" + needle + "%";
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query("equipments", DbColumnTypes.equipmentCharacterCreation, "name LIKE ? OR category LIKE ?", new String[]{needle, needle}, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {

				for (String column : DbColumnTypes.equipmentCharacterCreation) {
					results.put(column, cursor.getString(cursor.getColumnIndex(column)));
				}
				// A null or non-numeric price throws here and is ignored, leaving cost from an
				// earlier row or unset.
				try {
					int price = Integer.parseInt(results.get("price"));
					results.put("cost", String.valueOf(Calculations.currencyToLowest(price, results.get("currency"))));
				} catch (Exception e) {
				}
			} while (cursor.moveToNext());
			cursor.close();
		}
		this.closeDbIfOpen();

		return results;
	}

	/**
	 * Returns 0 when the spell id is not found.
	 */
	public int getSpelllevelById(int spellId) {
		this.closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query("spells", null, "id = ?", new String[]{String.valueOf(spellId)}, null, null, null, "1");
		int level = 0;
		if (cursor.moveToFirst()) {
			level = cursor.getInt(cursor.getColumnIndex("level"));
		}
		cursor.close();
		this.closeDbIfOpen();
		return level;
	}
	public boolean importCheck(String tablename, int id, boolean web) {
		this.closeDbIfOpen();
		// web selects the web_id column instead of id; the result is true when any row carries
		// this value in that column.
		String col = web ? "web_id" : "id";
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query(tablename, new String[]{col}, col + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		this.closeDbIfOpen();
		cursor.close();
		return false;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long insert(String databaseTable, ContentValues contentValues) {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		long newId = database.insert(databaseTable, null, contentValues);
		this.closeDbIfOpen();
		return newId;
	}

	/**
	 * Imports one element of an exported array: an object whose first key names a table and maps
	 * to an array of rows. Only tables listed in allCharacterTables or searchTableNames are
	 * imported; any other table returns 0 with nothing written. Each row goes through
	 * insertCharacterRecord. The value returned is that of the last row, which is the new id for
	 * characters and 0 for other tables.
	 */
	public long insertCharacterJsonData(JSONObject jsonObject, int characterId) {
		long newId = 0;
		Iterator<String> iterator = jsonObject.keys();
		if (iterator.hasNext()) {
			String tableName = iterator.next();
			if (Arrays.asList(DbTableTypes.allCharacterTables).contains(tableName) || Arrays.asList(DbTableTypes.searchTableNames).contains(tableName)) {
				try {
					// get table data
					JSONArray jsonArray = jsonObject.getJSONArray(tableName);
					//for all values across duplicate tables
					for (int j = 0; j < jsonArray.length(); j++) {
						//data row
						JSONObject tableData = jsonArray.getJSONObject(j);
						// get the column names of the existing table via a single-row query
						database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
						// A one-row query is used only to read the column names, which an empty
						// table has too.
						Cursor fields = database.query(tableName, null, null, null, null, null, null, "1");
						// The column names decide which JSON keys insertCharacterRecord copies.
						if (fields.getColumnCount() > 0) {
							//put main table table:json values in database
							newId = insertCharacterRecord(fields.getColumnNames(), tableData, characterId, tableName);
						}
						fields.close();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		closeDbIfOpen();
		return newId;
	}

	/**
	 * Every value is stored as text. Returns the new id, or -1 on failure.
	 */
	public long insertHashMap(String tableName, HashMap<String, String> values) {
		long id;
		this.closeDbIfOpen();
		ContentValues initialValues = new ContentValues();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			initialValues.put(entry.getKey(), entry.getValue());
		}
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		id = database.insert(tableName, null, initialValues);
		this.closeDbIfOpen();
		return id;
	}

	/**
	 * The "id" entry of values selects the row and is written back unchanged. Without an id entry,
	 * the argument becomes the text "null", no row matches and 0 is returned.
	 */
	public int insertHashMapEdit(String tableName, HashMap<String, String> values) {
		int updatedRows;
		this.closeDbIfOpen();
		ContentValues initialValues = new ContentValues();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			initialValues.put(entry.getKey(), entry.getValue());
		}
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		updatedRows = database.update(tableName, initialValues, "id = ?", new String[]{String.valueOf(initialValues.get("id"))});
		this.closeDbIfOpen();
		return updatedRows;
	}

	/**
	 * Writes one JSON entry into tableName, using the table's column names. When importing, the
	 * target id comes from app_id and is replaced by id when the entry has one. A positive id
	 * updates that row; otherwise, or when not importing, the entry is inserted with custom set to
	 * "1". Example: importing {"app_id":14,"name":"X"} updates row 14 and changes nothing if row
	 * 14 is absent, while {"name":"X"} inserts a new custom row.
	 */
	public void insertJsonData(String tableName, JSONObject data, boolean importing) {
		this.closeDbIfOpen();

		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// The one-row query reads the column names, which an empty table has too.
		Cursor fields = database.query(tableName, null, null, null, null, null, null, "1");
		if (fields.getColumnCount() > 0) {
			ContentValues content = new ContentValues();
			String[] fieldnames = fields.getColumnNames();
			// Exported files carry the id as app_id.
			int id = importing ? data.optInt("app_id", 0) : 0;
			for (String field : fieldnames) {
				try {
					if (data.has(field)) {
						if (importing && field.equals("id")) {
							id = data.getInt(field);
						} else {
							if (!(field.equals("id") || data.getString(field).equals(""))) {
								content.put(field, data.getString(field));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// When there is no copyable field, nothing is written.
			if (content.size() > 0) {
				if (id > 0) {
					update(tableName, content, id);
				} else {
					content.put("custom", "1");
					insert(tableName, content);
				}
			}
		}
		this.closeDbIfOpen();
		fields.close();
	}

	/**
	 * Returns the items of one list, keyed by item id. The chp and mhp columns hold current and
	 * max hp, and the constructor takes max hp before current hp.
	 */
	public HashMap<Integer, InitiativeItem> loadInitiativeItemsByInitiativeListId(int initiativeListId) {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		HashMap<Integer, InitiativeItem> initiativeItems = new HashMap<>();

		Cursor cursor = database.query("initiative_items", null, "initiative_list_id = ?", new String[]{String.valueOf(initiativeListId)}, null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int armor = cursor.getInt(cursor.getColumnIndex("armor"));
				int initiative = cursor.getInt(cursor.getColumnIndex("initiative"));
				int currentHp = cursor.getInt(cursor.getColumnIndex("chp"));
				int maxHp = cursor.getInt(cursor.getColumnIndex("mhp"));
				int statusEffectId = cursor.getInt(cursor.getColumnIndex("status_effect_id"));
				int effectRounds = cursor.getInt(cursor.getColumnIndex("effect_rounds"));
				int xp = cursor.getInt(cursor.getColumnIndex("xp"));
				int modifier = cursor.getInt(cursor.getColumnIndex("modifier"));
				int characterId = cursor.getInt(cursor.getColumnIndex("character_id"));
				int isMonster = cursor.getInt(cursor.getColumnIndex("is_monster"));

				InitiativeItem item = new InitiativeItem(id, name, maxHp, currentHp, modifier, initiative, xp, armor, characterId, statusEffectId, initiativeListId, isMonster, effectRounds);
				initiativeItems.put(id, item);

			} while (cursor.moveToNext());
			cursor.close();
		}
		closeDbIfOpen();
		return initiativeItems;
	}

	/**
	 * Returns [id, full_text, ac] as strings for the first monster with this exact name, or an
	 * empty list. Column indices can be read before moving because they depend only on the
	 * projection.
	 */
	public ArrayList<String> loadMonsterByName(String monsterName) {
		this.closeDbIfOpen();
		String[] attrs = new String[]{"id", "full_text", "ac"};
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query("monsters", attrs, "name = ?", new String[]{monsterName}, null, null, "name ASC");
		ArrayList<String> monster = new ArrayList<>();
		int idIndex = cursor.getColumnIndex("id");
		int fullTextIndex = cursor.getColumnIndex("full_text");
		int acIndex = cursor.getColumnIndex("ac");

		if (cursor.moveToFirst()) {
			monster.add(String.valueOf(cursor.getInt(idIndex)));
			monster.add(cursor.getString(fullTextIndex));
			monster.add(String.valueOf(cursor.getInt(acIndex)));
		}
		cursor.close();
		this.closeDbIfOpen();
		return monster;
	}

	/**
	 * Returns distinct monster names in name order, with exactly one array slot per row.
	 */
	public String[] loadMonsterNames() {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query(true, "monsters", new String[]{"name"}, null, null, null, null, "name ASC", null);
		int index = 0;
		String[] spinner = new String[cursor.getCount()];
		int nameKey = cursor.getColumnIndex("name");
		if (cursor.moveToFirst()) {
			do {
				spinner[index] = cursor.getString(nameKey);
				index++;
			} while (cursor.moveToNext());
			cursor.close();
		}
		this.closeDbIfOpen();
		return spinner;
	}

	/**
	 * Searches every table in searchTableNames with one shared filter. When bookmarks is set the
	 * filter is bookmark = 1 and param is ignored; otherwise it is a name containing the trimmed
	 * param. The same source filter as LoadItemsAdvanced is added. Each table yields at most 100
	 * rows sorted by name. Each non-empty table is preceded in the list by a header map holding
	 * only sepTitel = table name, and rows carry "table" as well.
	 */
	public ArrayList<HashMap<String, String>> searchAll(Context context, String param, boolean bookmarks) {
		int sourcesMax = mPrefs.getIntPref(context, "sources_max", 0);
		Set<String> selectedSources = mPrefs.getStringSet(context, "sources");
		String filterString = "";
		ArrayList<String> params = new ArrayList<>();

		if (bookmarks) {
			filterString = "bookmark = ?";
			params.add("1");
		} else {
			filterString = "name LIKE ?";
			params.add("%" + (param.trim()) + "%");
		}

		// Example: param "fire" and chosen {Core} with sources_max 4 give "name LIKE ? AND (source
		// LIKE ?)" with ["%fire%", "%Core%"]. No source filter is added when the chosen count
		// equals sources_max or nothing is chosen.
		if (sourcesMax != selectedSources.size() && selectedSources.size() > 0) {
			// Source attrs are added below:
			boolean firstEntry = true;
			for (String source : selectedSources) {
				params.add("%" + source + "%");
				filterString = (firstEntry) ? filterString + " AND (source LIKE ?" : filterString + " OR source LIKE ?";
				firstEntry = false;
			}
			filterString += ")";
		}

		ArrayList<HashMap<String, String>> fullList = new ArrayList<>();
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		for (String tableName : DbTableTypes.searchTableNames) {
			Cursor cursor = database.query(tableName, null, filterString, params.toArray(new String[params.size()]), null, null, "name ASC", String.valueOf(100));
			HashMap<String, String> temp;
			if (cursor.moveToFirst()) {
				temp = new HashMap<>();
				temp.put("sepTitel", tableName);
				fullList.add(temp);
				String[] columnNames = cursor.getColumnNames();
				do {
					temp = new HashMap<>();
					for (String column : columnNames) {
						temp.put(column, cursor.getString(cursor.getColumnIndex(column)));
					}
					temp.put("table", tableName);
					fullList.add(temp);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		closeDbIfOpen();

		return fullList;
	}

	/**
	 * Builds spinner entries: "All" at index 0, the same text generateEncounter reads as no
	 * filter, then each distinct value in orderby order, with null shown as "".
	 */
	public String[] selectDistinctName(String table,
									   String colsToSelect, String orderby) {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query(true, table, new String[]{colsToSelect}, null, null,
				null, null, orderby, null);
		int i = 1;
		// One extra slot is reserved for "All", so i runs from 1 up to the row count.
		String[] spinner = new String[cursor.getCount() + 1];
		spinner[0] = "All";

		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(cursor.getColumnIndex(colsToSelect)) != null) {
					spinner[i] = cursor.getString(cursor.getColumnIndex(colsToSelect));
				} else {
					spinner[i] = "";
				}
				i++;
			} while (cursor.moveToNext());
			cursor.close();
		}
		this.closeDbIfOpen();
		return spinner;
	}

	/**
	 * Works like selectDistinctName but cuts each value at "pg.", dropping it and everything
	 * after. It then skips nulls and any repeats the cut creates.
	 */
	public String[] selectDistinctSources(String table, String attrs, String orderby) {
		this.closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor c = database.query(true, table, new String[]{attrs}, null, null,
				null, null, orderby, null);
		ArrayList<String> spinner = new ArrayList<>();
		spinner.add("All");

		if (c.moveToFirst()) {
			do {
				if (c.getString(c.getColumnIndex(attrs)) != null) {
					String temp = c.getString(c.getColumnIndex(attrs));
					// Example: "Core Rulebook pg. 42" and "Core Rulebook pg. 10" both become "Core
					// Rulebook" and are listed once.
					temp = temp.replaceAll("pg\\.(.*)", "").trim();
					if (!spinner.contains(temp)) {
						spinner.add(temp);
					}
				}
			} while (c.moveToNext());
			c.close();
		}
		this.closeDbIfOpen();
		return SpinnersHandler.GetStringArray(spinner);
	}

	public void showPopupById(final Activity activity, String recordId, final String tableName) {
		// Shows the record's HTML text in a themed dialog sized to the screen. When no row
		// matches, this not-found header and text remain.
		String data = "<p>The searched item cannot be found.</p>";
		String header = "Not found.";

		if (recordId.startsWith("t")) {
			// replace removes every t, not just the leading one: "t12" gives "12".
			recordId = recordId.replace("t", "");
		}
		this.closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = database.query(tableName, null, "id = ?", new String[]{recordId.trim()}, null, null, null, String.valueOf(1));
		if (cursor.moveToFirst()) {
			int fullTextIndex = cursor.getColumnIndex("full_text");
			header = cursor.getString(cursor.getColumnIndex("name"));
			data = cursor.getString(fullTextIndex);

			// Only the exact table name "spell" gets the composed layout. It replaces the full
			// text with school and level lines, non-empty components, casting time, range and
			// duration lines, and the description, to_develop and full_text paragraphs.
			if (tableName.equals("spell")) {
				data = "</h1><b>" + header + ":</b></h1>";

				data += "<br/><i>" + cursor.getString(cursor.getColumnIndex("school")) + "</i>";
				data += "<br/><i>" + cursor.getString(cursor.getColumnIndex("level")) + "</i>";
				if (cursor.getString(cursor.getColumnIndex("components")) != null && !cursor.getString(cursor.getColumnIndex("components")).equals("")) {
					data += "<br/><b>" + activity.getString(R.string.components) + ": </b>" + cursor.getString(cursor.getColumnIndex("components"));
				}
				if (cursor.getString(cursor.getColumnIndex("casting_time")) != null && !cursor.getString(cursor.getColumnIndex("casting_time")).equals("")) {
					data += "<br/><b>" + activity.getString(R.string.casting_time) + ": </b>" + cursor.getString(cursor.getColumnIndex("casting_time"));
				}
				if (cursor.getString(cursor.getColumnIndex("range")) != null && !cursor.getString(cursor.getColumnIndex("range")).equals("")) {
					data += "<br/><b>" + activity.getString(R.string.attack_range) + ": </b>" + cursor.getString(cursor.getColumnIndex("range"));
				}
				if (cursor.getString(cursor.getColumnIndex("duration")) != null && !cursor.getString(cursor.getColumnIndex("duration")).equals("")) {
					data += "<br/><b>" + activity.getString(R.string.duration) + ": </b>" + cursor.getString(cursor.getColumnIndex("duration"));
				}
				if (cursor.getString(cursor.getColumnIndex("description")) != null && !cursor.getString(cursor.getColumnIndex("description")).equals("")) {
					data += "<p>" + cursor.getString(cursor.getColumnIndex("description")) + "<p>";
				}
				if (cursor.getString(cursor.getColumnIndex("to_develop")) != null && !cursor.getString(cursor.getColumnIndex("to_develop")).equals("")) {
					data += "<p>" + cursor.getString(cursor.getColumnIndex("to_develop")) + "<p>";
				}
				if (cursor.getString(cursor.getColumnIndex("full_text")) != null && !cursor.getString(cursor.getColumnIndex("full_text")).equals("")) {
					data += "<p>" + cursor.getString(cursor.getColumnIndex("full_text")) + "<p>";
				}
			}
					
		}

		TypedValue typedValue = new TypedValue();
		int themeId;
		// Falls back to PrintDialogTheme when the activity theme does not define dialogTheme.
		if (activity.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
			themeId = typedValue.data;
		} else {
			themeId = R.style.PrintDialogTheme;
		}

		final Dialog dialog = new Dialog(activity, themeId);

		dialog.setContentView(R.layout.dialog_popup);
		dialog.setCancelable(true);

		TextView title = dialog.findViewById(R.id.titleText);
		title.setText(header);
		WebView web = dialog.findViewById(R.id.webView1);
		// 0 is a fully transparent colour, so the dialog background shows through.
		web.setBackgroundColor(0);
		// Returning true cancels every navigation, so links in the text do nothing.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Ignore link clicks inside the popup
				return true;
			}
		});
		web.getSettings().setDefaultTextEncodingName("utf-8");
		final String html = "<html> " + DarkModeHelper.getCSSForTheme(activity) + "<body>" + data + "</body></html>";

		Button dialogButton = dialog.findViewById(R.id.ButtonCancel);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		int dialogWidth = 0;

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		// Both sides start at 90% of the screen.
		dialogWidth = (int) (screenWidth * 0.9F);
		int dialogHeight = (int) (screenHeight * 0.9F);
		// Example: 2560×1600 gives 2304×1440; 1440/1.5 = 960 is above 800, so the width becomes
		// 960. At 1920×1080 the narrow width of 648 is not above 800, so the width stays 1728.
		if (dialogWidth > dialogHeight) {
			// In landscape, narrow the dialog only when the narrower width stays above 800px
			float narrowWidth = dialogHeight / 1.5F;
			if (narrowWidth > 800) {
				dialogWidth = (int) narrowWidth;
			}
		}

		layoutParams.width = dialogWidth;
		layoutParams.height = dialogHeight;
		dialog.getWindow().setAttributes(layoutParams);
		// The cursor is kept open until here because the strings above were read from it.
		cursor.close();
		this.closeDbIfOpen();
		// The page is loaded 500 ms after the dialog is shown, on the thread that called this
		// method, using markup passed through prepareForLoadData.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				web.loadData(DbOpenHelper.prepareForLoadData(html), "text/html; charset=utf-8", "utf-8");
			}
		}, 500);

	}

	/**
	 * Updates the row with this id; nothing happens when no such row exists.
	 */
	public void update(String table, ContentValues contentValues, int id) {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		database.update(table, contentValues, "id = ?", new String[]{String.valueOf(id)});
		closeDbIfOpen();
	}

	/**
	 * Matches on any column instead of id, so every row where columnName equals id is updated.
	 * columnName is inserted into the SQL as is and must be a real column.
	 */
	public void updateSpecific(String table, ContentValues contentValues, int id, String columnName) {
		closeDbIfOpen();
		database = SQLiteDatabase.openDatabase(DbOpenHelper.DBPATH, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		database.update(table, contentValues, columnName + " = ?", new String[]{String.valueOf(id)});
		closeDbIfOpen();
	}

	/**
	 * Runs on the handle the caller already has open and neither opens nor closes one. Returns the
	 * full row only when it is marked custom = 1, and an empty map otherwise.
	 */
	private HashMap<String, String> getCustomEntry(int id, String tableName) {
		HashMap<String, String> fullReference = new HashMap<>();
		Cursor cursor = database.query(tableName, null, "id=? AND custom=1", new String[]{String.valueOf(id)}, null, null, null, "1");
		if (cursor.moveToFirst()) {
			String[] referencedFields = cursor.getColumnNames();
			for (String field : referencedFields) {
				fullReference.put(field, cursor.getString(cursor.getColumnIndex(field)));
			}
			cursor.close();
		}
		cursor.close();
		return fullReference;
	}

	/**
	 * In forward mode (reverse false), maps a character table's foreign-key column to the table it
	 * references; export uses this. In reverse mode, maps a reference table to its key column and
	 * the table that holds that column; import repointing uses this. Unknown tables give an empty
	 * map.
	 */
	private HashMap<String, String> getForeignKeys(String currentTable, boolean reverse) {
		HashMap<String, String> tableReferences = new HashMap<>();
		if (!reverse) {
			//NOT Reverse
			switch (currentTable) {
				case "characters":
					tableReferences.put("ancestry_id", "ancestries");
					tableReferences.put("background_id", "backgrounds");
					tableReferences.put("deity_id", "deities");
					break;
				case "character_weapons":
				case "character_armors":
					tableReferences.put("equipment_id", "equipments");
					break;
				case "character_classes":
					tableReferences.put("class_id", "classes");
					break;
				case "character_conditions":
					tableReferences.put("condition_id", "conditions");
					break;
				case "character_feats":
					tableReferences.put("feat_id", "feats");
					break;
				case "character_items":
					tableReferences.put("item_id", "equipments");
					break;
				case "character_skills":
					tableReferences.put("skill_id", "skills");
					break;
				case "character_spells":
					tableReferences.put("spell_id", "spells");
					break;
				default:
					break;
			}
		} else {
			//Reverse
			switch (currentTable) {
				case "ancestries":
					tableReferences.put("ancestry_id", "characters");
					break;
				case "character_weapons":
				case "character_armors":
					tableReferences.put("equipment_id", "equipments");
					break;
				case "classes":
					tableReferences.put("class_id", "character_classes");
					break;
				case "backgrounds":
					tableReferences.put("background_id", "characters");
					break;
				case "conditions":
					tableReferences.put("condition_id", "character_conditions");
					break;
				case "deities":
					tableReferences.put("deity_id", "characters");
					break;
				case "equipments":
					tableReferences.put("item_id", "character_items");
					break;
				case "feats":
					tableReferences.put("feat_id", "character_feats");
					break;
				case "skills":
					tableReferences.put("skill_id", "character_skills");
					break;
				case "spells":
					tableReferences.put("spell_id", "character_spells");
					break;
				default:
					break;
			}
		}

		return tableReferences;
	}
}

/*
 * Reads a JSON document from a content Uri, checks whether the first entry with a usable id
 * already exists, and imports its tables through GlobalHandler. checkImportData reads the whole
 * stream on the calling thread and returns the importCheck result for the first entry, in a
 * searchable table, that carries an id. importData reads the stream on a new thread, hands the
 * parsed object to insertJsonTables, and then finishes the activity on the UI thread, whether the
 * import succeeded or threw. Only top-level keys listed in DbTableTypes.searchTableNames are used,
 * plus "characters" when importing.
 */
package com.jalridor.pathfindertwo.content;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.jalridor.pathfindertwo.SplashScreenActivity;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.DbTableTypes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportHelper {

    /**
     * Walks every top-level key and skips those that are neither searchable tables nor
     * "characters". Character rows go to insertCharacterJsonData; all other rows go to
     * insertJsonData with the overwrite flag. A JSONException drops the rest of that table only,
     * and the loop moves on to the next key.
     */
    private void insertJsonTables(JSONObject json, boolean overwrite) {
        Iterator<String> tables = json.keys();
        JSONArray jTables;
        String tableType;
        int appId = 0;
        // Priority is kept across all keys and rows. Each positive id returned for a character
        // becomes the priority of the next one: the first is inserted with 0, and if it returns 12
        // the next is inserted with 12. A result of 0 or less leaves the priority unchanged.
        int priority = 0;
        GlobalHandler gh = new GlobalHandler();

        while (tables.hasNext()) {
            tableType = tables.next();
            if (Arrays.asList(DbTableTypes.searchTableNames).contains(tableType) ||
                    tableType.equals("characters")) {
                try {
                    jTables = json.getJSONArray(tableType);

                    // Iterate the entities array
                    for (int i = 0; i < jTables.length(); i++) {
                        JSONObject obj = jTables.getJSONObject(i);

                        if (tableType.equals("characters")) {
                            appId = (int) gh.insertCharacterJsonData(obj, priority);
                            if (appId > 0) {
                                priority = appId;
                            }
                        } else {
                            gh.insertJsonData(tableType, obj, overwrite);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false for a null Uri, a read or parse failure, or when no entry in a searchable
     * table has an id, app_id or web_id. Otherwise it stops at the first such entry that the key
     * and array loops reach.
     */
    public boolean checkImportData(android.content.Context appContext, android.net.Uri importFile) {
        // Checks the first entry carrying an id against the database.
        InputStream is = null;

        JSONArray jTables;
        JSONObject jTable;
        String tableType;

        if (importFile != null) {
            try {
                is = appContext.getContentResolver()
                        .openInputStream(importFile);

                StringBuilder buf = new StringBuilder();
                // If the resolver gives no stream, the buffer stays empty and the parse below
                // fails, so the method ends up returning false.
                if (is != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf8"), 8192);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buf.append(line + "\n");
                    }
                    reader.close();
                    is.close();
                }

                GlobalHandler gh = new GlobalHandler();
                JSONObject json = new JSONObject(String.valueOf(buf));
                Iterator<String> tables = json.keys();
                while (tables.hasNext()) {
                    tableType = tables.next();
                    if (Arrays.asList(DbTableTypes.searchTableNames).contains(tableType)) {
                        jTables = json.getJSONArray(tableType);

                        // Iterate the entities array
                        for (int i = 0; i < jTables.length(); i++) {
                            jTable = jTables.getJSONObject(i);

                            // Keys are tried in order id, app_id, web_id. Only web_id sets the
                            // last flag to true; for example {"app_id": 7} calls
                            // importCheck(table, 7, false). Entries with none of the three keys
                            // are skipped.
                            if (jTable.has("id")) {
                                return gh.importCheck(tableType, jTable.getInt("id"), false);
                            } else if (jTable.has("app_id")) {
                                return gh.importCheck(tableType, jTable.getInt("app_id"), false);
                            } else if (jTable.has("web_id")) {
                                return gh.importCheck(tableType, jTable.getInt("web_id"), true);
                            }

                        }
                    }
                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream when an exception skipped the close calls above.
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

    /**
     * Returns at once; the thread keeps the stream read and the database inserts off the caller's
     * thread. The caller's only sign of completion is the activity finishing.
     */
    public void importData(final Activity activity, final boolean overwrite, final Uri uri){
        new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = activity.getContentResolver()
                            .openInputStream(uri);

                    // A null stream ends the thread without finishing the activity, unlike the
                    // success and error paths.
                    if (is == null) return;
                    StringBuilder buf = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8192);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with a space instead of a newline, which JSON parsing
                        // treats as whitespace.
                        buf.append(line + " ");
                    }
                    is.close();
                    JSONObject json = new JSONObject(buf.toString());
                    insertJsonTables(json, overwrite);

                    // Finishing must run through runOnUiThread because it touches the activity
                    // from this worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SplashScreenActivity.finishActivity(activity);
                        }
                    });
                } catch (Exception e) {
                    // Catching Exception also covers runtime errors raised inside the handler
                    // inserts, and the activity is finished here as well.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SplashScreenActivity.finishActivity(activity);
                        }
                    });
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }.start();

    }
}

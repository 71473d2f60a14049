/*
 * Copies the app's SQLite database from a bundled asset into the app's database path, and uses a
 * stored integer preference to decide when the copy must be redone. The constructor records the
 * absolute file path in the static DBPATH, which other classes open directly, so a helper must be
 * constructed before they run. createDataBase checks the file and the preference. It then opens
 * and closes the database through the helper and overwrites the file with copyDatabase.
 * prepareForLoadData is a separate string helper.
 */
package com.jalridor.pathfindertwo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalridor.pathfindertwo.content.mPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbOpenHelper extends SQLiteOpenHelper{
    public static String DBNAME = "dndpf2.sandg";
    public static String DBPATH;
    private static int databaseVersion = 1;
    private final Context context;

    public DbOpenHelper(Context c) {
        super(c, DBNAME, null, databaseVersion);
        // DBPATH is static, so the most recently constructed helper sets the path every reader
        // sees.
        DBPATH = c.getDatabasePath(DBNAME).getAbsolutePath();
        context = c;
    }

    /**
     * Left empty because the tables and rows come from the copied asset, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

    }

    private boolean databaseExists() {
        File database = context.getDatabasePath(DBNAME);
        return database.exists();
    }

    private void copyDatabase() throws IOException {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = context.getAssets().open(DBNAME);
            myOutput = new FileOutputStream(DBPATH);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            // The marker is written only after the whole copy is flushed. If the copy fails, the
            // old marker stays and the next createDataBase copies again.
            mPrefs.setIntPref(this.context, "databaseupdate", 12349);
        } catch (IOException e) {
            e.printStackTrace();
            throw new Error("Error copying database");
        } finally {
            if (myInput != null) {
                myInput.close();
            }
            if (myOutput != null) {
                myOutput.close();
            }
        }
    }

    /**
     * Percent-encodes apostrophes, percent signs and hashes in one pass, so text that is already
     * encoded is encoded again rather than skipped. For example, it's 100% becomes it%27s 100%25.
     * It then turns quoted relative links made of word characters, such as "Spells.aspx?ID=5, into
     * absolute links on the fixed site written in the pattern.
     */
    public static String prepareForLoadData(String s) {
        StringBuilder builder = new StringBuilder(s.length()+100);
        for (char c: s.toCharArray()) {
            switch (c) {
                case '\'':
                    builder.append("%27");
                    break;
                case '%':
                    builder.append("%25");
                    break;
                case '#':
                    builder.append("%23");
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }
        return builder.toString().replaceAll("\\\"(\\w*?)\\.aspx\\?", "\"https://complete-reference.com/$1.aspx?");
    }

    public void createDataBase(Context c) {
        boolean dbExists = databaseExists();
        int database_update_number = mPrefs.getIntPref(c, "databaseupdate", 0);
        // Copy the bundled database when it is missing or outdated
        if (!dbExists || database_update_number != 12349) {
            // Opening through the helper creates the database file and its directory if they are
            // absent. The file is closed again so the copy can overwrite it.
            SQLiteDatabase db1 = this.getReadableDatabase();
            if (db1.isOpen()) {
                db1.close();
            }
            try {
                this.copyDatabase();
            } catch (IOException e) {
            }
        }
    }
}

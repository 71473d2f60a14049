package com.jalridor.pathfindertwo.content;

import android.content.Context;

import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that converts a db result to a json object and writes a json object to a file.
 */
public class ExportHelper {
    public ExportHelper() {
    }

    /**
     * Creates a file based on the JSONObject given. The content.pf2 is used as a placeholder name.
     * @param context the context used.
     * @param json the Json object passed
     * @return the file that holds the content, or null on failure
     */
    public File createJsonFile(Context context, JSONObject json){
        try {
            // Files go under the app's private files directory, in a "pf2" folder.
            File direct = new File(context.getFilesDir(), "pf2");
            if(!direct.exists()) {
                direct.mkdirs();
            }
            File file = new File(direct, "content.pf2");
            if (!file.exists()) {
                file.createNewFile();
                if(!file.createNewFile()){
                    file.delete();
                    file.createNewFile();
                }
            }

            // FileOutputStream truncates, so an existing content.pf2 is overwritten and never
            // appended to.
            FileOutputStream outputStream = (new FileOutputStream(file));
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            writer.append(json.toString());
            writer.close();
            outputStream.close();

            return file;
        } catch (Exception e){
            // Any failure, including I/O, is reported by returning null, so callers must check for
            // it.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gets the result from the db with the Global Handler and converts the result into a JSONObject
     * @param table the database table we want to query.
     * @param id the id of the entry in the database.
     * @return the JSONObject
     */
    public JSONObject prepareJsonExport(String table, Integer id){
        GlobalHandler globalHandler = new GlobalHandler();
        return prepareKnownJson(globalHandler.getById(table,id));
    }

    /**
     * Method that converts a Result set from a db into a JSONObject. The "id" key is exported as
     * "app_id". This can probably be improved.
     * @param result the column names and values of the entry
     * @return the JSONObject, or null on failure
     */
    public JSONObject prepareKnownJson(Map<String, String> result){
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : result.entrySet()) {
                String key = entry.getKey();
                // The database key "id" is renamed to "app_id"; all other column names pass
                // through unchanged.
                if (entry.getKey().equals("id")) {
                    key = "app_id";
                }
                // Values are put in as strings whatever the column type, and a null value removes
                // that key from the JSON.
                json.put(key, entry.getValue());
            }
            return json;
        } catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }
}

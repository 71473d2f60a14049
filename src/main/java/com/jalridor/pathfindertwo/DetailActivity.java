/*
 * Shows one database record, passed as a string map in the "item" extra, as themed HTML in a web
 * view, with a button that toggles the record's bookmark flag in its table. onCreate sets the
 * theme before inflating the layout, then builds the page from full_text. For the monsters table
 * it adds an image banner and starts MonsterImageChecker, whose HEAD request decides in
 * onPostExecute whether to show the image button or reload the page without the banner. Spells
 * with an action get their casting time annotated, and campaign records get an edit button that
 * opens EditorActivity.
 */
package com.jalridor.pathfindertwo;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jalridor.pathfindertwo.content.DarkModeHelper;
import com.jalridor.pathfindertwo.content.LollipopFixedWebView;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.DbOpenHelper;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An activity representing a single item detail screen.
 */
public class DetailActivity extends AppCompatActivity {
    /**
     * Label follows bookmarkState: "remove" when bookmarked, "add" otherwise.
     */
    public Button addBookmark;
    /**
     * Shows the record's type, or its name when type is null.
     */
    public TextView searchOnTable;
    private LollipopFixedWebView webView;
    /**
     * Full-screen monster picture, filled by Glide only after the HEAD check succeeds, and shown
     * or hidden together with closeFullScreenButton.
     */
    private ImageView monsterImage;
    /**
     * Made visible only in onPostExecute when the monster image exists.
     */
    private Button imageButton;
    private Button closeFullScreenButton;
    /**
     * Record fields by column name; the keys read are table, id, name, type, full_text, bookmark
     * and action.
     */
    private Map<String, String> item;
    /**
     * 1 when bookmarked, 0 when not; set from the item's "bookmark" value and flipped on each
     * click that has an id.
     */
    private int bookmarkState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pref "0" maps to 1 and "1" to 2; any other value keeps 1, so only "1" selects the dark
        // style.
        int theme = 1;
        switch (mPrefs.getStringPref(this, "pref_theme", "0")) {
            case "0":
                theme = 1;
                break;
            case "1":
                theme = 2;
                break;
        }

        // The theme has to be set before setContentView so the inflated views pick it up.
        switch (theme) {
            case 2:
                super.setTheme(R.style.AppDarkTheme);
                break;
            default:
                super.setTheme(R.style.AppTheme);
        }

        try {
            // The extra must hold a HashMap of strings; the cast does not check the entries.
            item = (HashMap<String, String>) getIntent().getSerializableExtra("item");
        } catch (Exception e) {
        }


        setContentView(R.layout.activity_item_detail);
        setTitle(item.get("table"));

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        searchOnTable = findViewById(R.id.txtClickables);

        if (item.get("type") != null) {
            searchOnTable.setText(item.get("type"));
        } else {
            searchOnTable.setText(item.get("name"));
        }

        addBookmark = findViewById(R.id.btnAdd);

        imageButton = findViewById(R.id.btnImage);
        monsterImage = findViewById(R.id.monsterImage);
        closeFullScreenButton = findViewById(R.id.btnCloseFullScreen);

        // Only the exact string "1" counts as bookmarked; null, "0" or any other value gives state
        // 0.
        if (item.get("bookmark") != null && item.get("bookmark").equals("1")) {
            bookmarkState = 1;
            addBookmark.setText(getString(R.string.removebookmark));
        } else {
            bookmarkState = 0;
            addBookmark.setText(getString(R.string.addbookmark));
        }
        addBookmark.setOnClickListener(view -> {

            GlobalHandler globalHandler = new GlobalHandler();

            ContentValues values = new ContentValues();
            String table = "";

            if (item.get("table") != null) {
                table = item.get("table");
            }
            // Without an id the click does nothing: no toggle, no pref write, no database update.
            if (item.get("id") != null) {
                // The id must be a decimal integer string for parseInt.
                int id = Integer.parseInt(item.get("id"));
                // Flip the state, e.g. state 1 writes bookmark 0 and relabels the button "add".
                if (bookmarkState == 1) {
                    bookmarkState = 0;
                    values.put("bookmark", 0);
                    addBookmark.setText(getString(R.string.addbookmark));

                } else {
                    bookmarkState = 1;
                    values.put("bookmark", 1);
                    addBookmark.setText(getString(R.string.removebookmark));
                }

                // The id is stored in pref "bookmarkId" on every toggle, even when no table is
                // known and nothing is written.
                mPrefs.setStringPref(getApplicationContext(), "bookmarkId", item.get("id"));
                // The row is written only when a table name is present; state and label still flip
                // otherwise.
                if (!table.equals("")) {
                    globalHandler.update(table, values, id);

                }
            }
        });

        //pressing the button hides the imageview
        closeFullScreenButton.setOnClickListener(view -> {
            // Closing hides the picture and this button, while imageButton stays visible to reopen
            // it.
            closeFullScreenButton.setVisibility(View.GONE);
            monsterImage.setVisibility(View.GONE);
        });

        //pressing the button will make the imageview VISIBLE
        imageButton.setOnClickListener(view -> {
            monsterImage.setVisibility(View.VISIBLE);
            closeFullScreenButton.setVisibility(View.VISIBLE);
        });
        Button editButton = findViewById(R.id.btnEdit);
        editButton.setOnClickListener(view -> {
            // Fields are passed as their raw strings; id stays a string here.
            Intent intent = new Intent(getApplicationContext(), EditorActivity.class);
            intent.putExtra("table", item.get("table"));
            intent.putExtra("name", item.get("name"));
            intent.putExtra("full_text", item.get("full_text"));
            intent.putExtra("id", item.get("id"));
            startActivity(intent);
        });

        // Only the campaign table makes the edit button visible here; for others it keeps its
        // layout visibility.
        if (item.get("table") != null) {
            if (item.get("table").equals("campaign")) {
                editButton.setVisibility(View.VISIBLE);
            }
        }
        webView = findViewById(R.id.web_detail);
        // Fully transparent ARGB, so the theme background shows behind the page.
        webView.setBackgroundColor(0x00000000);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setLinkHandle(this);
        // Stays empty for every table but monsters, so the body then holds only the description.
        String imageUrl = "";
        String descrFull = item.get("full_text");

        if ((item.get("table") != null) && item.get("table").equals("monsters")) {
            // Banner with the monster PNG named by id at the right, fading to white downward; the
            // -100px bottom margin pulls the text up into the 220px banner.
            imageUrl = "<div style='background-image: linear-gradient(to bottom, rgba(255, 255, 255, 0), rgba(255, 255, 255, 1)), url(\"https://images.example/assets/monsters/" + item.get("id") + ".png\");width: 100%;height:220px;background-repeat: no-repeat;\n" +
                    "background-position: center right;\n" +
                    "background-size: contain;margin-bottom:-100px;'></div>";
            // The gradient fades to black instead when pref is "1", or, for other pref values,
            // when the system reports dark mode.
            if (mPrefs.getStringPref(this, "pref_theme", "0").equals("1")) {
                imageUrl = "<div style='background-image: linear-gradient(to bottom, rgba(0, 0, 0, 0), rgba(0, 0, 0, 1)), url(\"https://images.example/assets/monsters/" + item.get("id") + ".png\");width: 100%;height:220px;background-repeat: no-repeat;\n" +
                        "background-position: center right;\n" +
                        "background-size: contain;margin-bottom:-100px;'></div>";
            } else {
                if (DarkModeHelper.isDarkMode(this)) {
                    imageUrl = "<div style='background-image: linear-gradient(to bottom, rgba(0, 0, 0, 0), rgba(0, 0, 0, 1)), url(\"https://images.example/assets/monsters/" + item.get("id") + ".png\");width: 100%;height:220px;background-repeat: no-repeat;\n" +
                            "background-position: center right;\n" +
                            "background-size: contain;margin-bottom:-100px;'></div>";
                }
            }
            // The check runs in the background while the page below loads with the banner;
            // onPostExecute may replace it.
            new MonsterImageChecker().execute("https://images.example/assets/monsters/" + item.get("id") + ".png");
        }

        String css = DarkModeHelper.getCSSForTheme(this.getApplicationContext());
        // Annotation applies only to spells whose item has an action key; a null action leaves the
        // text unchanged.
        if (item.containsKey("table") && item.get("table").equals("spells") && item.containsKey("action")) {

            if (item.get("action") != null) {
                // The text after the first "Cast</b>" up to the next tag gets the action appended,
                // e.g. " 2 actions" becomes " 2 actions (two)". Only that piece changes, not the
                // same text elsewhere in the description.
                Pattern p = Pattern.compile("Cast<\\/b>(.*?)<");
                Matcher m = p.matcher(descrFull);
                // Only the first match is changed; with no "Cast</b>" the description stays as is.
                if (m.find()) {
                    String castingtime = m.group(1) + " (" + item.get("action") + ")";
                    // Splicing at group 1's start and end keeps the text before and after the
                    // match intact.
                    descrFull = descrFull.substring(0, m.start(1)) + castingtime + descrFull.substring(m.end(1));
                }
            }
        }

        // The greedy pattern removes from the first <style> to the last </style>; a null full_text
        // gives an empty body.
        String html = "<html>" + css + "<body>" + imageUrl + (descrFull != null ? descrFull.replaceFirst("<style>[\\S\\s]*<\\/style>", "") : "") + "</body></html>";
        // The same prepareForLoadData step runs on the reload in onPostExecute.
        html = DbOpenHelper.prepareForLoadData(html);
        // UTF-8 here matches the default text encoding set on the settings above.
        webView.loadData(html, "text/html; charset=utf-8", "utf-8");
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // respond to menu item selection
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up finishes this activity, returning to the one below it in the back stack.
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Indicate that the menu has been created
        return true;
    }

    /**
     * Checks with a HEAD request whether the monster image URL answers 200, then updates the UI on
     * the main thread.
     */
    private class MonsterImageChecker extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // This setting is static and applies to every HttpURLConnection in the process; a
                // 3xx reply is not followed and counts as missing.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con =
                        (HttpURLConnection) new URL(params[0]).openConnection();
                // HEAD asks only for the status, not the image bytes.
                con.setRequestMethod("HEAD");
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                // Any URL, network or I/O error counts as a missing image.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the image button appears and Glide loads the same URL into the still
            // hidden monsterImage.
            if (result) {
                imageButton.setVisibility(View.VISIBLE);
                Glide.with(DetailActivity.this).load
                        ("https://images.example/assets/monsters/" + item.get("id") + ".png").into(monsterImage);
            } else {
                String css = DarkModeHelper.getCSSForTheme(DetailActivity.this.getApplicationContext());
                // This reload leaves out the banner and the casting time added in onCreate. A null
                // full_text gives an empty body, as in onCreate.
                String html = "<html>" + css + "<body>" + (item.get("full_text") != null ? item.get("full_text").replaceFirst("<style>[\\S\\s]*<\\/style>", "") : "") + "</body></html>";
                webView.loadData(DbOpenHelper.prepareForLoadData(html), "text/html; charset=utf-8", "utf-8");
            }
        }
    }


}

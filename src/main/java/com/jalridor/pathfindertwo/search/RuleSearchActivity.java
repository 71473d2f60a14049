/*
 * Builds a search screen that turns the typed name into a LIKE clause and its argument, then hands
 * them to ListActivity as intent extras together with the table, title and item type. onCreate
 * applies the saved theme and inflates the layout. It then wires the search button, the keyboard's
 * search action and the bookmarks button. Both buttons fill the same five extras: "title",
 * "table", "itemType", "like" and "string_array". The action bar's up arrow closes the screen.
 */
package com.jalridor.pathfindertwo.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.ListActivity;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.DbTableTypes;

import java.util.ArrayList;

/**
 * Search screen for rules, the rows of the "traits" table. The name field is the only filter.
 */
public class RuleSearchActivity extends AppCompatActivity {
    /**
     * Traits have no item type of their own (ItemTypes and DbTableTypes.tableTypes list none), so
     * both intents send ListActivity's own default, -1, and the rows show their name and source.
     */
    private static final int RULES_ITEM_TYPE = -1;

    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the views are inflated with it. A value of "1"
        // picks the dark theme, and any other value, including the default "0", picks AppTheme.
        switch (mPrefs.getStringPref(RuleSearchActivity.this, "pref_theme", "0")) {
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.activity_search_rule);
        setTitle(R.string.search_rule);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        nameEditText = findViewById(R.id.editName);

        final Button searchButton = findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String like = "";
                ArrayList<String> rule = new ArrayList<>();
                String name = nameEditText.getText().toString();
                // An empty name leaves like as "" and the argument list empty, so ListActivity
                // lists every rule.
                if (!(name.length() == 0)) {
                    // Wrapping the text in % makes a substring match: "flat" becomes "%flat%" and
                    // matches any name containing "flat". The clause built on the next line holds
                    // one ?, which pairs with this single list entry.
                    rule.add("%" + name + "%");
                    like = DbColumnTypes.NAME + " LIKE " + "?";
                }

                Intent intent = new Intent();
                intent.putExtra("title", "Rules");
                intent.putExtra("table", DbTableTypes.TRAITS);
                intent.putExtra("itemType", RULES_ITEM_TYPE);
                intent.putExtra("like", like);
                intent.putExtra("string_array", rule);
                intent.setClass(RuleSearchActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });

        // The keyboard's search action reuses the button's click, so both paths build the same
        // intent. Other actions return false and are left to the default handling.
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });

        final Button bookmarksButton = findViewById(R.id.btnBookmarks);
        bookmarksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> items = new ArrayList<>();
                // Matches any row whose BOOKMARK column contains "1", passed as a bound argument.
                String like = DbColumnTypes.BOOKMARK + " LIKE " + "?";
                items.add("%1%");
                Intent intent = new Intent();
                intent.putExtra("title", "Bookmarks");
                intent.putExtra("table", DbTableTypes.TRAITS);
                intent.putExtra("itemType", RULES_ITEM_TYPE);
                intent.putExtra("like", like);
                intent.putExtra("string_array", items);
                intent.setClass(RuleSearchActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returning true without adding items gives a menu with no entries. The up arrow is still
     * delivered to onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow enabled in onCreate. finish() returns to the screen
        // below instead of starting a new one.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

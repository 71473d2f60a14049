/*
 * Builds a domain search screen with only a name filter. Its search and bookmarks buttons each
 * build a LIKE clause and an argument list, and start ListActivity on the domains table with those
 * as Intent extras. A search action from the keyboard runs the same code as the search button.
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
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.util.ArrayList;

public class DomainSearchActivity extends AppCompatActivity {
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the theme before setContentView lets the layout inflate with it. Only "1"
        // selects the dark theme.
        switch (mPrefs.getStringPref(DomainSearchActivity.this, "pref_theme", "0")) {
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.activity_search_domains);
        setTitle(R.string.search_domain);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        nameEditText = findViewById(R.id.editName);

        final Button searchButton = findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String like="";
                // Holds at most one bound value here, matching the single ? that the name branch
                // may add.
                ArrayList<String> domain = new ArrayList<>();
                String name = nameEditText.getText().toString();
                // Typing fire sets like to NAME LIKE ? and domain to [%fire%], so fire matches
                // anywhere in the name. An empty field leaves like as "" and the list empty.
                if (!(name.length() == 0)) {
                    domain.add("%" + name + "%");
                    like = DbColumnTypes.NAME + " LIKE " + "?";
                }

                Intent intent = new Intent();
                intent.putExtra("title", "Domains");
                intent.putExtra("table", "domains");
                intent.putExtra("itemType", ItemTypes.DOMAINS_TYPES);
                intent.putExtra("like", like);
                intent.putExtra("string_array", domain);
                intent.setClass(DomainSearchActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });

        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The IME search key triggers the same click logic as the button. Other editor
                // actions return false and are not consumed.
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
                // A single fixed condition. %1% matches any bookmark value that contains a 1.
                String like = DbColumnTypes.BOOKMARK + " LIKE " + "?";
                items.add("%1%");
                Intent intent = new Intent();
                intent.putExtra("title", "Bookmarks");
                intent.putExtra("table", "domains");
                intent.putExtra("itemType", ItemTypes.DOMAINS_TYPES);
                intent.putExtra("like", like);
                intent.putExtra("string_array", items);
                intent.setClass(DomainSearchActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow's android.R.id.home closes this screen. Every other item goes to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

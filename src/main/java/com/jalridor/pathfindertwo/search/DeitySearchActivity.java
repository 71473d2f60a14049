/*
 * Builds a deity search screen: a name field and two alignment spinners become a LIKE clause and a
 * list of bound arguments. The search listener adds one condition per filled filter, and firstLike
 * decides whether a condition starts the clause or is joined with AND. The clause, the arguments,
 * the deities table and the item type then go to ListActivity as Intent extras. The keyboard's
 * search action reuses that listener, and the bookmarks button sends a fixed bookmark clause
 * instead.
 */
package com.jalridor.pathfindertwo.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.ListActivity;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.types.AlignmentTypes;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.util.ArrayList;

public class DeitySearchActivity extends AppCompatActivity {
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so the layout is inflated with it. A
        // stored "1" picks the dark theme; any other value, including the default "0", picks
        // AppTheme.
        switch (mPrefs.getStringPref(DeitySearchActivity.this, "pref_theme", "0")) {
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.activity_search_deity);
        setTitle(R.string.search_deity);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        nameEditText = findViewById(R.id.editName);

        // Both spinners use the same alignment array. The click handler treats a selection equal
        // to "All" as adding no condition.
        final String[] alignments = AlignmentTypes.ALIGNMENTS_ALL;
        ArrayAdapter<String> alignAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, alignments);
        final Spinner alignSpinner = findViewById(R.id.alignSpinner);
        alignAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alignSpinner.setAdapter(alignAdapter);

        final String[] followerAlignments = AlignmentTypes.ALIGNMENTS_ALL;
        ArrayAdapter<String> followerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, followerAlignments);
        final Spinner followerSpinner = findViewById(R.id.followerSpinner);
        followerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        followerSpinner.setAdapter(followerAdapter);

        final Button searchButton = findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String like = "";
                // firstLike stays true until a condition is written. The first condition then
                // replaces the empty string, and later ones are appended with AND.
                boolean firstLike= true;
                // Holds the bound values in the same order as the ? placeholders in like. Each
                // branch adds its value and its placeholder together, so the two stay aligned.
                ArrayList<String> items = new ArrayList<>();
                String name = nameEditText.getText().toString();
                // An empty name adds nothing. Otherwise the text is wrapped in %, so typing sun
                // with both spinners on All gives NAME LIKE ? with the arguments [%sun%].
                if (!(name.length() == 0)) {
                    items.add("%" + name + "%");
                    like = DbColumnTypes.NAME + " LIKE " + "?";
                    firstLike = false;

                }
                String align = alignSpinner.getSelectedItem().toString();
                if (!align.equals("All"))  {
                    items.add("%" + align + "%");
                    if (firstLike){
                        like = DbColumnTypes.ALIGNMENT + " LIKE " + "?  ";
                        firstLike = false;
                    } else {
                        like += " AND " + DbColumnTypes.ALIGNMENT + " LIKE ? ";

                    }
                }

                String follower = followerSpinner.getSelectedItem().toString();
                // When the name and both spinners are set, the clause ends up as NAME LIKE ? AND
                // ALIGNMENT LIKE ? AND FOLLOWER_ALIGNMENTS LIKE ? with three arguments in that
                // order.
                if (!follower.equals("All"))  {
                    items.add("%" + follower + "%");
                    if (firstLike){
                        like = DbColumnTypes.FOLLOWER_ALIGNMENTS + " LIKE " + "?";
                        firstLike = false;
                    } else {
                        like += " AND " + DbColumnTypes.FOLLOWER_ALIGNMENTS + " LIKE ? ";

                    }

                }
                // If no filter was set, like is still "" and items is empty, and both are sent
                // unchanged.
                Intent intent = new Intent();
                intent.putExtra("title", "Deities");
                intent.putExtra("table", "deities");
                intent.putExtra("itemType", ItemTypes.DEITIES_TYPES);
                intent.putExtra("like", like);
                intent.putExtra("string_array", items);
                intent.setClass(DeitySearchActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });

        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed and forwarded to the search
                // button. Returning false for other actions leaves them to default handling.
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
                // The pattern %1% matches any bookmark value that contains the character 1.
                String like = DbColumnTypes.BOOKMARK + " LIKE " + "?";
                items.add("%1%");
                Intent intent = new Intent();
                intent.putExtra("title", "Bookmarks");
                intent.putExtra("table", "deities");
                intent.putExtra("itemType", ItemTypes.DEITIES_TYPES);
                intent.putExtra("like", like);
                intent.putExtra("string_array", items);
                intent.setClass(DeitySearchActivity.this, ListActivity.class);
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

        // The up arrow enabled in onCreate arrives as android.R.id.home and simply finishes this
        // screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

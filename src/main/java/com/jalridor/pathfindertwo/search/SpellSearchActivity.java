package com.jalridor.pathfindertwo.search;

import android.content.Intent;
import android.os.Build;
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

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.ListActivity;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.DbTableTypes;
import com.jalridor.pathfindertwo.types.IntentItemTypes;
import com.jalridor.pathfindertwo.types.IntentTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.util.ArrayList;

/**
 * Search spell activity
 * This class open the search page for the spells and try to launch the ListActivity with the
 * result.
 */
public class SpellSearchActivity extends AppCompatActivity {
    /**
     * Kept as a field so the editor-action listener and the search click handler read the same
     * view.
     */
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get saved theme from shared prefs; anything but "1" uses the default theme
        final String theme = mPrefs.getStringPref(this, "pref_theme", "0");
        // Any stored value other than "1", including a missing preference, falls through to the
        // light theme.
        switch (theme) {
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
            case "0":
            default:
                setTheme(R.style.AppTheme);
                break;
        }

        // Set the layout to this activity
        setContentView(R.layout.activity_search_spells);

        // Set the title to that of the search item
        setTitle(R.string.search_spells);

        // Retrieve the ActionBar object from the activity
        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar returns null when the theme has no action bar, so the up button is
        // only shown when one exists.
        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(true);

            // Display the "up" button on the action bar
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Get a instance of GlobalHandler to retrieve de spinner data
        GlobalHandler globalHandler = new GlobalHandler();

        // Get all the view items
        nameEditText = findViewById(R.id.editName);

        // Set up the Spinner for the Types
        String[] types = globalHandler.selectDistinctName(DbTableTypes.SPELLS_TABLE,
                "type", "type");
        // Get the id from the xml
        final Spinner typeSpinner = findViewById(R.id.typeSpinner);
        // Spinner Drop down elements
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, types);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);
        // Attaching the adapter to the spinner
        typeSpinner.setAdapter(dataAdapter);

        // Set up the Spinner for the Rarity
        String[] rarity = globalHandler.selectDistinctName(DbTableTypes.SPELLS_TABLE,
                "rarity", "rarity");
        // Get the id from the xml
        final Spinner raritySpinner = findViewById(R.id.raritySpinner);
        // Spinner Drop down elements
        dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, rarity);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);
        // Attaching the adapter to the spinner
        raritySpinner.setAdapter(dataAdapter);

        // Set up the Spinner for the School
        String[] school = globalHandler.selectDistinctName(DbTableTypes.SPELLS_TABLE,
                "school", "school");
        // Get the id from the xml
        final Spinner schoolSpinner = findViewById(R.id.schoolSpinner);
        // Spinner Drop down elements
        dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, school);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);
        // Attaching the adapter to the spinner
        schoolSpinner.setAdapter(dataAdapter);

        // Set up the Spinner for the Source
        String[] source = globalHandler.selectDistinctSources(DbTableTypes.SPELLS_TABLE,
                "source", "source");
        // Get the id from the xml
        final Spinner sourceSpinner = findViewById(R.id.sourceSpinner);
        // Spinner Drop down elements
        dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, source);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);
        // Attaching the adapter to the spinner
        sourceSpinner.setAdapter(dataAdapter);

        // Search Button click listener
        Button searchButton = findViewById(R.id.btnSearch);
        // Builds a WHERE fragment and a matching argument list; the number of "?" marks must equal
        // the number of arguments, in the same order.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {

                // Flag tor not adding then 'and'
                boolean empty = true;
                // Stays empty when no filter is set, so the list screen receives an empty
                // selection string and an empty argument list.
                String query = "";
                ArrayList<String> arrayQueryString = new ArrayList<>();

                // Get the text that the user typed into the name filter.
                String fullText = nameEditText.getText().toString();
                // The typed text is wrapped in % so it matches anywhere in the name, e.g. "fire"
                // becomes "%fire%".
                if (!fullText.isEmpty()) {
                    arrayQueryString.add("%" + fullText + "%");
                    empty = false;
                    query += "name LIKE ?";
                }

                // Get the selected type
                String type = typeSpinner.getSelectedItem().toString();
                // "All" is the unfiltered choice; any other spinner value adds one LIKE clause and
                // one argument.
                if (!(type.equals("All"))) {
                    arrayQueryString.add("%" + type + "%");

                    // The first clause gets no AND prefix; later ones are joined with AND, e.g.
                    // name plus type gives "name LIKE ? AND type LIKE ? ".
                    if (empty) {
                        empty = false;
                        query += " type LIKE ?";
                    } else {
                        query += " AND type LIKE ? ";
                    }
                }

                // Same pattern as type: a clause is only added when something other than "All" is
                // chosen.
                String rarity = raritySpinner.getSelectedItem().toString();
                if (!(rarity.equals("All"))) {
                    arrayQueryString.add(rarity);

                    if (empty) {
                        empty = false;
                        query += " rarity LIKE ?  ";
                    } else {
                        query += " AND rarity LIKE ? ";
                    }
                }

                // The empty flag is not updated after school; the source clause below checks the
                // query itself.
                String school = schoolSpinner.getSelectedItem().toString();
                if (!(school.equals("All"))) {
                    arrayQueryString.add("%" + school + "%");

                    if (empty) {
                        query += " school LIKE ?  ";
                    } else {
                        query += " AND school LIKE ? ";
                    }
                }

                // The source book, matched like the other filters.
                String source = sourceSpinner.getSelectedItem().toString();
                if (!(source.equals("All"))) {
                    arrayQueryString.add("%" + source + "%");
                    query += query.isEmpty() ? " source LIKE ?" : " AND source LIKE ? ";
                }

                Intent intent = new Intent();
                intent.putExtra(IntentItemTypes.title, "Spells");
                intent.putExtra(IntentTypes.TABLE, DbTableTypes.SPELLS_TABLE);
                // Add the item type as extra to the intent
                intent.putExtra(IntentTypes.ITEM_TYPE, ItemTypes.SPELLS_TYPES);

                // Add the query and its arguments as extras to the intent
                intent.putExtra(IntentTypes.LIKE, query);
                // The arguments are passed as an ArrayList in the order their clauses were
                // appended.
                intent.putExtra(IntentTypes.STRING_ARRAY, arrayQueryString);
                // Start the new activity
                intent.setClass(SpellSearchActivity.this, ListActivity.class);
                // The list activity runs the query; this screen stays on the back stack so the
                // search can be changed.
                startActivity(intent);
            }
        });

        // Create the bookmark button and add the listeners
        Button bookmarkButton = findViewById(R.id.btnBookmarks);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bookmarked rows are matched with a LIKE on "%1%", so any bookmark value
                // containing a 1 counts as bookmarked.
                String query = "bookmark LIKE ?";

                ArrayList<String> arrayQueryString = new ArrayList<>();
                arrayQueryString.add("%1%");

                Intent intent = new Intent();
                intent.putExtra(IntentItemTypes.title, "Bookmark");
                intent.putExtra(IntentTypes.TABLE, DbTableTypes.SPELLS_TABLE);
                // Add the item type as extra to the intent
                intent.putExtra(IntentTypes.ITEM_TYPE, ItemTypes.SPELLS_TYPES);

                intent.putExtra(IntentTypes.LIKE, query);
                intent.putExtra(IntentTypes.STRING_ARRAY, arrayQueryString);
                // Start the new activity
                intent.setClass(SpellSearchActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });

        // Add a listener to the name so we can search by pressing enter on the keyboard
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the keyboard search action triggers a search; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes this screen instead of navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added to the action bar
        return true;
    }
}

/*
 * Builds the background search screen, where four optional filters are combined into one SQL LIKE
 * condition for ListActivity: a typed name, a first ability, a second ability and a source. The
 * ability and source spinners are filled from distinct values in the backgrounds table. On search,
 * each filter that is set and not "All" appends one clause and one "%value%" argument, in the same
 * order. nothingProvided decides whether a clause starts the condition or is joined with AND. The
 * bookmarks button bypasses the filters and sends a fixed bookmark condition on the same table.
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
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.util.ArrayList;

/*******************************************************
 *
 * Activity that handles the searching for backgrounds
 *
 */

public class BackgroundSearchActivity extends AppCompatActivity {

    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String theme = mPrefs.getStringPref(this, "pref_theme", "0");

        // used for theme-tracking
        switch(theme){
            // default falls through to case "0", so only the exact value "1" selects the dark
            // theme. Calling setTheme before setContentView is what lets the layout inflate with
            // that theme.
            default:
            case "0":
                setTheme(R.style.AppTheme);
                break;
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
        }

        setContentView(R.layout.activity_search_background);
        setTitle(R.string.search_background);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //initialize databasehandler
        GlobalHandler handler = new GlobalHandler();

        nameEditText = findViewById(R.id.editName);
        // initialize the drop down lists
        ArrayAdapter<String> adapter;

        //get our arrays
        String[] categories = handler.selectDistinctName("backgrounds", DbColumnTypes.ABILITY_ONE, DbColumnTypes.ABILITY_ONE);

        //spinner for categories
        final Spinner spinner;
        // Filled from the distinct first-ability values. The selected text later becomes a
        // substring pattern on that same column.
        spinner = findViewById(R.id.ability1Spinner);
        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        //get our arrays
        String[] categories1 = handler.selectDistinctName("backgrounds", DbColumnTypes.ABILITY_TWO, DbColumnTypes.ABILITY_TWO);

        //spinner for categories
        final Spinner spinnerTwo;
        // Filled from the distinct second-ability values, and filtered independently of the
        // first-ability spinner.
        spinnerTwo = findViewById(R.id.ability2Spinner);
        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, categories1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTwo.setAdapter(adapter);

        //get our arrays
        String[] source = handler.selectDistinctSources("backgrounds", DbColumnTypes.SOURCE, DbColumnTypes.SOURCE);

        //spinner for sources
        final Spinner spinnerThree;
        // The source list uses its own lookup method. As with the other spinners, choosing "All"
        // adds no condition.
        spinnerThree = findViewById(R.id.sourceSpinner);
        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, source);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerThree.setAdapter(adapter);

        //find the button
        final Button searchButton = findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //we  reset the variables
                ArrayList<String> selectionArguments = new ArrayList<>();
                boolean nothingProvided = true;
                String likeQuery = "";
                String keyword = nameEditText.getText().toString();

                //if we provided a keyword, we want to search that
                if (keyword.length() != 0) {
                    // The keyword is wrapped as "%keyword%", so LIKE matches it anywhere in the
                    // name. Any % or _ the user types also acts as a wildcard.
                    selectionArguments.add("%" + keyword + "%");
                    likeQuery = DbColumnTypes.NAME + " LIKE ?";
                    nothingProvided = false;
                }

                String tempString = spinner.getSelectedItem().toString();
                //we do it again and again
                if (!tempString.equals("All")){
                    selectionArguments.add("%" +tempString + "%");
                    // Until some clause exists, a new clause replaces the empty string; afterwards
                    // it is appended with AND. Clearing nothingProvided here is what makes the
                    // next two filters join with AND rather than overwrite this one.
                    if(nothingProvided){
                        likeQuery = DbColumnTypes.ABILITY_ONE + " LIKE ?";
                        nothingProvided = false;
                    }
                    else {
                        likeQuery += " AND " + DbColumnTypes.ABILITY_ONE + " LIKE ? ";
                        nothingProvided = false;
                    }
                }

                tempString = spinnerTwo.getSelectedItem().toString();
                //we do it again and again
                if (!tempString.equals("All")){
                    selectionArguments.add("%" +tempString + "%");
                    // Same pattern for the second ability. With only the two ability spinners set
                    // to "A" and "B", the result is ABILITY_ONE LIKE ? AND ABILITY_TWO LIKE ? with
                    // arguments ["%A%", "%B%"].
                    if(nothingProvided){
                        likeQuery = DbColumnTypes.ABILITY_TWO + " LIKE ?";
                        nothingProvided = false;
                    }
                    else {
                        likeQuery += " AND " + DbColumnTypes.ABILITY_TWO + " LIKE ? ";
                    }
                }

                tempString = spinnerThree.getSelectedItem().toString();
                //and again and again
                if (!tempString.equals("All")){
                    selectionArguments.add("%" +tempString + "%");
                    // Source is the last filter. With all four set, the condition holds four "?"
                    // marks joined by AND and the list holds four arguments in name, ability one,
                    // ability two, source order. With none set, likeQuery is "" and the list is
                    // empty.
                    if(nothingProvided){
                        likeQuery = DbColumnTypes.SOURCE + " LIKE ?";
                        nothingProvided = false;
                    }
                    else {
                        likeQuery += " AND " + DbColumnTypes.SOURCE + " LIKE ? ";
                    }
                }

                //we create our objects to pass them to the list activity
                Intent listIntent = new Intent();
                listIntent.putExtra("title", "Backgrounds");
                listIntent.putExtra("table", "backgrounds");
                listIntent.putExtra("like", likeQuery);
                // The argument list is sent as a Serializable extra beside the "like" text. Both
                // must be read back under these same keys.
                listIntent.putExtra("string_array", selectionArguments);
                listIntent.putExtra("itemType", ItemTypes.BACKGROUND_TYPES);
                listIntent.setClass(BackgroundSearchActivity.this, ListActivity.class);
                startActivity(listIntent);

            }
        });

        // The keyboard's search key triggers the search button's listener, so typing a name and
        // pressing search equals tapping the button. Returning false for other actions keeps their
        // default handling.
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchButton.callOnClick();
                    handled = true;
                }
                return  handled;
            }
        });

        Button bookmarksButton = findViewById(R.id.btnBookmarks);
        bookmarksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> tempArrayList = new ArrayList<String>();
                String likeQuery = DbColumnTypes.BOOKMARK + " LIKE ?";
                // String concatenation turns the int 1 into the pattern "%1%", which matches any
                // bookmark value containing a 1.
                tempArrayList.add("%" + 1 + "%");
                Intent listIntent = new Intent();
                listIntent.putExtra("title", "Bookmarks");
                listIntent.putExtra("table", "backgrounds");
                listIntent.putExtra("itemType", ItemTypes.BACKGROUND_TYPES);
                listIntent.putExtra("like", likeQuery);
                listIntent.putExtra("string_array", tempArrayList);
                listIntent.setClass(BackgroundSearchActivity.this, ListActivity.class);
                startActivity(listIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the up arrow enabled in onCreate by finishing, which returns to the previous
        // activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the menu stays empty.
        return true;
    }
}

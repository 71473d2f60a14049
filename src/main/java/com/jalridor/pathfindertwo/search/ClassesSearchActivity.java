/*
 * Builds the class search screen: it applies the saved theme, fills a source drop-down from the
 * classes table, and converts the typed name and chosen source into a SQL LIKE condition plus an
 * ordered argument list. The search button, also triggered by the keyboard's search key, starts
 * ListActivity with that condition, the table name and the item type. The bookmarks button starts
 * the same list screen with a fixed bookmark condition instead. The "?" marks in the condition and
 * the entries in the argument list are built in step, so they always match in number and order.
 */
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
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.util.ArrayList;

/*****************************************************************************
 *
 * Activity that handles the searching for classes
 *
 */

public class ClassesSearchActivity extends AppCompatActivity {

    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String theme = mPrefs.getStringPref(this, "pref_theme", "0");

        // used for theme-tracking
        switch(theme){
            // The fall-through from default into case "0" makes every value except "1" use the
            // light theme. setTheme must come before setContentView for the layout to inflate with
            // it.
            default:
            case "0":
                setTheme(R.style.AppTheme);
                break;
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
        }

        setContentView(R.layout.activity_search_class);
        setTitle(R.string.search_class);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        nameEditText = findViewById(R.id.editName);

        //initialize the drop down list
        GlobalHandler databaseHandler = new GlobalHandler();
        // Distinct source values from the classes table populate the spinner. Selecting the "All"
        // entry means no source filter.
        String[] source = databaseHandler.selectDistinctSources("classes", DbColumnTypes.SOURCE, DbColumnTypes.SOURCE);

        //spinner for sources
        final Spinner spinner;
        // Declared final so the anonymous click listener can read its selection.
        spinner = findViewById(R.id.sourceSpinner);
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, source);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        final Button searchButton = findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            // RequiresApi only tells lint that this method expects API level O (26) or newer. It
            // adds no runtime check, so the body runs on any device that calls it.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onClick(View v) {
                // Rebuilt per click. Arguments are added in the same order as their "?"
                // placeholders, which positional binding relies on.
                ArrayList<String> selectionArguments = new ArrayList<>();
                boolean nothingProvided = true;
                String likeQuery = "";
                String keyword = nameEditText.getText().toString();

                //if we provided a keyword, we want to search that
                if (keyword.length() != 0) {
                    // "%keyword%" makes the name match anywhere, e.g. "ranger" finds any name
                    // containing ranger.
                    selectionArguments.add("%" + keyword + "%");
                    likeQuery = DbColumnTypes.NAME + " LIKE ?";
                    nothingProvided = false;
                }

                String tempString = spinner.getSelectedItem().toString();
                //we do it again and again
                if (!tempString.equals("All")){
                    selectionArguments.add("%" +tempString + "%");
                    // With no keyword, the source test is the whole condition; otherwise it is
                    // joined with AND. Keyword "k" plus source "S" gives NAME LIKE ? AND SOURCE
                    // LIKE ? with ["%k%", "%S%"]. Neither set leaves likeQuery "" and no
                    // arguments.
                    if(nothingProvided){
                        likeQuery = DbColumnTypes.SOURCE + " LIKE ?";
                    }
                    else {
                        likeQuery += " AND " + DbColumnTypes.SOURCE + " LIKE ? ";
                    }
                }

                //we create our objects to pass them to the list activity
                Intent listIntent = new Intent();
                listIntent.putExtra("title", "Classes");
                listIntent.putExtra("table", "classes");
                listIntent.putExtra("like", likeQuery);
                // The list goes in as a Serializable extra. The list screen must read it and
                // "like" under these same keys.
                listIntent.putExtra("string_array", selectionArguments);
                listIntent.putExtra("itemType", ItemTypes.CLASSES_TYPES);
                listIntent.setClass(ClassesSearchActivity.this, ListActivity.class);
                startActivity(listIntent);
            }
        });

        // Sends the keyboard's search action to the search button's listener, which is attached
        // just above. Only that action is consumed.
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
                // The concatenation yields "%1%", matching any row whose bookmark column contains
                // a 1.
                tempArrayList.add("%" + 1 + "%");
                Intent listIntent = new Intent();
                listIntent.putExtra("title", "Bookmarks");
                listIntent.putExtra("table", "classes");
                listIntent.putExtra("itemType", ItemTypes.CLASSES_TYPES);
                listIntent.putExtra("like", likeQuery);
                listIntent.putExtra("string_array", tempArrayList);
                listIntent.setClass(ClassesSearchActivity.this, ListActivity.class);
                startActivity(listIntent);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate simply closes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves an empty options menu.
        return true;
    }
}

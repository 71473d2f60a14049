/*
 * Builds a hazard search screen with a name field and spinners for complexity, level and source,
 * filled from GlobalHandler queries on the hazards table. The search listener turns each set
 * filter into one condition and one bound value. firstLike makes the first condition start the
 * clause and later ones join with AND. The result goes to ListActivity with the hazards table and
 * item type. The keyboard search action reuses that listener, and the bookmarks button sends a
 * fixed bookmark condition.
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

public class HazardSearchActivity extends AppCompatActivity {
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme has to run before setContentView to affect the inflated views. Only "1" gives
        // the dark theme.
        switch (mPrefs.getStringPref(HazardSearchActivity.this, "pref_theme", "0")) {
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.activity_search_hazard);
        setTitle(R.string.search_hazard);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        GlobalHandler myGlobalHandler = new GlobalHandler();

        nameEditText = findViewById(R.id.editName);

        String complexity = DbColumnTypes.COMPLEXITY;
        String[] comps = null;
        // The complexity spinner lists whatever selectDistinctName returns for the complexity
        // column of hazards.
        comps = myGlobalHandler.selectDistinctName("hazards", complexity, complexity);
        ArrayAdapter<String> complexityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, comps);
        final Spinner compSpinner = findViewById(R.id.complexiteitSpinner);
        complexityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        compSpinner.setAdapter(complexityAdapter);

        String level = DbColumnTypes.LEVEL;
        String[] levels = myGlobalHandler.selectDistinctName("hazards", level, level);
        ArrayAdapter<String> levelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, levels);
        final Spinner levelSpinner = findViewById(R.id.levelSpinner);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(levelAdapter);

        String source = DbColumnTypes.SOURCE;
        // Sources are loaded through selectDistinctSources, unlike the complexity and level lists.
        String[] sources = myGlobalHandler.selectDistinctSources("hazards", source, source);
        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sources);
        final Spinner sourceSpinner = findViewById(R.id.sourceSpinner);
        sourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceSpinner.setAdapter(sourceAdapter);

        final Button searchButton = findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String like = "";
                boolean firstLike= true;
                // The order of this list must match the order of ? placeholders in like, because
                // each value is bound to the placeholder at the same position.
                ArrayList<String> selectionArguments = new ArrayList<>();
                String name = nameEditText.getText().toString();
                // An empty name adds no condition. Otherwise the name matches as a substring
                // through the surrounding %.
                if (!(name.length() == 0)) {
                    selectionArguments.add("%" + name + "%");
                    like = DbColumnTypes.NAME + " LIKE " + "?";
                    firstLike = false;

                }
                String complexity = compSpinner.getSelectedItem().toString();
                if (!complexity.equals("All"))  {
                    // Complexity is wrapped in %, so the chosen text may appear anywhere in the
                    // stored value.
                    selectionArguments.add("%" + complexity + "%");
                    if (firstLike){
                        like = DbColumnTypes.COMPLEXITY + " LIKE " + "?  ";
                        firstLike = false;
                    } else {
                        like += " AND " + DbColumnTypes.COMPLEXITY + " LIKE ? ";

                    }

                }

                String level = levelSpinner.getSelectedItem().toString();
                if (!level.equals("All"))  {
                    // Level is bound as plain text and compared with =. For example, level 2 with
                    // name trap gives NAME LIKE ? AND LEVEL = ? with the arguments [%trap%, 2].
                    selectionArguments.add(level);
                    if (firstLike){
                        like = DbColumnTypes.LEVEL + " = ?";
                        firstLike = false;

                    } else {
                        like += " AND " + DbColumnTypes.LEVEL + " = ? ";
                    }

                }

                String source = sourceSpinner.getSelectedItem().toString();
                // Source is the last filter, so its first-condition branch needs no firstLike
                // update.
                if (!source.equals("All"))  {
                    selectionArguments.add("%" + source + "%");
                    if (firstLike){
                        like = DbColumnTypes.SOURCE + " LIKE " + "?";
                    } else {
                        like += " AND " + DbColumnTypes.SOURCE + " LIKE ? ";
                    }

                }
                // If no filter is set, like is "" and selectionArguments is empty when they are
                // put into the intent.
                Intent intent = new Intent();
                intent.putExtra("title", "Hazards");
                intent.putExtra("table", "hazards");
                intent.putExtra("itemType", ItemTypes.HAZARDS_TYPES);
                intent.putExtra("like", like);
                intent.putExtra("string_array", selectionArguments);
                intent.setClass(HazardSearchActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });

        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only IME_ACTION_SEARCH is handled. It runs the search button's listener, and
                // other actions fall through unconsumed.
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
                ArrayList<String> selectionArguments = new ArrayList<>();
                // The bookmarks view uses one condition, with %1% matching any bookmark value that
                // contains a 1.
                String like = DbColumnTypes.BOOKMARK + " LIKE " + "?";
                selectionArguments.add("%1%");
                Intent intent = new Intent();
                intent.putExtra("title", "Bookmarks");
                intent.putExtra("table", "hazards");
                intent.putExtra("itemType", ItemTypes.HAZARDS_TYPES);
                intent.putExtra("like", like);
                intent.putExtra("string_array", selectionArguments);
                intent.setClass(HazardSearchActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items added to the menu.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow enabled in onCreate. It finishes this screen, and
        // anything else is passed to the superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

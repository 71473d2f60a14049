/*
 * Builds a feat search screen that filters by name, trait, rarity, level and source. In onCreate,
 * the values returned by GlobalHandler for the feats table fill four spinners. On search, each set
 * filter appends one condition to a LIKE clause and one value to a matching argument list.
 * firstLike tracks whether the clause is still empty, so later conditions are joined with AND. The
 * clause and arguments go to ListActivity with the feats table and item type. A keyboard search
 * triggers the same listener, and the bookmarks button sends a fixed bookmark condition.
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

public class FeatSearchActivity extends AppCompatActivity {
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must precede setContentView. A stored "1" means dark; any other value means
        // the default theme.
        switch (mPrefs.getStringPref(FeatSearchActivity.this, "pref_theme", "0")) {
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.activity_search_feat);
        setTitle(R.string.search_feat);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        GlobalHandler myGlobalHandler = new GlobalHandler();

        nameEditText = findViewById(R.id.editName);

        String trait = DbColumnTypes.TRAITS;
        String[] traits = null;
        // Each spinner shows exactly the array GlobalHandler returns for that column of the feats
        // table.
        traits = myGlobalHandler.selectDistinctName("feats", trait, trait);
        ArrayAdapter<String> traitsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, traits);
        final Spinner traitsSpinner = findViewById(R.id.traitsSpinner);
        traitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        traitsSpinner.setAdapter(traitsAdapter);

        String rarity = DbColumnTypes.RARITY;
        String[] raritys = myGlobalHandler.selectDistinctName("feats", rarity, rarity);
        ArrayAdapter<String> rarityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, raritys);
        final Spinner raritySpinner = findViewById(R.id.raritySpinner);
        rarityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        raritySpinner.setAdapter(rarityAdapter);

        String level = DbColumnTypes.LEVEL;
        String[] levels = myGlobalHandler.selectDistinctName("feats", level, level);
        ArrayAdapter<String> levelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, levels);
        final Spinner levelSpinner = findViewById(R.id.levelSpinner);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(levelAdapter);

        String source = DbColumnTypes.SOURCE;
        // Sources come from selectDistinctSources, not selectDistinctName, which the other three
        // spinners use.
        String[] sources = myGlobalHandler.selectDistinctSources("feats", source, source);
        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sources);
        final Spinner sourceSpinner = findViewById(R.id.sourceSpinner);
        sourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceSpinner.setAdapter(sourceAdapter);

        final Button searchButton = findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String like = "";
                boolean firstLike= true;
                // Must stay in the same order as the ? marks in like. Each branch below appends
                // its value and its placeholder in the same step.
                ArrayList<String> selectionArguments = new ArrayList<>();
                String name = nameEditText.getText().toString();
                // Name and trait values are wrapped in %, so they match as substrings.
                if (!(name.length() == 0)) {
                    selectionArguments.add("%" + name + "%");
                    like = DbColumnTypes.NAME + " LIKE " + "?";
                    firstLike = false;

                }
                String trait = traitsSpinner.getSelectedItem().toString();
                if (!trait.equals("All"))  {
                    selectionArguments.add("%" + trait + "%");
                    if (firstLike){
                        like = DbColumnTypes.TRAITS + " LIKE " + "?";
                        firstLike = false;
                    } else {
                        like += " AND " + DbColumnTypes.TRAITS + " LIKE ? ";

                    }

                }

                String rarity = raritySpinner.getSelectedItem().toString();
                if (!rarity.equals("All"))  {
                    // Rarity is bound without %, so LIKE must match the whole stored value, not a
                    // part of it.
                    selectionArguments.add(rarity);
                    if (firstLike){
                        like = DbColumnTypes.RARITY + " LIKE " + "?  ";
                        firstLike = false;
                    } else {
                        like += " AND " + DbColumnTypes.RARITY + " LIKE ? ";
                    }
                }

                String level = levelSpinner.getSelectedItem().toString();
                if (!level.equals("All"))  {
                    // Level is compared with = against the exact spinner text. For example, name
                    // sun with level 4 gives NAME LIKE ? AND LEVEL = ? with the arguments [%sun%,
                    // 4].
                    selectionArguments.add(level);
                    if (firstLike){
                        like = DbColumnTypes.LEVEL + " = " + "?  ";
                        firstLike = false;
                    } else {
                        like += " AND " + DbColumnTypes.LEVEL + " = ? ";
                    }
                }

                String source = sourceSpinner.getSelectedItem().toString();
                // Source is the last filter checked, so nothing reads firstLike after this branch.
                if (!source.equals("All"))  {
                    selectionArguments.add("%" + source + "%");
                    if (firstLike){
                        like = DbColumnTypes.SOURCE + " LIKE " + "?";

                    } else {
                        like += " AND " + DbColumnTypes.SOURCE + " LIKE ? ";
                    }

                }
                // With every filter empty or on All, like is "" and the list is empty, and both
                // are passed as they are.
                Intent intent = new Intent();
                intent.putExtra("title", "Feats");
                intent.putExtra("table", "feats");
                intent.putExtra("like", like);
                intent.putExtra("string_array", selectionArguments);
                intent.putExtra("itemType", ItemTypes.FEATS_TYPES);
                intent.setClass(FeatSearchActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });

        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Pressing search on the keyboard runs the search button's listener, so both
                    // paths build identical extras.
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
                // One condition whose pattern %1% matches bookmark values containing a 1.
                String like = DbColumnTypes.BOOKMARK + " LIKE " + "?";
                selectionArguments.add("%1%");
                Intent intent = new Intent();
                intent.putExtra("title", "Bookmarks");
                intent.putExtra("table", "feats");
                intent.putExtra("itemType", ItemTypes.FEATS_TYPES);
                intent.putExtra("like", like);
                intent.putExtra("string_array", selectionArguments);
                intent.setClass(FeatSearchActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home id comes from the up arrow enabled in onCreate and finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows the DM tools menu: it applies the saved theme, turns on the action bar's up arrow, and
 * connects each button to another screen. Four buttons start their own tool activities directly.
 * The locations, campaigns and homebrew buttons all open ListActivity and differ only in the
 * Intent extras they set, which choose the table, title, add-button kind and item type to show.
 * The up arrow finishes this activity and returns to the screen that started it.
 */
package com.jalridor.pathfindertwo.dmtools;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.ListActivity;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.types.AddButtonTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.util.ArrayList;

public class DmToolsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set theme
        String theme = mPrefs.getStringPref(this, "pref_theme", "0");
        // The theme has to be set before setContentView so the layout inflates with it. The pref
        // value "1" selects the dark style, and any other value, including the default "0", falls
        // back to the light one.
        switch (theme) {
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
                break;

        }

        setContentView(R.layout.activity_dmtool);
        setTitle(R.string.dm_tools);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the applied theme provides no action bar, so the
        // title and up arrow are configured only when one exists.
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Button rollDice = findViewById(R.id.btnRoller);
        rollDice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tool button starts its activity with a plain explicit Intent that carries
                // no extras.
                Intent intent = new Intent(getApplicationContext(), RollDiceActivity.class);
                startActivity(intent);
            }
        });
        Button dungeonGenerator = findViewById(R.id.DungeonGenerator);
        dungeonGenerator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DungeonActivity.class);
                startActivity(intent);
            }
        });
        Button encounterTools = findViewById(R.id.EncounterTools);
        encounterTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EncounterActivity.class);
                startActivity(intent);
            }
        });
        Button btnInitiative = findViewById(R.id.btnInitiative);
        btnInitiative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InitiativeTracker.class);
                startActivity(intent);
            }
        });

        Button locations = findViewById(R.id.Locations);
        locations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show list of locations
                Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                // ListActivity reads these extras to decide what to list: the table name, item
                // type, add-button kind and screen title. The like and string_array extras are
                // sent empty here.
                intent.putExtra("addButton", AddButtonTypes.LOCATION);
                intent.putExtra("table", "locations");
                intent.putExtra("itemType", ItemTypes.LOCATION_TYPES);
                intent.putExtra("title", "Locations");
                intent.putExtra("like", "");
                intent.putExtra("string_array", new ArrayList<String>());

                startActivity(intent);
            }
        });

        Button stories = findViewById(R.id.Stories);
        stories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show list of campaigns
                Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                // These are the same extras as the locations list, but they point at the campaign
                // table and use the campaign item and add-button types.
                intent.putExtra("addButton", AddButtonTypes.CAMPAIGN);
                intent.putExtra("table", "campaign");
                intent.putExtra("itemType", ItemTypes.CAMPAIGN_TYPES);
                intent.putExtra("title", "Campaigns");
                intent.putExtra("like", "");
                intent.putExtra("string_array", new ArrayList<String>());

                startActivity(intent);
            }
        });

        //Button to lead to the homebrew page.
        Button homebrew = findViewById(R.id.ButtonHomebrew);
        homebrew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // Homebrew lists the rows the editor writes, which go to the campaign table.
                intent.putExtra("table", "campaign");
                // Unlike the two lists above, this Intent sets only table, title and addButton,
                // and it sets its target class after the extras rather than in the constructor.
                intent.putExtra("title", "Homebrew");
                intent.putExtra("addButton", AddButtonTypes.CAMPAIGN);
                intent.setClass(DmToolsActivity.this, ListActivity.class);
                DmToolsActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this screen adds no menu items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // handle back button
        if (id == android.R.id.home) {
            // android.R.id.home is the up arrow enabled in onCreate. Any other item falls through
            // to the default handling below.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}

/*
 * Builds a game-master tools screen with three collapsible sections for random names, random
 * encounters and random loot, plus a bookmarks button. onCreate applies the saved theme and wires
 * each section header to slide its panel in or out through animationListener. It fills the
 * spinners from fixed number ranges, the name generator's lists and the distinct monster families
 * stored in the database. The encounter, loot and bookmark buttons each open ListActivity with a
 * different set of extras and do no searching themselves. The only state kept between events is
 * the name generator and goldValue, which the EL spinner writes.
 */
package com.jalridor.pathfindertwo.dmtools;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.ListActivity;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.RandomNameGenerator;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.DbColumnTypes;

import java.io.IOException;
import java.util.ArrayList;

public class EncounterActivity extends AppCompatActivity {
    /**
     * Loaded once in onCreate. The gender and race spinners are built from its arrays, so their
     * positions line up with its indices.
     */
    private RandomNameGenerator randomNameGenerator;
    /**
     * Holds the last gold amount picked from the EL spinner. It is also copied into the gold
     * field, and that field is what the loot button reads.
     */
    int goldValue;

    /**
     * Plays the animation on the layout and ties the layout's visibility to it. A showing
     * animation makes the layout visible as soon as it starts, while a hiding one sets it GONE
     * only when it ends, so the panel stays on screen while it slides out. An Animation keeps a
     * single listener, so each call replaces the one set by the previous toggle. This matters
     * because all three sections share the same two animations.
     */
    public static void animationListener(Animation animation, final LinearLayout layout, final boolean hide)
    {
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if(!hide)
                    layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Any repeat is stopped, so the slide plays only once.
                animation.cancel();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(hide)
                    layout.setVisibility(View.GONE);
            }
        });
        layout.setAnimation(animation);
        layout.startAnimation(animation);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so that the inflated views pick it up. Any
        // stored value other than "1" falls back to the light theme.
        String theme = mPrefs.getStringPref(this, "pref_theme", "0");
        switch (theme) {
            case "0":
            default:
                setTheme(R.style.AppTheme);
                break;
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
        }


        setContentView(R.layout.activity_randomgenerators);
        setTitle(R.string.encounter_tools);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Loaded once and reused by all three section toggles.
        final Animation slide_out_top = AnimationUtils.loadAnimation(EncounterActivity.this, R.anim.slide_out_top);
        final Animation slide_in_top = AnimationUtils.loadAnimation(EncounterActivity.this, R.anim.slide_in_top);

        final LinearLayout randomname_layout = findViewById(R.id.randomname_layout);
        LinearLayout randomname_button = findViewById(R.id.randomname_button);


        randomname_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The panel's current visibility decides the direction. A visible panel slides out
                // and its arrow turns back to 0 degrees; a hidden panel slides in and its arrow
                // flips to 180.
                if (randomname_layout.getVisibility() == View.VISIBLE) {
                    animationListener(slide_out_top, randomname_layout, true);
                    findViewById(R.id.name_arrow).animate().rotation(0).start();
                } else {
                    animationListener(slide_in_top, randomname_layout, false);
                    findViewById(R.id.name_arrow).animate().rotation(180).start();
                }
            }
        });

        final LinearLayout randomencounter_layout = findViewById(R.id.randomencounter_layout);
        LinearLayout randomencounter_button = findViewById(R.id.randomencounter_button);

        randomencounter_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (randomencounter_layout.getVisibility() == View.VISIBLE) {
                    animationListener(slide_out_top, randomencounter_layout, true);
                    findViewById(R.id.encounter_arrow).animate().rotation(0).start();
                } else {
                    animationListener(slide_in_top, randomencounter_layout, false);
                    findViewById(R.id.encounter_arrow).animate().rotation(180).start();
                }
            }
        });


        final LinearLayout randomloot_layout = findViewById(R.id.randomloot_layout);
        LinearLayout randomloot_button = findViewById(R.id.random_loot);

        randomloot_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (randomloot_layout.getVisibility() == View.VISIBLE) {
                    animationListener(slide_out_top, randomloot_layout, true);
                    findViewById(R.id.loot_arrow).animate().rotation(0).start();
                } else {
                    animationListener(slide_in_top, randomloot_layout, false);
                    findViewById(R.id.loot_arrow).animate().rotation(180).start();
                }
            }
        });


        // Used only for the monster family query below.
        GlobalHandler handler = new GlobalHandler();

        try {
            randomNameGenerator = new RandomNameGenerator(EncounterActivity.this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        final Spinner genderSpinner = findViewById(R.id.spinnerGender);
        ArrayAdapter<String> genderadapter =
                new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, randomNameGenerator.genders);
        genderadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderadapter);

        final Spinner raceSpinner = findViewById(R.id.spinnerRace);
        ArrayAdapter<String> raceadapter =
                new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, randomNameGenerator.races);
        raceadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        raceSpinner.setAdapter(raceadapter);

        Button button = findViewById(R.id.btnRandomName);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditText editText = findViewById(R.id.editRandomNames);
                // The selected spinner positions are passed as indices into the generator's race
                // and gender arrays. The result replaces whatever the text field held.
                editText.setText(randomNameGenerator.GetRandomNames(raceSpinner.getSelectedItemPosition(), genderSpinner.getSelectedItemPosition(), 5));
            }
        });

        // The entries are "All" followed by "1" to "99". The encounter button sends the selected
        // text itself, including "All".
        String[] arraySpinnerEncounter = new String[100];
        for (int i = 0; i < 100; i++) {
            arraySpinnerEncounter[i] = "" + i;
        }
        arraySpinnerEncounter[0] = "All";

        // The entries run from "0" to "99".
        String[] arraySpinnerMinEncounter = new String[100];
        for (int i = 0; i < 100; i++) {
            arraySpinnerMinEncounter[i] = "" + i;
        }
        arraySpinnerMinEncounter[0] = "0";

        final Spinner encounterSpinner = findViewById(R.id.spinnerEncounter);
        ArrayAdapter<String> spinneradapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinnerEncounter);
        spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encounterSpinner.setAdapter(spinneradapter);


        final Spinner minEncounterSpinner = findViewById(R.id.spinnerMinEncounter);
        ArrayAdapter<String> spinnerminadapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arraySpinnerMinEncounter);
        spinnerminadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        minEncounterSpinner.setAdapter(spinnerminadapter);

        // Reads the distinct family values from the monsters table. Null entries are dropped
        // before the list backs the spinner.
        String[] rawFamilyArray = handler.selectDistinctName("monsters", DbColumnTypes.FAMILY, DbColumnTypes.FAMILY);
        ArrayList<String> TempFamilyArray = new ArrayList<String>();
        for (String family : rawFamilyArray) {
            if (family != null) {
                TempFamilyArray.add(family);
            }
        }

        String[] familyArray = TempFamilyArray.toArray(new String[TempFamilyArray.size()]);

        final Spinner familySpinner = findViewById(R.id.spinnerEncounterArea);
        ArrayAdapter<String> areaAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, familyArray);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        familySpinner.setAdapter(areaAdapter);



        Button encounterButton = findViewById(R.id.btnEncounter);
        encounterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The extras are the spinners' display strings, not their positions, so
                // ListActivity receives text such as "All" or a family name.
                String numberEncounters = encounterSpinner.getSelectedItem().toString();
                String crMin = minEncounterSpinner.getSelectedItem().toString();
                String area = familySpinner.getSelectedItem().toString();

                Intent intent = new Intent();
                intent.putExtra("encounters", numberEncounters);
                intent.putExtra("crminSpinner", crMin);
                intent.putExtra("family", area);
                intent.setClass(EncounterActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });

        final EditText goldText = findViewById(R.id.editGold);
        // Holds 31 entries: "-" at position 0, then "1" to "30".
        String[] arraySpinnerEL = new String[31];
        for (int i = 0; i < 31; i++) {
            arraySpinnerEL[i] = "" + i;
        }
        arraySpinnerEL[0] = "-";

        final Spinner elSpinner = findViewById(R.id.spinnerEL);
        ArrayAdapter<String> elspinneradapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinnerEL);
        elspinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        elSpinner.setAdapter(elspinneradapter);


        elSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Gold value for each EL, indexed by spinner position. The array holds 28
                // entries (indexes 0..27). For example, position 5 gives 1550.
                int[] goldValues = {0, 260, 550, 800, 1150, 1550, 2000, 2600, 3350, 4250, 5450, 7000, 9000, 11600, 19500, 25000, 32000, 41000, 53000, 67000, 84000, 104000, 127000, 155000, 220000, 305000, 360000, 420000};

                // Only positions 1 to 27 index the table. Any other position, whether "-" at 0 or
                // 28 to 30, gets 420000; for example, position 29 gives 420000.
                if (position > 0 && position < 28)
                    goldValue = goldValues[position];
                else
                    goldValue = 420000;
                // Selecting a level overwrites any gold amount typed by hand.
                goldText.setText(Integer.toString(goldValue));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button lootButton = findViewById(R.id.btnLoot);
        lootButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int gold;


                // An empty gold field defaults to 100000. A value too large for an int is refused
                // with the same toast as "0".
                try {
                    if (!goldText.getText().toString().equals(""))
                        gold = Integer.parseInt(goldText.getText().toString());
                    else
                        gold = 100000;
                } catch (NumberFormatException e) {
                    // Any text that fails to parse ends up here, not only an oversized number, and
                    // the list is not opened.
                    Toast.makeText(EncounterActivity.this, R.string.fillingold, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Of the values that parse, only the exact text "0" is refused with a toast. Any
                // other value is sent on as "goldvalue" as an int extra.
                if (goldText.getText().toString().equals("0")) {
                    Toast.makeText(EncounterActivity.this, R.string.fillingold, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // Sent as an int, unlike the encounter extras, which are strings.
                    intent.putExtra("goldvalue", gold);
                    intent.setClass(EncounterActivity.this, ListActivity.class);
                    startActivity(intent);
                }
            }
        });

        Button bookmarkButton = findViewById(R.id.allBookmarks);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                // ListActivity is opened with only isBookmarked set, so no encounter or gold
                // extras reach it from this button.
                intent.putExtra("isBookmarked", true);
                intent.setClass(EncounterActivity.this, ListActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu holds no entries.
        return true;
    }
}

/*
 * Rolls dice or picks a random colour or alignment, and keeps a running log of results with the
 * newest on top. A click on the roll button reads the die spinner, the advantage spinner and the
 * roll count, rolls that many times, and joins the values into one line with their total. For
 * numeric dice under Advantage or Disadvantage, a second set of the same size is rolled and the
 * higher or lower total is reported. A single Random created in onCreate serves every roll.
 */
package com.jalridor.pathfindertwo.dmtools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.mPrefs;

import java.util.Random;

public class RollDiceActivity extends AppCompatActivity {
    private Random random;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView. Any value other than "1" gives the light
        // theme.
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


        setContentView(R.layout.activity_roll_dice);

        setTitle("Rolling dice");

        random = new Random();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Each die label is "d" followed by its number of sides. Color and Alignment are handled
        // separately below.
        String[] arraySpinnerRoll = new String[]{
                "d3", "d4", "d6", "d8", "d10", "d12", "d20", "d100", "Color", "Alignment"
        };
        final Spinner SpinnerDice = findViewById(R.id.SpinnerDice);
        ArrayAdapter<String> dicespinneradapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arraySpinnerRoll);
        dicespinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerDice.setAdapter(dicespinneradapter);

        String[] arraySpinnerAdvantage = new String[]{
                "Normal", "Advantage", "Disadvantage"
        };
        final Spinner SpinnerAdvantage = findViewById(R.id.SpinnerAdvantage);
        ArrayAdapter<String> advantageSpinnerAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arraySpinnerAdvantage);
        advantageSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerAdvantage.setAdapter(advantageSpinnerAdapter);

        Button button = findViewById(R.id.btnRoll);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String dice = SpinnerDice.getSelectedItem().toString();
                String advantage = SpinnerAdvantage.getSelectedItem().toString();
                int sides;
                // Both lists hold 9 entries, matching the 9 sides used for Color and Alignment, so
                // a roll of 1 to 9 maps to index 0 to 8.
                String[] alignment = {"Lawful good", "Neutral good", "Chaotic good", "Lawful neutral", "Neutral neutral", "Chaotic neutral", "Lawful evil", "Neutral evil", "Chaotic evil"};
                String[] colours = {"yellow", "green", "blue", "brown", "white", "black", "purple", "pink", "cyan"};
                if (dice.equals("Color") || dice.equals("Alignment")) {
                    sides = 9;
                } else {
                    // Strips the "d" to get the number of sides; for example, "d100" gives 100.
                    sides = Integer.parseInt(dice.replaceAll("d", ""));
                }
                EditText dices = findViewById(R.id.editDice);

                String results = "";
                String rolledValue;
                int number;
                int resultAdvantage;
                int resultDisadvantage;
                int result = 0;
                EditText rolled = findViewById(R.id.editTextResult);
                int counter;

                // An empty count field means a single roll. A count too large for an int rolls
                // nothing and says so.
                try {
                    if (!dices.getText().toString().equals(""))
                        counter = Integer.parseInt(dices.getText().toString());
                    else
                        counter = 1;
                } catch (NumberFormatException e) {
                    // Text that is not a number also ends up here and shows the same message.
                    Toast.makeText(RollDiceActivity.this, "Number of rolls is too large", Toast.LENGTH_SHORT).show();
                    return;
                }

                for (int i = 0; i < counter; i++) {
                    // nextInt(sides) yields 0 to sides-1, so adding 1 gives a face from 1 to
                    // sides.
                    number = (random.nextInt(sides) + 1);
                    if (dice.equals("Color")) {
                        rolledValue = colours[number - 1];
                    } else if (dice.equals("Alignment")) {
                        rolledValue = alignment[number - 1];
                    } else {
                        rolledValue = String.valueOf(number);
                    }
                    // The first roll starts the line with the count and the die, and later rolls
                    // are appended. For example, three d6 rolls of 4, 2 and 5 give "Roll 3 d6: 4 +
                    // 2 + 5" with a total of 11. A count of zero or less rolls nothing and leaves
                    // the total at 0.
                    if (i == 0)
                        results = "Roll " + counter + " " + dice + ": " + rolledValue;
                    else
                        results = results + " + " + rolledValue;
                    // The sum is also kept for Color and Alignment, but it is left out of their
                    // text below.
                    result = result + number;
                }

                // Colour and alignment rolls skip the second set because their totals are never
                // shown.
                if ((advantage.equals("Advantage") || advantage.equals("Disadvantage")) && (!dice.equals("Color") && !dice.equals("Alignment"))) {
                    // Reads the count again. The earlier parse already succeeded, so this gives
                    // the same number, and an empty field keeps the count of 1.
                    if (!dices.getText().toString().equals(""))
                        counter = Integer.parseInt(dices.getText().toString());
                    String secondResults = "";
                    int secondResult = 0;
                    for (int i = 0; i < counter; i++) {
                        number = (random.nextInt(sides) + 1);
                        if (dice.equals("Color")) {
                            rolledValue = colours[number - 1];
                        } else if (dice.equals("Alignment")) {
                            rolledValue = alignment[number - 1];
                        } else {
                            rolledValue = String.valueOf(number);
                        }
                        if (i == 0)
                            secondResults = "Second Roll " + counter + " " + dice + ": " + rolledValue;
                        else
                            secondResults = secondResults + " + " + rolledValue;
                        secondResult = secondResult + number;
                    }

                    // Compares the whole totals, not single dice. A first total of 7 and a second
                    // of 15 give 15 under Advantage and 7 under Disadvantage.
                    if (advantage.equals("Advantage")) {
                        resultAdvantage = Math.max(result, secondResult);
                        results = "First " + results + " = " + result + "\n" + secondResults + " = " + secondResult + "\n" + "Advantage result: " + resultAdvantage;
                    } else {
                        resultDisadvantage = Math.min(result, secondResult);
                        results = "First " + results + " = " + result + "\n" + secondResults + " = " + secondResult + "\n" + "Disadvantage result: " + resultDisadvantage;
                    }

                } else
                    results = dice.equals("Color") || dice.equals("Alignment") ? results : results + " = " + result;

                // New results are put in front with a blank line between, so the log reads newest
                // first and grows with every click.
                rolled.setText(results + "\n\n" + rolled.getText().toString());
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

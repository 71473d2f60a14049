/*
 * Collects the character's speed, height, weight, age and alignment during creation and writes
 * them to the host CharacterCreation activity. Each text field gets a watcher from bindTextWatcher
 * that pushes non-empty text into characterBio as soon as it changes. displayReceivedData fills in
 * speed from an ancestry and rolls a random age, weight and height within ranges chosen by the
 * ancestry name. Because it sets the fields' text, the same watchers carry the rolled values into
 * characterBio. The alignment spinner stores the selected position in characterInfo.
 */
package com.jalridor.pathfindertwo.character.creation;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.database.model.Ancestry;
import com.jalridor.pathfindertwo.types.AlignmentTypes;

import java.util.Random;

public class BioCreationFragment extends Fragment {

    private CharacterCreation characterCreation;
    /**
     * Set in onCreateView; displayReceivedData writes to them, so it must only run after the view
     * exists.
     */
    private EditText speedEdit, weightEdit, ageEdit, heightEdit;

    /**
     * The variable string picks the characterBio setter and must be one of "height", "weight",
     * "age" or "speed"; any other value makes the watcher do nothing. Empty text is ignored, so
     * clearing a field keeps the last stored value.
     */
    private void bindTextWatcher(final EditText editText, String variable) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Update immediately with the contents of editText.
                if (editText.getText() != null && !String.valueOf(editText.getText()).equals("")) {
                    switch (variable) {
                        case "height":
                            characterCreation.characterBio.setHt(String.valueOf(editText.getText()));
                            break;
                        case "weight":
                            characterCreation.characterBio.setWt(String.valueOf(editText.getText()));
                            break;
                        case "age":
                            // Text that is not a whole number in int range keeps the previous age.
                            try {
                                characterCreation.characterBio.setAge(Integer.parseInt(String.valueOf(editText.getText())));
                            } catch (NumberFormatException ignored) {
                            }
                            break;
                        case "speed":
                            characterCreation.characterBio.setSpeed(String.valueOf(editText.getText()));
                            break;
                    }
                }
            }
        });
    }

    public static BioCreationFragment instance() {
        return new BioCreationFragment();
    }

    /**
     * Chooses the age, weight and height ranges by testing the ancestry name in order, so earlier
     * tests win: "half-elf" is checked before the general "elf" test. Only the exact name "elf"
     * gets the 200 year limit. Any other name whose lowercase form contains "elf", such as "Elf",
     * reaches the later branch with 700. Names that match no test get the default ranges.
     */
    protected void displayReceivedData(Ancestry ancestry) {
        String ancestryName = ancestry.getName();
        int minAge, maxAge, maxFeet, maxInch, heavyHigh, heavyLow, heightHigh, heightLow;
        this.speedEdit.setText(ancestry.getSpeed());
        if (ancestryName.toLowerCase().contains("half-elf")) {
            minAge = 20;
            maxAge = 180;
            heavyLow = 100;
            heavyHigh = 145;
            heightLow = 5;
            heightHigh = 6;
        } else if (ancestryName.equals("elf")) {
            minAge = 20;
            maxAge = 200;
            heavyLow = 100;
            heavyHigh = 145;
            heightLow = 5;
            heightHigh = 6;
        } else if (ancestryName.toLowerCase().contains("halfling")) {
            minAge = 20;
            maxAge = 80;
            heavyLow = 40;
            heavyHigh = 50;
            heightLow = 3;
            heightHigh = 4;
        } else if (ancestryName.toLowerCase().contains("dragonborn")) {
            minAge = 15;
            maxAge = 80;
            heavyLow = 300;
            heavyHigh = 500;
            heightLow = 5;
            heightHigh = 7;
        } else if (ancestryName.toLowerCase().contains("dwarf")) {
            minAge = 50;
            maxAge = 350;
            heavyLow = 100;
            heavyHigh = 150;
            heightLow = 4;
            heightHigh = 5;
        } else if (ancestryName.toLowerCase().contains("elf")) {
            minAge = 20;
            maxAge = 700;
            heavyLow = 100;
            heavyHigh = 145;
            heightLow = 5;
            heightHigh = 6;
        } else if (ancestryName.toLowerCase().contains("gnome")) {
            minAge = 40;
            maxAge = 500;
            heavyLow = 20;
            heavyHigh = 40;
            heightLow = 3;
            heightHigh = 4;
        } else if (ancestryName.toLowerCase().contains("half-orc")) {
            minAge = 14;
            maxAge = 75;
            heavyLow = 180;
            heavyHigh = 250;
            heightLow = 5;
            heightHigh = 6;
        } else if (ancestryName.toLowerCase().contains("human")) {
            minAge = 18;
            maxAge = 100;
            heavyLow = 125;
            heavyHigh = 250;
            heightLow = 5;
            heightHigh = 6;
        } else if (ancestryName.toLowerCase().contains("tiefling")) {
            minAge = 18;
            maxAge = 110;
            heavyLow = 125;
            heavyHigh = 250;
            heightLow = 5;
            heightHigh = 6;
        } else {
            // These default ranges apply to any ancestry name not matched above.
            minAge = 10;
            maxAge = 100;
            heavyLow = 100;
            heavyHigh = 200;
            heightLow = 4;
            heightHigh = 6;

        }

        // Feet are drawn from heightLow to heightHigh inclusive and inches are drawn separately,
        // so the tallest result is heightHigh feet 11 inches. Example: a human gets anything from
        // 5' 0" up to 6' 11".
        maxFeet = heightHigh;
        maxInch = 11;
        Random rand = new Random();

        // nextInt(n) returns 0 to n-1, so adding 1 to the span and then adding the low bound makes
        // each draw inclusive at both ends. Example: human age uses nextInt(83) + 18, giving 18 to
        // 100.
        int feet = rand.nextInt((maxFeet - heightLow) + 1) + heightLow;
        // Inches range from 0 to 11 inclusive.
        int inches = rand.nextInt((maxInch - 0) + 1) + 0;
        int age = rand.nextInt((maxAge - minAge) + 1) + minAge;
        int heavy = rand.nextInt((heavyHigh - heavyLow) + 1) + heavyLow;

        // Setting the text fires the watchers bound in onCreateView, which store these values in
        // characterBio.
        ageEdit.setText(String.valueOf(age));
        weightEdit.setText(String.valueOf(heavy));
        heightEdit.setText(feet + "' " + inches + "\"");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host activity is a CharacterCreation.
        characterCreation = (CharacterCreation) getActivity();
        LinearLayout bioView = (LinearLayout) inflater.inflate(R.layout.character_creation_bio, container, false);


        speedEdit = bioView.findViewById(R.id.editSpeed);
        bindTextWatcher(speedEdit, "speed");
        weightEdit = bioView.findViewById(R.id.editWeight);
        bindTextWatcher(weightEdit, "weight");
        heightEdit = bioView.findViewById(R.id.editHeight);
        bindTextWatcher(heightEdit, "height");
        ageEdit = bioView.findViewById(R.id.editAge);
        bindTextWatcher(ageEdit, "age");

        final Spinner alignmentSpinner = bioView.findViewById(R.id.SpinnerCharacterAllignment);
        String[] values = AlignmentTypes.ALIGNMENTS;

        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alignmentSpinner.setAdapter(adapter);

        alignmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int itemposition, long l) {
                // Stores the index into AlignmentTypes.ALIGNMENTS rather than the text, so the
                // order of that array defines the saved alignment.
                characterCreation.characterInfo.setAlignment(alignmentSpinner.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return bioView;
    }
}

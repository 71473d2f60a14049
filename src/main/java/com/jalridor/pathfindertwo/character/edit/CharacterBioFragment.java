/*
 * Edits a character's free-text bio inside the CharacterEdit activity. onCreateView copies the
 * loaded activity.characterBio into one EditText per field, and saveBio reads every box back and
 * updates the character_bios row for activity.characterId. Saving happens on pause, and on stop
 * only when no pause came first, so leaving the screen writes the row once, not twice. saveBio
 * looks up the boxes in the layout inflated by onCreateView, so it cannot run before the view
 * exists.
 */
package com.jalridor.pathfindertwo.character.edit;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;

public class CharacterBioFragment extends Fragment {

    /**
     * Host activity, the source of characterBio and characterId.
     */
    private CharacterEdit activity;
    /**
     * Kept so that saveBio can find the boxes after onCreateView has returned.
     */
    private LinearLayout layout;
    /**
     * Set on the first pause and never cleared in this class, so every later stop skips its save.
     */
    private boolean paused = false;

    /**
     * Factory returning a new fragment with no arguments.
     */
    public static CharacterBioFragment Instance()
    {
        return new CharacterBioFragment();
    }

    /**
     * Writes all twenty-one fields every time, changed or not, so a box the user cleared
     * overwrites the stored value with blank text.
     */
    private void saveBio() {
        ContentValues values = new ContentValues();
        values.put("notes",((EditText) layout.findViewById(R.id.editnotes)).getText().toString());
        // Age and speed are stored as the typed text; nothing here parses them as numbers.
        values.put("age",((EditText) layout.findViewById(R.id.editAge)).getText().toString());
        values.put("ht",((EditText) layout.findViewById(R.id.editHeight)).getText().toString());
        values.put("wt",((EditText) layout.findViewById(R.id.editWeight)).getText().toString());
        values.put("resistances",((EditText) layout.findViewById(R.id.editResistance)).getText().toString());
        values.put("ethnicity",((EditText) layout.findViewById(R.id.editEthnicity)).getText().toString());
        values.put("nationality",((EditText) layout.findViewById(R.id.editNationality)).getText().toString());
        values.put("birthplace",((EditText) layout.findViewById(R.id.editBirthPlace)).getText().toString());
        values.put("gender",((EditText) layout.findViewById(R.id.editGender)).getText().toString());
        values.put("appearance",((EditText) layout.findViewById(R.id.editAppearance)).getText().toString());
        values.put("attitude",((EditText) layout.findViewById(R.id.editAttitude)).getText().toString());
        values.put("beliefs",((EditText) layout.findViewById(R.id.editBeliefs)).getText().toString());
        values.put("dislikes",((EditText) layout.findViewById(R.id.editDislikes)).getText().toString());
        values.put("likes",((EditText) layout.findViewById(R.id.editlikes)).getText().toString());
        values.put("catchphrases",((EditText) layout.findViewById(R.id.catchphrases)).getText().toString());
        values.put("allies",((EditText) layout.findViewById(R.id.editAllies)).getText().toString());
        values.put("enemies",((EditText) layout.findViewById(R.id.editEnemies)).getText().toString());
        // ContentValues keys must equal the column names exactly, so this key keeps its spelling
        // as written.
        values.put("orginizations",((EditText) layout.findViewById(R.id.editOrginizations)).getText().toString());
        values.put("languages",((EditText) layout.findViewById(R.id.editLanguages)).getText().toString());
        values.put("speed",((EditText) layout.findViewById(R.id.editSpeed)).getText().toString());
        values.put("tool_proficiency",((EditText) layout.findViewById(R.id.toolProficiency)).getText().toString());


        // A new handler for each save; the third argument of update selects the row, and here it
        // is the character's id.
        GlobalHandler globalHandler = new GlobalHandler();
        globalHandler.update("character_bios", values, activity.characterId);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be CharacterEdit, with characterBio already loaded before this view is
        // built.
        activity = (CharacterEdit) getActivity();
        layout = (LinearLayout) inflater.inflate(R.layout.character_edit_bio, container, false);

        // Each box is filled only when its value is present, so an absent field leaves the
        // layout's default text; speed is passed through String.valueOf before display.
        if(activity.characterBio.getSpeed() != null) {
            ((EditText) layout.findViewById(R.id.editSpeed)).setText(String.valueOf(activity.characterBio.getSpeed()));
        }

        if(activity.characterBio.getLanguages() != null) {
            ((EditText) layout.findViewById(R.id.editLanguages)).setText(activity.characterBio.getLanguages());
        }

        // Age is numeric, so it is filled only when above zero; an age of 0 leaves the box empty,
        // and the next save stores blank text for it.
        if(activity.characterBio.getAge() > 0) {
            ((EditText) layout.findViewById(R.id.editAge)).setText(String.valueOf(activity.characterBio.getAge()));
        }
        if(activity.characterBio.getHt() != null) {
            ((EditText) layout.findViewById(R.id.editHeight)).setText(activity.characterBio.getHt());
        }
        if(activity.characterBio.getGender() != null) {
            ((EditText) layout.findViewById(R.id.editGender)).setText(activity.characterBio.getGender());
        }
        if(activity.characterBio.getWt() != null) {
            ((EditText) layout.findViewById(R.id.editWeight)).setText(activity.characterBio.getWt());
        }
        if(activity.characterBio.getNotes() != null) {
            ((EditText) layout.findViewById(R.id.editnotes)).setText(activity.characterBio.getNotes());
        }
        if(activity.characterBio.getAllies() != null) {
            ((EditText) layout.findViewById(R.id.editAllies)).setText(activity.characterBio.getAllies());
        }
        if(activity.characterBio.getEnemies() != null) {
            ((EditText) layout.findViewById(R.id.editEnemies)).setText(activity.characterBio.getEnemies());
        }
        if(activity.characterBio.getResistances() != null) {
            ((EditText) layout.findViewById(R.id.editResistance)).setText(activity.characterBio.getResistances());
        }
        if(activity.characterBio.getEthnicity() != null) {
            ((EditText) layout.findViewById(R.id.editEthnicity)).setText(activity.characterBio.getEthnicity());
        }
        if(activity.characterBio.getAppearance() != null) {
            ((EditText) layout.findViewById(R.id.editAppearance)).setText(activity.characterBio.getAppearance());
        }
        if(activity.characterBio.getBirthplace() != null) {
            ((EditText) layout.findViewById(R.id.editBirthPlace)).setText(activity.characterBio.getBirthplace());
        }
        if(activity.characterBio.getNationality() != null) {
            ((EditText) layout.findViewById(R.id.editNationality)).setText(activity.characterBio.getNationality());
        }
        if(activity.characterBio.getAttitude() != null) {
            ((EditText) layout.findViewById(R.id.editAttitude)).setText(activity.characterBio.getAttitude());
        }
        if(activity.characterBio.getBeliefs() != null) {
            ((EditText) layout.findViewById(R.id.editBeliefs)).setText(activity.characterBio.getBeliefs());
        }
        if(activity.characterBio.getLikes() != null) {
            ((EditText) layout.findViewById(R.id.editlikes)).setText(activity.characterBio.getLikes());
        }
        if(activity.characterBio.getDislikes() != null) {
            ((EditText) layout.findViewById(R.id.editDislikes)).setText(activity.characterBio.getDislikes());
        }
        if(activity.characterBio.getCatchphrases() != null) {
            ((EditText) layout.findViewById(R.id.catchphrases)).setText(activity.characterBio.getCatchphrases());
        }
        if(activity.characterBio.getAllies() != null) {
            ((EditText) layout.findViewById(R.id.editAllies)).setText(activity.characterBio.getAllies());
        }
        if(activity.characterBio.getEnemies() != null) {
            ((EditText) layout.findViewById(R.id.editEnemies)).setText(activity.characterBio.getEnemies());
        }
        // The value from getOrganizations fills the box that saveBio writes under the
        // orginizations key.
        if(activity.characterBio.getOrganizations() != null) {
            ((EditText) layout.findViewById(R.id.editOrginizations)).setText(activity.characterBio.getOrganizations());
        }
        if(activity.characterBio.getToolProficiency() != null) {
            ((EditText) layout.findViewById(R.id.toolProficiency)).setText(activity.characterBio.getToolProficiency());
        }

        // The inflated layout is both returned and kept in the layout field for saveBio.
        return layout;
    }

    /**
     * In the fragment lifecycle onPause runs before onStop, so this save runs only when a stop
     * arrives without the flag set.
     */
    @Override
    public void onStop() {
        if(!paused)
            saveBio();
        super.onStop();
    }

    @Override
    public void onPause() {
        // Raised before saving so that the following onStop does not save again.
        paused = true;
        saveBio();
        super.onPause();
    }
}

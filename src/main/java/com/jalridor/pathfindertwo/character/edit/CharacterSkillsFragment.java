/*
 * Shows the skills of the character held by the hosting CharacterEdit activity and lets the user
 * add new ones. SkillAdapter renders the activity's characterSkills list. The add dialog suggests
 * skills from the database, inserts a character_skills row and appends the new CharacterSkill to
 * that shared list before re-sorting the adapter. The whole skill list is passed to
 * CharactersHandler.updateCharacterSkills when the fragment pauses or stops.
 */
package com.jalridor.pathfindertwo.character.edit;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.SkillAdapter;
import com.jalridor.pathfindertwo.adapters.autocomplete.SkillsAutoAdapter;
import com.jalridor.pathfindertwo.database.handlers.CharactersHandler;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.Skill;
import com.jalridor.pathfindertwo.database.model.character.CharacterSkill;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.ModTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class CharacterSkillsFragment extends Fragment {

    private SkillAdapter skillAdapter;

    private GlobalHandler globalHandler;

    private boolean paused = false;
    /**
     * The suggestion picked in the open dialog; it is reset to null each time the dialog is built,
     * so an earlier pick is not reused.
     */
    private Skill selectedSkill = null;
    private CharacterEdit characterEdit = null;

    public CharacterSkillsFragment() {

    }

    public static CharacterSkillsFragment Instance() {
        return new CharacterSkillsFragment();
    }

    /**
     * Uses the same dialog setup as the items screen: the theme's dialogTheme attribute if it
     * resolves, otherwise PrintDialogTheme.
     */
    private void showAddSkillDialog(){
        selectedSkill = null;
        int dialogTheme;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        boolean result = theme.resolveAttribute(R.attr.dialogTheme, typedValue, true);
        if (result) {
            dialogTheme = typedValue.data;
        } else {
            dialogTheme = R.style.PrintDialogTheme;
        }

        final Dialog dialog = new Dialog(getContext(), dialogTheme);
        dialog.setContentView(R.layout.dialog_skill);
        dialog.setCancelable(true);

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final AutoCompleteTextView nameView = dialog.findViewById(R.id.editSkillName);

        ArrayList<Skill> skillArrayList = globalHandler.getSkillArrayList(DbColumnTypes.skillsAutoComplete);
        SkillsAutoAdapter skillsAutoAdapter = new SkillsAutoAdapter(getContext(), skillArrayList);
        nameView.setThreshold(1);
        nameView.setAdapter(skillsAutoAdapter);

        // Only a pick from the suggestions sets selectedSkill. If the user just types a name, the
        // skill is saved without skill_id or ability.
        nameView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Skill selected = (Skill) parent.getItemAtPosition(position);
                selectedSkill = selected;
                nameView.setText(selectedSkill.getName());
            }
        });

        dialog.findViewById(R.id.btnAddSkill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> values = new HashMap<>();
                if (selectedSkill != null) {
                    // The ability is stored as an index into ModTypes.getMod, using the last entry
                    // that matches the skill's ability name case-insensitively. If the name
                    // matches the entry at index 2, "2" is stored; if nothing matches, "0" is
                    // stored.
                    String ability = "0";
                    //use selected skill to define which ability to add
                    for (int i = 0; i < ModTypes.getMod.size(); i++) {
                        if (ModTypes.getMod.get(i).equalsIgnoreCase(selectedSkill.getAbility()))
                            ability = String.valueOf(i);
                    }
                    values.put("ability", ability);
                    values.put("skill_id", String.valueOf(selectedSkill.getId()));
                }
                values.put("name", String.valueOf(nameView.getText()));
                values.put("character_id", String.valueOf(characterEdit.characterId));

                // The inserted row's id is added to the same map so that the new CharacterSkill
                // carries its database id.
                int id = (int) globalHandler.insertHashMap("character_skills", values);

                values.put("id", String.valueOf(id));

                // The new skill is appended to the activity's list, which is the list the adapter
                // shows.
                characterEdit.characterSkills.add(new CharacterSkill(values));

                skillAdapter.sortAll();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a CharacterEdit, which supplies characterId and the characterSkills
        // list.
        characterEdit = (CharacterEdit) getActivity();

        LinearLayout sLinearLayout = (LinearLayout) inflater.inflate(R.layout.character_edit_skills,container,false);

        ListView skillListView = sLinearLayout.findViewById(R.id.skillLayout);
        globalHandler = new GlobalHandler();
        skillAdapter = new SkillAdapter(characterEdit, R.layout.item_skills, globalHandler);
        skillListView.setAdapter(skillAdapter);
        // Lets focusable views inside each row take focus rather than the row itself.
        skillListView.setItemsCanFocus(true);

        Button addSkill = sLinearLayout.findViewById(R.id.buttonAddSkill);

        addSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddSkillDialog();
            }
        });

        return sLinearLayout;
    }

    @Override
    public void onPause() {
        // Passes the whole skill list to the handler, not just the changed entries.
        paused = true;
        new CharactersHandler().updateCharacterSkills(characterEdit.characterSkills);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Skips the save when onPause has already run and saved.
        if (!paused) {
            new CharactersHandler().updateCharacterSkills(characterEdit.characterSkills);
            paused = false;
        }
        super.onStop();
    }
}

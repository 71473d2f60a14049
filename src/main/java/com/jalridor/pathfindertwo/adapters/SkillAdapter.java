/*
 * Edits a character's skills, one row each with ability and rank spinners, an item bonus field and
 * the total. getView builds a fresh row and wires listeners. These store the chosen ability with a
 * modifier from Calculations.getModStatistic, the rank with its bonus from SkillTypes, and the
 * parsed item bonus, and showTotal redraws the sum after each change. Ability scores come from the
 * static CharacterEdit.characterInfo, so it must be loaded before any row is built.
 * confirmDeleteSkill deletes the database row, then the list entry.
 */
package com.jalridor.pathfindertwo.adapters;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.character.edit.CharacterEdit;
import com.jalridor.pathfindertwo.content.Calculations;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.character.CharacterSkill;
import com.jalridor.pathfindertwo.types.ModTypes;
import com.jalridor.pathfindertwo.types.SkillTypes;

import java.util.Comparator;

/**
 * Backed by characterEdit.characterSkills itself, so skills the fragment appends show up after
 * sortAll. A row picks the skill's ability (its modifier follows that ability's score), its rank
 * and an item bonus, and shows modifier + rank bonus + item bonus. Changes only mark the skill as
 * updated; CharacterSkillsFragment writes those rows when it pauses.
 */
public class SkillAdapter extends ArrayAdapter<CharacterSkill> {

    /**
     * The editor activity, used as context for rows, spinner adapters, the delete dialog and the
     * info popup.
     */
    private CharacterEdit characterEdit;
    /**
     * The row layout chosen by the caller and inflated for every row.
     */
    private int resource;
    /**
     * Used to delete rows and to load the text shown by the info button.
     */
    private GlobalHandler globalHandler;

    private Comparator<CharacterSkill> comparator;

    public SkillAdapter(CharacterEdit characterEdit, int resource, GlobalHandler globalHandler) {
        super(characterEdit, resource, characterEdit.characterSkills);
        this.characterEdit = characterEdit;
        this.resource = resource;
        this.globalHandler = globalHandler;

        // Orders by name, ignoring case.
        this.comparator = new Comparator<CharacterSkill>() {
            @Override
            public int compare(CharacterSkill o1, CharacterSkill o2) {
                // Example: "athletics" sorts before "Crafting" because case is ignored.
                return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
            }
        };
    }

    /**
     * Final in getView because the spinner and text listeners redraw totalView through it.
     */
    private static class SkillRowViews {
        private TextView nameView, totalView;
        private Spinner abilitySpinner, trainedSpinner;
        private EditText itemView;
        private ImageButton openButton, removeButton;
    }

    /**
     * The ability index follows ModTypes: 0 str, 1 con, 2 dex, 3 int, 4 wis, 5 cha.
     */
    private static int getAbilityScore(int ability) {
        // Any index not matched falls to the default, so an out-of-range index is read as cha.
        switch (ability) {
            case ModTypes.str:
                return CharacterEdit.characterInfo.getStr();
            case ModTypes.con:
                return CharacterEdit.characterInfo.getCon();
            case ModTypes.dex:
                return CharacterEdit.characterInfo.getDex();
            case ModTypes.intel:
                return CharacterEdit.characterInfo.getIntel();
            case ModTypes.wis:
                return CharacterEdit.characterInfo.getWis();
            default:
                return CharacterEdit.characterInfo.getCha();
        }
    }

    private static void showTotal(CharacterSkill skill, TextView totalView) {
        // Example: a modifier of 3, a rank bonus of 2 and an item bonus of 1 show 6.
        totalView.setText(String.valueOf(skill.getMod() + skill.getTrained() + skill.getItem()));
    }

    private void confirmDeleteSkill(final CharacterSkill skill) {
        View dialog_view = characterEdit.getLayoutInflater().inflate(R.layout.dialog_delete_alert, null);

        new AlertDialog.Builder(characterEdit)
                .setTitle(R.string.delete)
                .setView(dialog_view)
                .setMessage(skill.getName())
                .setIcon(R.drawable.ic_delete_red)
                .setPositiveButton(R.string.delete, (dialog, whichButton) -> {
                    // The database row goes first, then the list entry; remove also refreshes the
                    // list view.
                    globalHandler.delete("character_skills", skill.getId());
                    remove(skill);
                    dialog.dismiss();
                }).setNegativeButton(R.string.cancel,
                (dialog, which) -> dialog.dismiss()).show();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CharacterSkill skill = getItem(position);
        // Each row is inflated fresh, so a listener never sees another row's skill.
        convertView = LayoutInflater.from(characterEdit).inflate(resource, parent, false);

        final SkillRowViews viewHolder = new SkillRowViews();
        viewHolder.nameView = convertView.findViewById(R.id.editName);
        viewHolder.totalView = convertView.findViewById(R.id.textViewTotal);
        viewHolder.abilitySpinner = convertView.findViewById(R.id.spinnerAbility);
        viewHolder.trainedSpinner = convertView.findViewById(R.id.spinnerTrained);
        viewHolder.itemView = convertView.findViewById(R.id.editItem);
        viewHolder.openButton = convertView.findViewById(R.id.buttonOpen);
        viewHolder.removeButton = convertView.findViewById(R.id.buttonremove);

        viewHolder.nameView.setText(skill.getName());
        viewHolder.itemView.setText(String.valueOf(skill.getItem()));
        // Shows the stored values before any listener runs, so the row opens with the saved total.
        showTotal(skill, viewHolder.totalView);

        // Only skills picked from the skill list (skill id above 0) have a text to show.
        if (skill.getSkillId() > 0) {
            viewHolder.openButton.setVisibility(View.VISIBLE);
            viewHolder.openButton.setOnClickListener(v ->
                    CustomDialog.showPopup(characterEdit, skill.getName(), globalHandler.getFullTextById("skills", skill.getSkillId())));
        } else {
            viewHolder.openButton.setVisibility(View.INVISIBLE);
        }

        // A new adapter for each row lists the short ability names in ModTypes index order, so a
        // spinner position equals the stored ability index.
        ArrayAdapter<String> abilityAdapter = new ArrayAdapter<String>(characterEdit,
                android.R.layout.simple_spinner_item, ModTypes.getModShort);
        abilityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        viewHolder.abilitySpinner.setAdapter(abilityAdapter);
        // Set before the listener is added, so the first callback sees the stored index.
        viewHolder.abilitySpinner.setSelection(skill.getAbility());
        // Also fires once for the initial selection. The skill is marked as updated only when
        // the ability or its modifier really changed, e.g. after the score was raised.
        viewHolder.abilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The modifier is worked out again from the current score on every selection, so a
                // stored modifier that no longer matches the score is corrected when the row is
                // built.
                int mod = Calculations.getModStatistic(getAbilityScore(i));
                if (i != skill.getAbility() || mod != skill.getMod()) {
                    skill.setAbility(i);
                    skill.setMod(mod);
                    skill.setUpdated(true);
                    showTotal(skill, viewHolder.totalView);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Spinner positions are the ranks 0 to 4; the rank is stored as proficiency and its
        // bonus from SkillTypes.getTrainedValue as trained.
        ArrayAdapter<String> trainedAdapter = new ArrayAdapter<String>(characterEdit,
                android.R.layout.simple_spinner_item, SkillTypes.getSkillTrained);
        trainedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        viewHolder.trainedSpinner.setAdapter(trainedAdapter);
        // Set before the listener is added, so the first callback sees the stored rank and changes
        // nothing.
        viewHolder.trainedSpinner.setSelection(skill.getProficiency());
        viewHolder.trainedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != skill.getProficiency()) {
                    skill.setProficiency(i);
                    // The bonus is looked up by spinner position, so getTrainedValue needs one
                    // entry for each rank in getSkillTrained.
                    skill.setTrained(SkillTypes.getTrainedValue.get(i));
                    skill.setUpdated(true);
                    showTotal(skill, viewHolder.totalView);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Added after the item text is set, so filling the row marks nothing as updated.
        viewHolder.itemView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse, such as empty input, keeps the old bonus.
                try {
                    skill.setItem(Integer.parseInt(String.valueOf(s)));
                    skill.setUpdated(true);
                    // The total is redrawn only after a successful parse, so invalid text leaves
                    // both the bonus and the total as they were.
                    showTotal(skill, viewHolder.totalView);
                } catch (Exception e){}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // The lambda captures this row's skill, so the dialog deletes the right skill even after
        // the list is sorted.
        viewHolder.removeButton.setOnClickListener(v -> confirmDeleteSkill(skill));

        return convertView;
    }

    public void sortAll() {
        // Reorders the shared skill list in place and refreshes the view. Call it after appending
        // skills.
        sort(comparator);
    }
}

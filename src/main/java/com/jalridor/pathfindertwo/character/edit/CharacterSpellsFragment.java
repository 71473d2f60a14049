/*
 * Edits a character's spells: it lists the spells in the shared CharacterEdit.characterSpells list
 * through a SpellAdapter, lets the user search the database for spells or add custom ones, and
 * edits per-level spell slots plus the save DC and the attack bonus. onCreateView must run first,
 * because it sets the host activity, the GlobalHandler and the adapter that addSpell and
 * saveSpellInfo use. A new spell starts in the add dialog and goes either through SearchHandler
 * results to a multi-choice list or through a custom-spell prompt; a confirmed choice on either
 * path ends in addSpell, which inserts a row and appends it to the shared list. Slot fields write
 * parsed numbers into the activity's characterSpellsInfo as the user types, and saveSpellInfo
 * writes the fields' text to the database when the fragment pauses or stops. onCreateView also
 * rebuilds the static spellLevelUsed map of daily uses per spell level.
 */
package com.jalridor.pathfindertwo.character.edit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.SpellAdapter;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.content.media.Animations;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.handlers.SearchHandler;
import com.jalridor.pathfindertwo.database.model.Spell;
import com.jalridor.pathfindertwo.database.model.character.CharacterSpell;
import com.jalridor.pathfindertwo.types.SpellTypes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for handling all Spells within the CharacterEdit activity
 */
public class CharacterSpellsFragment extends Fragment {
    /**
     * Public static map of summed daily uses per spell level. Because it is static, one map is
     * shared by every instance of this fragment, and each onCreateView clears and refills it from
     * the shared spell list.
     */
    public static HashMap<Integer,Integer> spellLevelUsed = new HashMap<>();

    /**
     * Slot fields for spell levels one to ten, plus save DC and attack bonus. The ten slot fields
     * are looked up only when the activity has a characterSpellsInfo, while the last two are
     * always looked up. saveSpellInfo reads the text of all twelve.
     */
    private EditText slotLevel1Edit, slotLevel2Edit, slotLevel3Edit, slotLevel4Edit, slotLevel5Edit, slotLevel6Edit, slotLevel7Edit,
            slotLevel8Edit, slotLevel9Edit, slotLevel10Edit, spellSaveDcEdit, spellAttackBonusEdit;

    /**
     * Root layout inflated in onCreateView. Listeners created there call findViewById on it later
     * to reach the arrow and the learned label.
     */
    private LinearLayout spellsView;
    /**
     * Created on the first non-custom search and reused for later searches.
     */
    private SearchHandler searchHandler = null;
    /**
     * paused is set by onPause so that onStop skips a second save. preparedView mirrors the
     * prepared switch and its per-character preference.
     */
    private boolean paused = false, preparedView;
    /**
     * Adapter over the shared spell list. It is resorted after each added spell and each toggle of
     * the prepared switch.
     */
    private SpellAdapter spellAdapter;

    /**
     * Created in onCreateView. addSpell and saveSpellInfo use it for inserts and updates, so
     * neither can run before the view has been built.
     */
    private GlobalHandler globalHandler;

    /**
     * Host activity, cast in onCreateView. It supplies characterId and the characterSpellsInfo
     * model that the slot fields write into.
     */
    private CharacterEdit characterEdit;

    /**
     * Get new instance of the Fragment
     * @return new Instance
     */
    static public CharacterSpellsFragment Instance() {
        // Creates a fragment with no arguments; all of its state comes from the host activity when
        // the view is built.
        return new CharacterSpellsFragment();
    }

    /**
     * Add a spell
     *
     * Add spell to frontend and save it to the database
     *
     * @param spellName     Spell.name
     * @param level         Spell.level
     * @param spellId       Spell.id
     */
    private void addSpell(String spellName, Integer level, int spellId) {
        // Every column, numbers included, is stored as a string. For a custom spell, spell_id and
        // spell_level are both "-1".
        HashMap<String,String> updatedParameters = new HashMap<>();
        updatedParameters.put("name",spellName);
        updatedParameters.put("spell_id",String.valueOf(spellId));
        updatedParameters.put("spell_level",String.valueOf(level));
        updatedParameters.put("character_id", String.valueOf(characterEdit.characterId));

        // The map is passed to insertHashMap before it holds an id, and the returned row id is
        // then added to it. For example, an insert that returns 12 adds "id" -> "12", so the
        // CharacterSpell built next carries its database id.
        updatedParameters.put("id",String.valueOf(globalHandler.insertHashMap("character_spells",updatedParameters)));
        // Appends to the static list the adapter was built over, so the new spell shows up once
        // the adapter resorts.
        CharacterEdit.characterSpells.add(new CharacterSpell(updatedParameters));
        // Resorts the adapter's list so the new entry lands in order instead of at the end.
        spellAdapter.sortAll();
    }

    /**
     * Save spell information
     *
     * Save all spell slot, save DC and attack bonus values.
     */
    private void saveSpellInfo() {
        // Values come from the fields' text, not from characterSpellsInfo, so what is on screen is
        // what gets stored, including text the watchers could not parse.
        ContentValues values = new ContentValues();
        values.put("one",String.valueOf(slotLevel1Edit.getText()));
        values.put("two",String.valueOf(slotLevel2Edit.getText()));
        values.put("three",String.valueOf(slotLevel3Edit.getText()));
        values.put("four",String.valueOf(slotLevel4Edit.getText()));
        values.put("five",String.valueOf(slotLevel5Edit.getText()));
        values.put("six",String.valueOf(slotLevel6Edit.getText()));
        values.put("seven",String.valueOf(slotLevel7Edit.getText()));
        values.put("eight",String.valueOf(slotLevel8Edit.getText()));
        values.put("nine",String.valueOf(slotLevel9Edit.getText()));
        values.put("ten",String.valueOf(slotLevel10Edit.getText()));
        values.put("spell_save_dc",String.valueOf(spellSaveDcEdit.getText()));
        values.put("spell_attack_bonus",String.valueOf(spellAttackBonusEdit.getText()));

        // An existing info row with an id is updated in place. Otherwise a new row is inserted,
        // tied to the character through character_id, and its id kept for the next save.
        if(characterEdit.characterSpellsInfo!=null &&characterEdit.characterSpellsInfo.getId()!=null)
            globalHandler.update("character_spells_info",values,characterEdit.characterSpellsInfo.getId());
        else {
            values.put("character_id", characterEdit.characterId);
            // The row id returned by insert is narrowed to int before it is stored on the model.
            characterEdit.characterSpellsInfo.setId((int) globalHandler.insert("character_spells_info", values));
        }
    }

    /**
     * Show the add spell dialog
     */
    private void showAddSpellDialog() {
        // Uses the activity theme's dialogTheme attribute when the theme defines one; otherwise it
        // falls back to PrintDialogTheme.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        int dialogID = R.style.PrintDialogTheme;
        if (theme.resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            dialogID = typedValue.data;
        }
        final Dialog dialog = new Dialog(getActivity(),dialogID);
        dialog.setContentView(R.layout.dialog_spell);
        dialog.setCancelable(true);

        // Tradition choices; the selected item is passed as a string to the spell search.
        String[] spinnerArray = SpellTypes.traditions;

        final Spinner traditionSpinner = dialog.findViewById(R.id.spinnerClass);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        traditionSpinner.setAdapter(adapter);

        // Level choices; the selected item is passed as a string to the spell search.
        String[] levelArray = SpellTypes.spellLevels;

        final Spinner levelSpinner = dialog.findViewById(R.id.SpinnerLevelNumber);

        ArrayAdapter<String> adapterLevel = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, levelArray);
        adapterLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(adapterLevel);

        final EditText spellNameEdit = dialog.findViewById(R.id.editNameSpell);

        // When this switch is checked, the add button offers a custom spell and skips the search.
        final Switch customItemSwitch = dialog.findViewById(R.id.customItem);

        Button dialogButton = dialog.findViewById(R.id.buttonAddSpell);
        // Search for the entered spell or offer to add it as a custom spell
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if spell meets spell name requirements
                if(spellNameEdit.getText() == null || spellNameEdit.length() <= 1)
                    Toast.makeText(getActivity(), R.string.spell_name_needs_characters, Toast.LENGTH_SHORT).show();
                else if(customItemSwitch.isChecked()) // Check if custom spell is being added
                    askAddCustomSpell(String.valueOf(spellNameEdit.getText()));
                else {
                    // Reaching here means the name has at least two characters. A name made only
                    // of spaces still passes; if its search finds nothing, the trim check below
                    // shows a toast instead of offering a custom spell. For example, "  " has
                    // length 2 but trims to "".
                    String spellName = String.valueOf(spellNameEdit.getText());

                    // Lazy creation, so a SearchHandler exists only once a real search is made.
                    if(searchHandler == null)
                        searchHandler = new SearchHandler();

                    // The name and both spinner selections go to getSpells; how they filter is up
                    // to SearchHandler.
                    ArrayList<Spell> searchResults = searchHandler.getSpells(spellName,
                            String.valueOf(traditionSpinner.getSelectedItem()), String.valueOf(levelSpinner.getSelectedItem()));

                    // The name field is cleared but the dialog stays open, so the user can run
                    // another search; only the close button dismisses it.
                    spellNameEdit.setText("");

                    if(searchResults.size() <= 0)
                        if (spellName.trim().equals("")) // Check if name is empty
                            Toast.makeText(getActivity(), R.string.custom_spell_name, Toast.LENGTH_SHORT).show();
                        else // Show no spells found and ask for custom spell.
                            askAddCustomSpell(spellName);
                    else // Show found spells
                        showSearchResults(searchResults);
                }
            }
        });

        Button closeButton = dialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is cancelable, so back or an outside tap also closes it.
        dialog.show();
    }

    /**
     * Show a prompt asking if you want to add your own spell because it cannot be found
     * @param spellName String input by user to use
     */
    private void askAddCustomSpell(String spellName) {
        // Yes adds the name as a custom spell with level -1 and spell id -1. The usage tally in
        // onCreateView places spell id -1 under key -1. No only dismisses the prompt.
        new AlertDialog.Builder( getActivity() )
                .setTitle(R.string.could_not_find_spell).setMessage(R.string.add_custom_spell_question)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    // Add the custom spell to the database
                    public void onClick(DialogInterface dialog, int which) {
                        addSpell(spellName,-1,-1);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Show the spell results sent to it through a list
     * @param searchResults list of Spells found
     */
    private void showSearchResults(ArrayList<Spell> searchResults){
        // foundSpells is the same list object as searchResults, not a copy. Removing already-owned
        // spells from searchResults below therefore also removes them from foundSpells, which
        // keeps dialog item i pointing at foundSpells.get(i).
        final ArrayList<Spell> foundSpells = searchResults;
        ArrayList<String> spellNames = new ArrayList<>();
        // Spells to drop are gathered here and removed after the loop, because removing from
        // searchResults while a for-each walks it would throw ConcurrentModificationException.
        ArrayList<Spell> spellsToRemove = new ArrayList<>();
        for (Spell spell : searchResults){
            spellNames.add(spell.getName());
            // Each result is checked against every spell the character already has; a match on id
            // or on name stops the inner loop.
            for(CharacterSpell characterSpell : CharacterEdit.characterSpells)
                if(characterSpell.getSpellId()==spell.getId()||spell.getName().equals(characterSpell.getName())) {
                    // The name just appended is always the last element, so removing at size() - 1
                    // drops the entry for this spell. It is dropped once when the character already
                    // has a spell with the same id or the same name.
                    spellNames.remove(spellNames.size() - 1);
                    spellsToRemove.add(spell);
                    break;
                }
        }

        // Both arrays are sized after filtering, so they have one slot per remaining name.
        final CharSequence[] spellNamesFinal = new CharSequence[spellNames.size()];
        final boolean[] checkedArray = new boolean[spellNames.size()];
        // Example: results A, B, C where the character owns B. The names become A, C, and
        // searchResults (with foundSpells) becomes A, C, so a check on item 1 adds C.
        if(spellsToRemove.size()>0)
            for(Spell spellToRemove : spellsToRemove)
                searchResults.remove(spellToRemove);
        // Copies the names into the CharSequence array that setMultiChoiceItems takes, with every
        // item unchecked at the start.
        int indexCounter = 0;
        for(String name : spellNames){
            spellNamesFinal[indexCounter] = name;
            checkedArray[indexCounter] = false;
            indexCounter++;
        }

        // When every result is already owned, no dialog is shown and a toast reports that nothing
        // was found.
        if(spellNamesFinal.length>0) {
            final AlertDialog dialog = new AlertDialog.Builder( getActivity() )
                    .setTitle(R.string.select_and_add_spell)
                    .setMultiChoiceItems(spellNamesFinal, checkedArray, new DialogInterface.OnMultiChoiceClickListener() {
                        // Toggles are not handled here; the OK button decides what to add from
                        // checkedArray.
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // user checked or unchecked a box
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads checkedArray when OK is pressed and adds each checked spell in
                            // list order, each with its own database insert.
                            for (int i = 0; i < spellNamesFinal.length; i++)
                                if (checkedArray[i]) {
                                    Spell spellToAdd = foundSpells.get(i);
                                    addSpell(spellToAdd.getName(), spellToAdd.getLevel(), spellToAdd.getId());
                                }
                        }
                    })
                    .setNeutralButton(R.string.select_all, new DialogInterface.OnClickListener() {
                        // An empty placeholder, set so the builder creates a neutral button; its
                        // real handler is attached after show().
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();


            // show() must come before getButton, because the dialog's buttons exist only once it
            // has been created by showing it.
            dialog.show();

            // Setting the listener on the button view itself replaces the dialog's own click
            // handling, so pressing select-all checks every item without closing the dialog and
            // the user can still untick items before OK.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListView list = dialog.getListView();
                    if (list != null) {
                        // The list holds exactly the spellNamesFinal entries, so count matches the
                        // length of checkedArray.
                        int count = list.getCount();
                        for (int i = 0; i < count; i++) {
                            // Both the list's check state and checkedArray are set: the list shows
                            // the boxes and the OK handler reads the array.
                            list.setItemChecked(i, true);
                            checkedArray[i] = true;
                        }
                    }
                }
            });
        } else
            Toast.makeText(getActivity(), R.string.no_items_found, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the host activity is CharacterEdit; the fields and listeners below all rely on
        // this reference.
        characterEdit = (CharacterEdit)getActivity();

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        spellsView = (LinearLayout) inflater.inflate(R.layout.character_edit_spell, container, false);
        final ListView spellsList = spellsView.findViewById(R.id.spellsLayout);
        // A new handler is made each time the view is created and is shared by addSpell and
        // saveSpellInfo.
        globalHandler = new GlobalHandler();
        // The adapter wraps the static characterSpells list, so spells appended by addSpell appear
        // here once the adapter is resorted.
        spellAdapter = (new SpellAdapter(characterEdit, R.layout.item_feat, CharacterEdit.characterSpells , globalHandler));
        spellsList.setAdapter(spellAdapter);
        spellAdapter.sortAll();

        spellSaveDcEdit = spellsView.findViewById(R.id.editSpellSaveDC);

        spellAttackBonusEdit = spellsView.findViewById(R.id.editSpellAttackBonus);

        // Both animations are loaded once and reused on every tap of the header.
        final Animation slideOutAnimation = AnimationUtils.loadAnimation( getContext(), R.anim.slide_out_top );
        final Animation slideInAnimation = AnimationUtils.loadAnimation( getContext(), R.anim.slide_in_top );

        final LinearLayout spellInfo = spellsView.findViewById(R.id.spellInfo);

        final LinearLayout spellInfoButtonLayout = spellsView.findViewById(R.id.spellInfoButtonLayout);

        // This preference key has no character id, so the panel state is shared by every
        // character, unlike prepared_view below.
        if(!mPrefs.getBooleanPref( getContext(), "is_prepared_open", false))
            spellInfo.setVisibility(View.GONE);
        else
            spellInfo.setVisibility(View.VISIBLE);

        spellInfoButtonLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow rotates to 0 when the panel is hidden and to 180 when it is shown.
                if( spellInfo.getVisibility() == View.VISIBLE )
                {
                    // its visible
                    Animations.animationListener(
                            slideOutAnimation,
                            spellInfo,
                            true );
                    spellsView.findViewById(R.id.name_arrow).animate().rotation(0).start();
                    mPrefs.setBooleanPref(getContext(), "is_prepared_open", true);
                }
                else
                {
                    // either gone or invisible
                    Animations.animationListener(
                            slideInAnimation,
                            spellInfo,
                            false );
                    spellsView.findViewById(R.id.name_arrow).animate().rotation(180).start();
                    mPrefs.setBooleanPref(getContext(), "is_prepared_open", false);
                }
            }
        });


        SwitchCompat preparedSwitch = spellsView.findViewById(R.id.wizardSwitch);



        // The key includes the character id, so character 7 uses "prepared_view7". The switch is
        // restored before its listener is attached, so restoring it does not rewrite the
        // preference or resort.
        if(mPrefs.getBooleanPref(getContext(), "prepared_view"+characterEdit.characterId,false)) {
            preparedView = true;
            preparedSwitch.setChecked(true);
        }

        // Each toggle stores the choice for this character, shows or hides the learned label, and
        // resorts the list.
        preparedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mPrefs.setBooleanPref(getContext(), "prepared_view" + characterEdit.characterId, true);
                    preparedView = true;
                    spellsView.findViewById(R.id.txtLearned).setVisibility(View.VISIBLE);
                    spellAdapter.sortAll();
                }else {
                    mPrefs.setBooleanPref(getContext(), "prepared_view" + characterEdit.characterId, false);
                    preparedView = false;
                    spellsView.findViewById(R.id.txtLearned).setVisibility(View.GONE);
                    spellAdapter.sortAll();
                }
            }
        });

        // Set add spell button
        final Button addSpellButton = spellsView.findViewById(R.id.addSpellButton);
        // Opens the search-or-custom add dialog.
        addSpellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddSpellDialog();
            }
        });

        // Create the slot level info values
        if(characterEdit.characterSpellsInfo != null) {
            // Each slot field is filled before its watcher is attached, so the initial setText
            // does not write back to the model.
            slotLevel1Edit = spellsView.findViewById(R.id.slotlevel1);
            slotLevel1Edit.setText(String.valueOf(characterEdit.characterSpellsInfo.getOne()));
            slotLevel1Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The whole text is parsed as an int, so "-2" is stored as -2, while "" or
                        // "2a" throw, the error is ignored, and the model keeps its last value.
                        // The field itself still holds that text, and saveSpellInfo stores the
                        // text.
                        characterEdit.characterSpellsInfo.setOne(Integer.parseInt(String.valueOf(s)));
                    }catch (Exception e){
                    }
                }
            });

            // Levels two to ten repeat the level one pattern, each with its own getter and setter
            // on characterSpellsInfo.
            slotLevel2Edit = spellsView.findViewById(R.id.slotlevel2);
            slotLevel2Edit.setText(String.valueOf(characterEdit.characterSpellsInfo.getTwo()));
            slotLevel2Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        characterEdit.characterSpellsInfo.setTwo(Integer.parseInt(String.valueOf(s)));
                    }catch (Exception e){
                    }
                }
            });

            slotLevel3Edit = spellsView.findViewById(R.id.slotlevel3);
            slotLevel3Edit.setText(String.valueOf(characterEdit.characterSpellsInfo.getThree()));
            slotLevel3Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        characterEdit.characterSpellsInfo.setThree(Integer.parseInt(String.valueOf(s)));
                    }catch (Exception e){
                    }
                }
            });

            slotLevel4Edit = spellsView.findViewById(R.id.slotlevel4);
            slotLevel4Edit.setText(String.valueOf(characterEdit.characterSpellsInfo.getFour()));
            slotLevel4Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        characterEdit.characterSpellsInfo.setFour(Integer.parseInt(String.valueOf(s)));
                    }catch (Exception e){
                    }
                }
            });

            slotLevel5Edit = spellsView.findViewById(R.id.slotlevel5);
            slotLevel5Edit.setText(String.valueOf(characterEdit.characterSpellsInfo.getFive()));
            slotLevel5Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        characterEdit.characterSpellsInfo.setFive(Integer.parseInt(String.valueOf(s)));
                    }catch (Exception e){
                    }
                }
            });

            slotLevel6Edit = spellsView.findViewById(R.id.slotlevel6);
            slotLevel6Edit.setText(String.valueOf(characterEdit.characterSpellsInfo.getSix()));
            slotLevel6Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        characterEdit.characterSpellsInfo.setSix(Integer.parseInt(String.valueOf(s)));
                    }catch (Exception e){
                    }
                }
            });

            slotLevel7Edit = spellsView.findViewById(R.id.slotlevel7);
            slotLevel7Edit.setText(String.valueOf(characterEdit.characterSpellsInfo.getSeven()));
            slotLevel7Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        characterEdit.characterSpellsInfo.setSeven(Integer.parseInt(String.valueOf(s)));
                    }catch (Exception e){
                    }
                }
            });

            slotLevel8Edit = spellsView.findViewById(R.id.slotlevel8);
            slotLevel8Edit.setText(String.valueOf(characterEdit.characterSpellsInfo.getEight()));
            slotLevel8Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        characterEdit.characterSpellsInfo.setEight(Integer.parseInt(String.valueOf(s)));
                    }catch (Exception e){
                    }
                }
            });

            slotLevel9Edit = spellsView.findViewById(R.id.slotlevel9);
            slotLevel9Edit.setText(String.valueOf(characterEdit.characterSpellsInfo.getNine()));
            slotLevel9Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        characterEdit.characterSpellsInfo.setNine(Integer.parseInt(String.valueOf(s)));
                    }catch (Exception e){
                    }
                }
            });

            slotLevel10Edit = spellsView.findViewById(R.id.slotlevel10);
            slotLevel10Edit.setText(String.valueOf(characterEdit.characterSpellsInfo.getTen()));
            slotLevel10Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        characterEdit.characterSpellsInfo.setTen(Integer.parseInt(String.valueOf(s)));
                    }catch (Exception e){
                    }
                }
            });

            // Save DC and attack bonus have no watchers; they are read only when saveSpellInfo
            // runs, and stay empty when the model value is null.
            if(characterEdit.characterSpellsInfo.getSpellSaveDc() != null)
                spellSaveDcEdit.setText(String.valueOf(characterEdit.characterSpellsInfo.getSpellSaveDc()));

            if(characterEdit.characterSpellsInfo.getSpellAttackBonus() != null)
                spellAttackBonusEdit.setText(String.valueOf(characterEdit.characterSpellsInfo.getSpellAttackBonus()));
        }

        // Sums the daily used count of every character spell into spellLevelUsed, keyed by level.
        // A linked spell uses its own level. A spell with an id but no loaded Spell counts as
        // level 0. A custom spell (id -1) counts under key -1. For example, two level 3 spells
        // used 1 and 2 times give an entry 3 -> 3. Earlier sums are cleared first.
        spellLevelUsed.clear();
        for(CharacterSpell characterSpell : CharacterEdit.characterSpells){
            Spell spell = characterSpell.getSpell();
            int level = -1;
            if(spell != null)
                level = characterSpell.getSpell().getLevel();
            else if(characterSpell.getSpellId() != -1)
                level = 0;

            // The first spell at a level starts that level's sum; later spells at the same level
            // add to it.
            if(spellLevelUsed.get(level) != null)
                spellLevelUsed.put(level, spellLevelUsed.get(level)+characterSpell.getUsed());
            else
                spellLevelUsed.put(level,characterSpell.getUsed());
        }

        // Used for setting the daily used times to zero on all spells
        Button resetButton = spellsView.findViewById(R.id.buttonResetSpells);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog has no buttons and only informs the user. It is shown before the
                // loop, and the reset runs without waiting for it.
                new AlertDialog.Builder(  getActivity() )
                        .setTitle(R.string.daily_usage_reset).setMessage(R.string.well_rested).create().show();
                // Every spell's row is built through the adapter, so each used field set to "0"
                // saves that spell's count, shown on screen or not.
                for(int i = 0; i < spellsList.getAdapter().getCount(); i++) {
                    // Passing null as convertView makes the adapter build a fresh row for every
                    // position, including rows not on screen.
                    View child = spellsList.getAdapter().getView(i, null, spellsList);
                    if (child instanceof LinearLayout) {
                        // Rows without an editTextUsed field give null from findViewById; the
                        // setText then throws, and the catch skips that row.
                        try {
                            EditText usedNumber = child.findViewById(R.id.editTextUsed);
                            usedNumber.setText("0");
                        } catch (Exception e) {
                        }
                    }
                }
                // Redraws the visible rows from the adapter's data after the reset.
                spellAdapter.notifyDataSetChanged();
            }
        });

        return spellsView;
    }

    @Override
    public void onPause() {
        // Marks the pause so onStop does not save a second time, then writes the slot, DC and
        // bonus fields.
        paused = true;
        saveSpellInfo();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Saves only when onPause has not set paused. The flag is never cleared in this class, so
        // once the fragment has paused, later saves happen only in onPause.
        if(!paused)
            saveSpellInfo();
        super.onStop();
    }
}

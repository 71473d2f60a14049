/*
 * Lets weapons and armor be added to a character through a dialog, and writes edited entries back
 * to the database when the fragment pauses or stops. onCreateView binds the list adapter and a
 * GlobalHandler, and its add button opens the dialog. The dialog's type spinner, custom-item
 * switch and name autocomplete share the equipmentType, selectedEquipmentId, nameAutoComplete and
 * itemValuesView fields, and the dialog's add button reads them to build a row. That row is
 * inserted into character_weapons or character_armors, wrapped as a CharacterWeaponArmor and
 * appended to the static CharacterEdit.characterWeaponArmors list. On pause or stop,
 * saveUpdatedEquipment walks that same list and updates each entry flagged as updated.
 */
package com.jalridor.pathfindertwo.character.edit;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.EquipmentAdapter;
import com.jalridor.pathfindertwo.adapters.autocomplete.EquipmentsAutoAdapter;
import com.jalridor.pathfindertwo.content.media.Animations;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.Equipment;
import com.jalridor.pathfindertwo.database.model.character.CharacterArmor;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeapon;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeaponArmor;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.EquipmentTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class CharacterEquipmentFragment extends Fragment {
    /**
     * Held as a field so the spinner, switch and item-click listeners can all reach the dialog's
     * name box.
     */
    private AutoCompleteTextView nameAutoComplete;
    private CharacterEdit characterEdit;
    private EquipmentAdapter equipmentAdapter;
    /**
     * Root of the weapon or armor value fields. Because inflate with a parent attaches the layout
     * and returns the parent, this ends up being placeholderLayout itself, and the value fields
     * are looked up through it.
     */
    private View itemValuesView = null;
    /**
     * Mirrors the spinner's selected text. The item-click and add handlers compare it with
     * "Weapons" or "Armor" to choose the fields, the table and the model class.
     */
    private String equipmentType = "Armor";
    private GlobalHandler globalHandler;
    /**
     * Stays -1 until a suggestion is picked, and is reset when a dialog opens or its type changes.
     */
    private int selectedEquipmentId = -1;
    /**
     * Set by onPause so that onStop skips a second save.
     */
    private boolean paused = false;

    public static CharacterEquipmentFragment Instance() {
        return new CharacterEquipmentFragment();
    }

    /**
     * Builds and shows the add dialog. It relies on onCreateView having already set globalHandler
     * and equipmentAdapter.
     */
    private void showAddEquipmentDialog(){
        // Stops a pick made in an earlier dialog from carrying over into this one.
        selectedEquipmentId = -1;
        TypedValue result = new TypedValue();
        int dialogTheme = R.style.PrintDialogTheme;
        // Uses the current theme's dialogTheme attribute when it resolves, and otherwise falls
        // back to PrintDialogTheme.
        if(getContext().getTheme().resolveAttribute(R.attr.dialogTheme, result, true)){
            dialogTheme = result.data;
        }

        final Dialog dialog = new Dialog(getContext(), dialogTheme);
        dialog.setContentView(R.layout.dialog_equipment);
        dialog.setCancelable(true);

        final EditText editAmount = dialog.findViewById(R.id.editAmount);
        final EditText editNotes = dialog.findViewById(R.id.editNotes);

        nameAutoComplete = dialog.findViewById(R.id.editName);
        // Suggestions start with the armor list, and the spinner listener swaps them when the type
        // changes.
        ArrayList<Equipment> equipments = globalHandler.getEquipmentArray(DbColumnTypes.equipmentAutoComplete,"Armor");
        EquipmentsAutoAdapter autoAdapter = new EquipmentsAutoAdapter(getContext(), equipments);
        // A threshold of 1 shows suggestions after the first typed character.
        nameAutoComplete.setThreshold(1);
        nameAutoComplete.setAdapter(autoAdapter);

        final LinearLayout placeholderLayout = dialog.findViewById(R.id.placeholderLayout);

        final Animation fadeout = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        final Animation fadein = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);

        final Spinner typeSpinner = dialog.findViewById(R.id.spinnerType);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, EquipmentTypes.equipmentArray);
        typeSpinner.setAdapter(typeAdapter);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Fades the placeholder out, rebuilds the value fields for the chosen type and
                // then fades it back in.
                Animations.animationListener(fadeout, placeholderLayout, true);
                placeholderLayout.removeAllViews();
                equipmentType = (String) typeSpinner.getSelectedItem();
                // An id picked from the other type's list would point at the wrong kind of
                // equipment.
                selectedEquipmentId = -1;
                if(equipmentType.equalsIgnoreCase("Weapons")){
                    itemValuesView = dialog.getLayoutInflater().inflate(R.layout.item_weapon_values, placeholderLayout);
                    ArrayList<Equipment> equipments = globalHandler.getEquipmentArray(DbColumnTypes.equipmentAutoComplete,"Weapons");
                    EquipmentsAutoAdapter autoAdapter = new EquipmentsAutoAdapter(getContext(), equipments);
                    nameAutoComplete.setAdapter(autoAdapter);
                }else{
                    itemValuesView = dialog.getLayoutInflater().inflate(R.layout.item_armor_values, placeholderLayout);
                    ArrayList<Equipment> equipments = globalHandler.getEquipmentArray(DbColumnTypes.equipmentAutoComplete,"Armor");
                    EquipmentsAutoAdapter autoAdapter = new EquipmentsAutoAdapter(getContext(), equipments);
                    nameAutoComplete.setAdapter(autoAdapter);
                }
                Animations.animationListener(fadein, placeholderLayout, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Fills the placeholder once before any selection event, choosing the layout by comparing
        // the spinner position with EquipmentTypes.weapon.
        placeholderLayout.removeAllViews();
        if(typeSpinner.getSelectedItemPosition() == EquipmentTypes.weapon){
            itemValuesView = dialog.getLayoutInflater().inflate(R.layout.item_weapon_values, placeholderLayout);
        }else{
            itemValuesView = dialog.getLayoutInflater().inflate(R.layout.item_armor_values, placeholderLayout);
        }
        Animations.animationListener(fadein, placeholderLayout, false);

        final Switch customItem = dialog.findViewById(R.id.customItem);
        customItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means a custom item, so suggestions are removed. Unchecked reloads the
                // suggestion list for the current equipmentType.
                if(b){
                    nameAutoComplete.setAdapter(null);
                }else{
                    if(equipmentType.equalsIgnoreCase("Weapons")){
                        ArrayList<Equipment> equipments = globalHandler.getEquipmentArray(DbColumnTypes.equipmentAutoComplete, "Weapons");
                        EquipmentsAutoAdapter autoAdapter = new EquipmentsAutoAdapter(getContext(), equipments);
                        nameAutoComplete.setAdapter(autoAdapter);
                    }else{
                        ArrayList<Equipment> equipments = globalHandler.getEquipmentArray(DbColumnTypes.equipmentAutoComplete, "Armor");
                        EquipmentsAutoAdapter autoAdapter = new EquipmentsAutoAdapter(getContext(), equipments);
                        nameAutoComplete.setAdapter(autoAdapter);
                    }
                }
            }
        });

        nameAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the picked item's stats into the value fields, so those fields must be
                // the ones inflated for the same type.
                Equipment equipment = (Equipment) adapterView.getItemAtPosition(i);
                nameAutoComplete.setText(equipment.getName());
                selectedEquipmentId = equipment.getId();

                if(equipmentType.equalsIgnoreCase("Armor")){
                    EditText editArmor = itemValuesView.findViewById(R.id.editArmor);
                    editArmor.setText(String.valueOf(equipment.getAc()));
                    EditText editMaxDex = itemValuesView.findViewById(R.id.editMaxDex);
                    editMaxDex.setText(String.valueOf(equipment.getDexCap()));
                    EditText editWeight = itemValuesView.findViewById(R.id.editWeight);
                    editWeight.setText(equipment.getBulk());
                }else{
                    EditText editAttack = itemValuesView.findViewById(R.id.editAttack);
                    editAttack.setText(String.valueOf(equipment.getStrength()));
                    EditText editDamage = itemValuesView.findViewById(R.id.editDamage);
                    editDamage.setText(String.valueOf(equipment.getDamage()));
                    EditText editWeight = itemValuesView.findViewById(R.id.editWeight);
                    editWeight.setText(equipment.getBulk());
                }
            }
        });

        Button cancelButton = dialog.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final Button addButton = dialog.findViewById(R.id.buttonAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Map keys are column names of the target table. The two tables name their notes
                // column differently: notes for weapons, notestxt for armor.
                HashMap<String, String> insertValues = new HashMap<>();
                String amountString = String.valueOf(editAmount.getText());
                String nameString = String.valueOf(nameAutoComplete.getText());
                String notesString = String.valueOf(editNotes.getText());
                String tableName;
                insertValues.put("name",nameString);
                insertValues.put("amount",amountString);
                if(equipmentType.equalsIgnoreCase("Weapons")){
                    EditText editAttack = itemValuesView.findViewById(R.id.editAttack);
                    String attackString = String.valueOf(editAttack.getText());
                    EditText editDamage = itemValuesView.findViewById(R.id.editDamage);
                    String damageString = String.valueOf(editDamage.getText());
                    EditText editWeight = itemValuesView.findViewById(R.id.editWeight);
                    String weightString = String.valueOf(editWeight.getText());
                    tableName = "character_weapons";
                    insertValues.put("attacktxt",attackString);
                    // Damage is stored as a dice string, so entering 8 stores "1d8".
                    insertValues.put("damagetxt","1d" + damageString);
                    insertValues.put("weight",weightString);
                    insertValues.put("notes",notesString);
                }else{
                    EditText editArmor = itemValuesView.findViewById(R.id.editArmor);
                    String armorString = String.valueOf(editArmor.getText());
                    EditText editMaxDex = itemValuesView.findViewById(R.id.editMaxDex);
                    String maxDexString = String.valueOf(editMaxDex.getText());
                    EditText editWeight = itemValuesView.findViewById(R.id.editWeight);
                    String weightString = String.valueOf(editWeight.getText());
                    tableName = "character_armors";
                    insertValues.put("notestxt",notesString);
                    insertValues.put("armortxt",armorString);
                    insertValues.put("max_dex",maxDexString);
                    insertValues.put("weight",weightString);
                }
                // -1 equals custom item.
                if(customItem.isChecked()){
                    insertValues.put("equipment_id", String.valueOf(-1));
                }else{
                    // With no suggestion picked and the switch off, no equipment_id key is written
                    // at all.
                    if(selectedEquipmentId != -1){
                        insertValues.put("equipment_id",String.valueOf(selectedEquipmentId));
                    }
                }
                // Links the row to the character being edited, whose id comes from the host
                // activity.
                insertValues.put("character_id",String.valueOf(characterEdit.characterId));
                // The returned row id goes into the same map, so the model built from it carries
                // its database id, which saveUpdatedEquipment later uses as the update target.
                long newId = globalHandler.insertHashMap(tableName,insertValues);
                insertValues.put("id", String.valueOf(newId));

                CharacterWeaponArmor characterWeaponArmor = new CharacterWeaponArmor();

                // The isWeapon flag set here is what saveUpdatedEquipment uses to choose the cast
                // and the table.
                if(equipmentType.equalsIgnoreCase("Weapons")){
                    CharacterWeapon characterWeapon = new CharacterWeapon(insertValues);
                    characterWeaponArmor.setArmorOrWeapon(characterWeapon);
                    characterWeaponArmor.setWeapon(true);
                }else{
                    CharacterArmor characterArmor = new CharacterArmor(insertValues);
                    characterWeaponArmor.setArmorOrWeapon(characterArmor);
                    characterWeaponArmor.setWeapon(false);
                }
                // TODO : Let character_edit keep track of this instead.
                CharacterEdit.characterWeaponArmors.add(characterWeaponArmor);
                equipmentAdapter.sortAll();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Writes back only entries whose isUpdated flag is set, choosing the table and the column set
     * by the isWeapon flag. Each update targets the row by the model's id, and unchanged entries
     * make no database call.
     */
    private void saveUpdatedEquipment(){
        for(CharacterWeaponArmor characterWeaponArmor : CharacterEdit.characterWeaponArmors){
            if(!characterWeaponArmor.isWeapon()) {
                CharacterArmor characterArmor = (CharacterArmor)characterWeaponArmor.getArmorOrWeapon();
                if(characterArmor.isUpdated()){
                    // Column names match those used on insert, with type added.
                    ContentValues cv = new ContentValues();
                    cv.put("name", characterArmor.getName());
                    cv.put("notestxt", characterArmor.getNotes());
                    cv.put("type", characterArmor.getType());
                    cv.put("armortxt", characterArmor.getArmor());
                    cv.put("amount", characterArmor.getAmount());
                    cv.put("max_dex", characterArmor.getMaxDex());
                    cv.put("equipment_id", characterArmor.getEquipmentId());
                    cv.put("weight", characterArmor.getWeight());
                    globalHandler.update("character_armors", cv, characterArmor.getId());
                }
            }else{
                CharacterWeapon characterWeapon = (CharacterWeapon)characterWeaponArmor.getArmorOrWeapon();
                if(characterWeapon.isUpdated()){
                    ContentValues cv = new ContentValues();
                    cv.put("name", characterWeapon.getName());
                    cv.put("attacktxt", characterWeapon.getAttack());
                    cv.put("damagetxt", characterWeapon.getDamage());
                    cv.put("notes", characterWeapon.getNotes());
                    cv.put("weight", characterWeapon.getWeight());
                    cv.put("amount", characterWeapon.getAmount());
                    cv.put("type", characterWeapon.getType());
                    cv.put("equipment_id",characterWeapon.getEquipmentId());
                    globalHandler.update("character_weapons", cv, characterWeapon.getId());
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The host activity must be a CharacterEdit, or this cast throws ClassCastException.
        characterEdit = (CharacterEdit)getActivity();

        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.character_edit_equipment,container, false);

        // One handler is shared by the list adapter and by every dialog this fragment opens.
        globalHandler = new GlobalHandler();

        ListView equipmentLayout = view.findViewById(R.id.equipmentLayout);
        equipmentAdapter = new EquipmentAdapter(characterEdit, globalHandler);
        equipmentLayout.setAdapter(equipmentAdapter);

        Button addButton = view.findViewById(R.id.addItem);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddEquipmentDialog();
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // The flag is set before saving so that a following onStop does not save the same changes
        // again.
        paused = true;
        saveUpdatedEquipment();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Saves here only when onPause has not already run.
        if(!paused){
           saveUpdatedEquipment();
           paused = false;
        }
        super.onStop();
    }
}

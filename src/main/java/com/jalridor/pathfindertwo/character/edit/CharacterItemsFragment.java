/*
 * Lets a user view, add and edit the equipment carried by the character held in the hosting
 * CharacterEdit activity. ItemAdapter draws the list from the activity's characterItems list. The
 * add dialog inserts a row into the character_items table, appends the matching CharacterItem to
 * that shared list and asks the adapter to re-sort. A weight total is built from each row's amount
 * and weight fields when the view is created, and items flagged as updated are written back when
 * the fragment pauses or stops.
 */
package com.jalridor.pathfindertwo.character.edit;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.ItemAdapter;
import com.jalridor.pathfindertwo.adapters.autocomplete.EquipmentsAutoAdapter;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.Equipment;
import com.jalridor.pathfindertwo.database.model.character.CharacterItem;
import com.jalridor.pathfindertwo.types.DbColumnTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharacterItemsFragment extends Fragment {

    /**
     * Id of the equipment entry picked from the dialog's suggestions; -1 means none has been
     * picked since the dialog opened.
     */
    private int selectedItemId;
    private CharacterEdit characterEdit;
    private ItemAdapter itemAdapter;
    private GlobalHandler globalHandler;
    private ListView itemList;
    private TextView weightText;

    /**
     * Set by onPause so that onStop does not save a second time.
     */
    private boolean paused = false;

    public CharacterItemsFragment() {
    }

    public static CharacterItemsFragment Instance() {
        return new CharacterItemsFragment();
    }

    /**
     * Builds and shows a new dialog on each call, so the suggestion list is reloaded from the
     * database each time.
     */
    private void showAddItemDialog() {
        // Nothing is picked yet in this dialog.
        selectedItemId = -1;

        // Uses the dialog theme defined by the current theme's dialogTheme attribute and falls
        // back to PrintDialogTheme when that attribute cannot be resolved.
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
        dialog.setContentView(R.layout.dialog_item);
        dialog.setCancelable(true);

        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final AutoCompleteTextView nameView = dialog.findViewById(R.id.editName);

        ArrayList<Equipment> equipments = globalHandler.getEquipmentArray(DbColumnTypes.itemAutoComplete, "Equipment");
        EquipmentsAutoAdapter equipmentAutoComplete = new EquipmentsAutoAdapter(getContext(), equipments);
        // A threshold of 1 shows suggestions after a single typed character.
        nameView.setThreshold(1);
        nameView.setAdapter(equipmentAutoComplete);

        final EditText amountEdit = dialog.findViewById(R.id.editAmount);
        final EditText costEdit = dialog.findViewById(R.id.editCost);
        final EditText weightEdit = dialog.findViewById(R.id.editWeight);

        // Picking a suggestion fills the name, cost and weight fields from the equipment record
        // and remembers its id for the insert.
        nameView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Equipment selected = (Equipment) parent.getItemAtPosition(position);
                nameView.setText(selected.getName());
                String costAndCurrency = "";
                // Cost stays empty when the price is zero or below; otherwise it is the price
                // followed by the currency, so a price of 5 with currency gp gives "5 gp".
                if (selected.getPrice() > 0){
                    costAndCurrency = String.valueOf(selected.getPrice());
                    if (selected.getCurrency() != null)
                        costAndCurrency += " " + selected.getCurrency();
                }
                costEdit.setText(costAndCurrency);
                // A null bulk leaves whatever the user already typed in the weight field.
                if (selected.getBulk() != null) weightEdit.setText(selected.getBulk());
                selectedItemId = selected.getId();
            }
        });

        final Switch customSwitch = dialog.findViewById(R.id.customItem);

        // When checked, the adapter is removed so no catalogue suggestions appear for a custom
        // item. Unchecking reloads the equipment list and puts the suggestions back.
        customSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nameView.setAdapter(null);
                } else {
                    ArrayList<Equipment> equipments = globalHandler.getEquipmentArray(DbColumnTypes.itemAutoComplete, "Equipment");
                    EquipmentsAutoAdapter equipmentAutoComplete = new EquipmentsAutoAdapter(getActivity(), equipments);
                    nameView.setThreshold(1);
                    nameView.setAdapter(equipmentAutoComplete);
                }
            }
        });

        dialog.findViewById(R.id.buttonAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All values are stored as strings, including the numeric ones, because
                // insertHashMap takes a String map.
                HashMap<String, String> values = new HashMap<>();
                // A custom item is always saved with item_id -1. Otherwise item_id is left out
                // entirely when nothing was picked from the suggestions.
                if (customSwitch.isChecked()) {
                    values.put("item_id", String.valueOf(-1));
                } else {
                    if (selectedItemId != -1)
                        values.put("item_id", String.valueOf(selectedItemId));
                }
                values.put("amount", String.valueOf(amountEdit.getText()));
                values.put("name", String.valueOf(nameView.getText()));
                values.put("character_id", String.valueOf(characterEdit.characterId));
                values.put("weight", String.valueOf(weightEdit.getText()));
                values.put("gp", String.valueOf(costEdit.getText()));

                // The returned row id is narrowed to int before it is used as the item's id.
                int id = (int) globalHandler.insertHashMap("character_items", values);

                // The database id goes into the same map so that the CharacterItem built from it
                // matches the inserted row and can later be updated by id.
                values.put("id", String.valueOf(id));

                // The new item is appended to the list owned by the activity, which is the list
                // the adapter reads.
                characterEdit.characterItems.add(new CharacterItem(values));

                itemAdapter.sortAll();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Renders every row through the adapter's getView with no recycled view and reads the amount
     * and weight text from each, so the total reflects what the rows currently display.
     */
    private void updateWeightTotal() {
        int totalWeight = 0;
        int itemCount = itemList.getAdapter().getCount();
        for (int i = 0; i < itemCount; i++) {
            View view = itemList.getAdapter().getView(i, null, itemList);
            itemList.getChildAt(i);
            EditText amount = view.findViewById(R.id.editNumber);
            EditText weightEdit = view.findViewById(R.id.editWeight);
            totalWeight += calculateWeight(weightEdit.getText().toString(), amount.getText().toString());
        }
        // The total is shown as whole pounds because it is accumulated in an int.
        weightText.setText(totalWeight + " lb.");
    }

    /**
     * Only items whose isUpdated flag is set are written. Each write replaces name, amount, gp and
     * weight for that item's id in character_items.
     */
    private void saveUpdatedItems() {
        for (CharacterItem item : characterEdit.characterItems) {
            if (item.isUpdated()) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("name", item.getName());
                contentValues.put("amount", item.getAmount());
                contentValues.put("gp", item.getGp());
                contentValues.put("weight", item.getWeight());

                globalHandler.update("character_items", contentValues, item.getId());
            }

        }
    }

    /**
     * Turns a weight or bulk text and an amount text into a total weight. "lb." and "lbs." are
     * stripped first, and any value containing "/" counts as 0.
     */
    private float calculateWeight(String bulk, String amountString) {
        bulk = bulk.replaceAll("lb(s)?\\.", "").trim();

        if (bulk.contains("/")) bulk = "0";

        float weight_l = 0;
        // An "l" or "b" in any case adds a bonus to the first run of digits: 10 for "l" and 5
        // otherwise. For "2 L" this gives 12, then the digits give a weight of 2, so the result is
        // 14 times the amount.
        if (bulk.toLowerCase().contains("l") || bulk.toLowerCase().contains("b")) {
            Pattern regex = Pattern.compile("[0-9]+", Pattern.UNICODE_CASE);
            Matcher matcher = regex.matcher(bulk);
            if (matcher.find()) {
                weight_l = Float.parseFloat(matcher.group(0));
                if (bulk.toLowerCase().contains("l")) weight_l += 10;
                else if (bulk.toLowerCase().contains("b")) weight_l += 5;
            }
        }

        // Everything except digits and dots is removed before parsing, so "3 lbs." reaches this
        // point as "3".
        bulk = bulk.replaceAll("[^0-9.]","").trim();

        float weight = 0;
        int amount = 1;
        // If the weight text is empty or cannot be parsed, the weight stays 0 and the amount stays
        // 1, because the amount is never parsed. So "L" with amount 3 returns 0.
        try {
            weight = Float.parseFloat(bulk);
            amount = Integer.parseInt(amountString);
        } catch (Exception e){

        }
        weight += weight_l;

        return weight * amount;
    }

    private void onAddItemClicked(View view) {
        showAddItemDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be a CharacterEdit; this fragment reads characterId and
        // characterItems from it.
        characterEdit = (CharacterEdit) getActivity();
        // Pan mode shifts the window so that a focused field stays visible above the keyboard
        // instead of resizing the layout.
        characterEdit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LinearLayout iLinearLayout = (LinearLayout) inflater.inflate(R.layout.character_edit_items,container,false);

        globalHandler = new GlobalHandler();

        itemList = iLinearLayout.findViewById(R.id.itemLayout);
        itemAdapter = new ItemAdapter(characterEdit, globalHandler);
        itemList.setAdapter(itemAdapter);

        weightText = iLinearLayout.findViewById(R.id.txtViewWeight);

        // Must run after the adapter is attached and weightText is found, since it reads both.
        updateWeightTotal();

        // This button opens the add-item dialog.
        iLinearLayout.findViewById(R.id.buttonAddSpell).setOnClickListener((view) -> onAddItemClicked(view));

        return iLinearLayout;
    }

    @Override
    public void onPause() {
        // Saving here covers the normal lifecycle, because onPause comes before onStop.
        paused = true;
        saveUpdatedItems();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Saves only if onPause has not already set the flag.
        if (!paused){
            saveUpdatedItems();
            paused = false;
        }
        super.onStop();
    }

}

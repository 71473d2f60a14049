/*
 * Lets the user buy starting weapons and armor during character creation, paying from the host
 * CharacterCreation's maxSpendingCash, which is a copper-piece total. Each add button opens a
 * checklist of catalog items of one kind whose id the character does not already own. Each tick
 * charges the item's cost at once and each untick refunds it, so the total stays current while the
 * dialog is open. OK turns the ticked items into new equipment entries and refreshes the money
 * line, while cancelling refunds every tick. The static goldPoints view is shared with
 * setNewSpendable, so that method works only after onCreateView has run.
 */
package com.jalridor.pathfindertwo.character.creation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.EquipmentCreationAdapter;
import com.jalridor.pathfindertwo.content.Calculations;
import com.jalridor.pathfindertwo.database.model.character.CharacterArmor;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeapon;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeaponArmor;
import com.jalridor.pathfindertwo.types.CurrencyTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class EquipmentCreationFragment extends Fragment {
    /**
     * Static so the static setNewSpendable can reach it; it holds the view from the latest
     * onCreateView and is null before that.
     */
    public static TextView goldPoints;
    private ListView listView;
    /**
     * Built over creation.characterEquipment, so resorting it after entries are added keeps the
     * shown list in step.
     */
    private EquipmentCreationAdapter adapter;
    private CharacterCreation creation;

    /**
     * Keeps catalog entries of the requested kind whose id matches no owned entry of that kind,
     * then shows them as a checklist. Example: with catalog weapons of ids 1, 2 and 3 and weapon 2
     * already owned, the dialog lists 1 and 3.
     */
    private void showEquipmentPicker(ArrayList<CharacterWeaponArmor> equipmentArraylist, final boolean isWeapon) {
        // One tick flag per dialog row, indexed like remainingEquipment and shared by the dialog
        // and every listener below. It is sized by the whole catalog, which is at least as long as
        // the row list.
        final boolean[] selected = new boolean[equipmentArraylist.size()];
        final ArrayList<CharacterWeaponArmor> remainingEquipment = new ArrayList<>();

        for (CharacterWeaponArmor equipment : equipmentArraylist) {
            boolean exists = false;
            // Entries of the other kind match neither branch and are left out.
            if (equipment.isWeapon() && isWeapon) {
                CharacterWeapon characterWeapon = (CharacterWeapon) equipment.getArmorOrWeapon();
                for (CharacterWeaponArmor weapon : creation.characterEquipment) {
                    if (!weapon.isWeapon()) continue;
                    CharacterWeapon cw = (CharacterWeapon) weapon.getArmorOrWeapon();
                    if(characterWeapon.getId() == cw.getId()){
                        exists = true;
                        break;
                    }
                }
                if(!exists) remainingEquipment.add(equipment);
            } else if (!equipment.isWeapon() && !isWeapon) {
                CharacterArmor characterArmor = (CharacterArmor) equipment.getArmorOrWeapon();
                for (CharacterWeaponArmor armor : creation.characterEquipment) {
                    if (armor.isWeapon()) continue;
                    CharacterArmor ca = (CharacterArmor) armor.getArmorOrWeapon();
                    if(characterArmor.getId() == ca.getId()){
                        exists = true;
                        break;
                    }
                }
                if(!exists) remainingEquipment.add(equipment);

            }
        }



        // With nothing left to offer, a toast names the exhausted kind and no dialog opens.
        if(remainingEquipment.size()==0)
        {
            String message = getString(R.string.no_more_armor);
            if(isWeapon) message = getString(R.string.no_more_weapons);
            Toast toast = Toast.makeText(creation,message,Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        final String[] equipmentName = new String[remainingEquipment.size()];
        for (int i = 0; i < remainingEquipment.size(); i++)
            equipmentName[i] = remainingEquipment.get(i).getName();

        // The neutral button gets a no-op listener here only so that the button is created; its
        // real handler is attached after show.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_equipment)
                .setMultiChoiceItems(equipmentName, selected, (dialog, which, isChecked) -> onEquipmentChecked(remainingEquipment,selected, dialog,which,isChecked))
                .setPositiveButton(R.string.ok, (dialog, id) -> addSelectedEquipment(equipmentName, selected, remainingEquipment,dialog,id))
                .setNeutralButton(R.string.select_all, EquipmentCreationFragment::ignoreClick)
                // Closing the dialog without OK adds nothing, so the ticked items' cost goes back.
                .setOnCancelListener(dialog -> {
                    for (int j = 0; j < equipmentName.length; j++)
                        if (selected[j]) onEquipmentChecked(remainingEquipment, selected, dialog, j, false);
                })
                .create();

        // getButton returns the neutral button only once the dialog is shown. Setting a click
        // listener on that button directly replaces the dialog's own handling, so Select all ticks
        // rows without closing the dialog.
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
            checkAllItems(alertDialog,selected, v);
        });

    }

    /**
     * Charges or refunds one row's cost as its box changes. A tick costing more than
     * maxSpendingCash is undone in both the flag array and the list view, and nothing is charged.
     * Example: with 150 cp left, ticking a 200 cp item is refused; ticking a 100 cp item leaves
     * 50; unticking it brings back 150.
     */
    private void onEquipmentChecked(ArrayList equipment, boolean[] selected, DialogInterface dialog, int which, boolean isChecked) {
        int itemCost = 0;
        if( ((CharacterWeaponArmor)equipment.get(which)).isWeapon())
            itemCost = ((CharacterWeapon)((CharacterWeaponArmor)equipment.get(which)).getArmorOrWeapon()).getCost();
        else
            itemCost = ((CharacterArmor)((CharacterWeaponArmor)equipment.get(which)).getArmorOrWeapon()).getCost();
        if(creation.maxSpendingCash < itemCost && isChecked) {
            selected[which] = false;
            Toast toast = Toast.makeText(creation,"Item is to expensive! (" + creation.maxSpendingCash +
                    "Copper pieces left)",Toast.LENGTH_LONG);
            toast.show();
            // The list view keeps its own check state apart from the array, so it is cleared here
            // as well, or the box would still show a tick.
            ListView list=((AlertDialog)dialog).getListView();
            list.setItemChecked(which, false);

        }else if(isChecked){
            creation.maxSpendingCash -= itemCost;
        }else{
            creation.maxSpendingCash += itemCost;
        }
    }


    /**
     * Runs on OK: each ticked row becomes a new wrapper with amount 1 and the matching weapon
     * flag, appended to creation.characterEquipment. The money was already taken as the boxes were
     * ticked, so only the display is refreshed here.
     */
    private void addSelectedEquipment(String[] equipmentName, boolean[] selected, ArrayList equipmentList, DialogInterface dialog, int which) {
        for (int j = 0; j < equipmentName.length; j++) {
            if (selected[j]) {
                CharacterWeaponArmor cwa = new CharacterWeaponArmor();
                if(((CharacterWeaponArmor)equipmentList.get(j)).isWeapon()){
                    CharacterWeapon characterWeapon = (CharacterWeapon) ((CharacterWeaponArmor)equipmentList.get(j)).getArmorOrWeapon();
                    characterWeapon.setAmount(1);
                    cwa.setWeapon(true);
                    cwa.setArmorOrWeapon(characterWeapon);
                }  else {
                    CharacterArmor characterArmor = (CharacterArmor) ((CharacterWeaponArmor)equipmentList.get(j)).getArmorOrWeapon();
                    characterArmor.setAmount(1);
                    cwa.setWeapon(false);
                    cwa.setArmorOrWeapon(characterArmor);
                }
                creation.characterEquipment.add(cwa);

                // Resorts after each addition so the adapter shows the grown list in order.
                adapter.sortAll();
            }
        }

        // Rewrites goldPoints from the total that the ticks already reduced.
        setNewSpendable(creation);
    }

    public EquipmentCreationFragment() {
    }

    /**
     * Factory returning a fresh fragment with no arguments.
     */
    public static EquipmentCreationFragment instance() {
        return new EquipmentCreationFragment();
    }

    /**
     * Placeholder listener for the neutral button.
     */
    private static void ignoreClick(DialogInterface dialog, int which) {
        return;
    }

    /**
     * Ticks every unticked row as a tap does, so the dialog's listener charges each cost against
     * maxSpendingCash through onEquipmentChecked, or refuses the row when the money runs short.
     */
    private static void checkAllItems(AlertDialog alertDialog, boolean[] selected, View v){
        ListView listView = alertDialog.getListView();
        if (listView == null) {
            return;
        }
        // Clicking each unticked row, even with a null view, goes through the dialog's
        // multi-choice listener, so rows are charged in order and a row that can no longer be
        // afforded is refused while a later, cheaper one may still be ticked.
        for (int i = 0; i < listView.getCount(); i++) {
            if (!selected[i]) listView.performItemClick(null, i, listView.getItemIdAtPosition(i));
        }
    }

    // --------------------------------------------------------------------------------------------
    // Buttons
    private void onAddWeaponClicked(View v){
        showEquipmentPicker(creation.equipmentArraylist,true);
    }
    private void onAddArmorClicked(View v){
        showEquipmentPicker(creation.equipmentArraylist,false);
    }


    /**
     * Splits the copper total into denominations through Calculations.currencyToHighest and lists
     * them in CurrencyTypes.currencyList order, skipping any denomination with no entry in the
     * map.
     */
    public static void setNewSpendable(CharacterCreation creation) {
        HashMap moneyToSpend =  Calculations.currencyToHighest(creation.maxSpendingCash,"cp");
        String moneyLine = "";
        for(String currency :CurrencyTypes.currencyList){
            if(moneyToSpend.get(currency) != null)
                moneyLine += moneyToSpend.get(currency) + " " + currency +" ";
        }
        goldPoints.setText(moneyLine);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be CharacterCreation, or the cast fails; its equipment list and
        // money total are the state this fragment changes.
        creation = ((CharacterCreation) getActivity());
        // Pans the window rather than resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.character_creation_equipment, container, false);

        goldPoints = layout.findViewById(R.id.goldPoints);

        // Shows the current total before any purchase is made.
        setNewSpendable(creation);
        Button buttonAddWeapon = layout.findViewById(R.id.addWeapon);
        Button buttonAddArmor = layout.findViewById(R.id.addArmor);

        listView = layout.findViewById(R.id.listItems);

        // Sorted once at the start so the list opens in order.
        adapter = new EquipmentCreationAdapter(creation, creation.characterEquipment);
        listView.setAdapter(adapter);
        adapter.sortAll();
        //----------------------------------------------------------------------------------------
        // Buttons
        buttonAddWeapon.setOnClickListener(v -> onAddWeaponClicked(v));
        buttonAddArmor.setOnClickListener(v -> onAddArmorClicked(v));

        return layout;
    }


    @Override
    public void onResume() {
        // Resorts the shared equipment list each time the fragment comes back to the foreground.
        adapter.sortAll();
        super.onResume();
    }

}

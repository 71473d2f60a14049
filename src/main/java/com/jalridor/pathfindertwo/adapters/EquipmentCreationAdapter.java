/*
 * Lists the equipment picked during character creation, one row per piece with its price and a
 * remove button. getView inflates a fresh row for each entry. removeEquipment gives the cost back
 * to creation.maxSpendingCash, drops the entry from the list it was given, and has
 * EquipmentCreationFragment refresh the spendable amount. sortAll puts weapons before armor, each
 * group by its displayed text.
 */
package com.jalridor.pathfindertwo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.character.creation.CharacterCreation;
import com.jalridor.pathfindertwo.character.creation.EquipmentCreationFragment;
import com.jalridor.pathfindertwo.database.model.character.CharacterArmor;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeapon;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeaponArmor;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The equipment chosen in the creation wizard, backed by the list it is given
 * (creation.characterEquipment). Removing a row gives its price back to maxSpendingCash.
 */
public class EquipmentCreationAdapter extends ArrayAdapter<CharacterWeaponArmor> {

    /**
     * The wizard activity: the context for rows, and the owner of maxSpendingCash, which each
     * removal raises.
     */
    private CharacterCreation creation;

    private Comparator<CharacterWeaponArmor> comparator;

    public EquipmentCreationAdapter(CharacterCreation creation, ArrayList<CharacterWeaponArmor> equipment) {
        super(creation, R.layout.item_equipment_creation, equipment);
        this.creation = creation;

        // Weapons first, then armor; each group by name, ignoring case.
        this.comparator = new Comparator<CharacterWeaponArmor>() {
            @Override
            public int compare(CharacterWeaponArmor o1, CharacterWeaponArmor o2) {
                if (o1.isWeapon() != o2.isWeapon()) {
                    return o1.isWeapon() ? -1 : 1;
                }
                // Compares getName, which includes the price text, so two entries with the same
                // name are ordered by their price text.
                return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
            }
        };
    }

    private static class EquipmentRowViews {
        private TextView nameView;
        private ImageButton removeButton;
    }

    /**
     * The cost is in copper, like maxSpendingCash.
     */
    private void removeEquipment(CharacterWeaponArmor equipment) {
        if (equipment.isWeapon()) {
            // Example: removing a weapon that costs 150 while maxSpendingCash is 200 leaves 350.
            creation.maxSpendingCash += ((CharacterWeapon) equipment.getArmorOrWeapon()).getCost();
        } else {
            creation.maxSpendingCash += ((CharacterArmor) equipment.getArmorOrWeapon()).getCost();
        }
        // The refund is added before the fragment is told, so setNewSpendable reads the new total.
        remove(equipment);
        EquipmentCreationFragment.setNewSpendable(creation);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CharacterWeaponArmor equipment = getItem(position);
        convertView = LayoutInflater.from(creation).inflate(R.layout.item_equipment_creation, parent, false);

        EquipmentRowViews viewHolder = new EquipmentRowViews();
        viewHolder.nameView = convertView.findViewById(R.id.editName);
        viewHolder.removeButton = convertView.findViewById(R.id.buttonremove);

        // CharacterWeaponArmor.getName shows the name followed by the price.
        viewHolder.nameView.setText(equipment.getName());
        // The lambda captures this row's entry, so the refund and removal apply to it even after
        // sorting.
        viewHolder.removeButton.setOnClickListener(v -> removeEquipment(equipment));

        return convertView;
    }

    public void sortAll() {
        sort(comparator);
    }
}

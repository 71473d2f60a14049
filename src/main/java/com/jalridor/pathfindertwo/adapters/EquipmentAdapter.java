/*
 * Edits a character's weapons and armor, one row per entry. getView inflates a row, fills it from
 * the wrapped CharacterWeapon or CharacterArmor, and adds text listeners that copy edits back into
 * that object. The constructor builds the comparator that sortAll applies to the backing list.
 * Deleting goes through confirmDeleteEquipment: it removes the database row through GlobalHandler,
 * then the list entry.
 */
package com.jalridor.pathfindertwo.adapters;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.character.edit.CharacterEdit;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.character.CharacterArmor;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeapon;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeaponArmor;

import java.util.Comparator;

/**
 * Backed by the static CharacterEdit.characterWeaponArmors list, so entries the fragment appends
 * show up after sortAll. A weapon row edits attack and damage, an armor row armor and max dex;
 * each edit only marks the entry as updated, and CharacterEquipmentFragment writes those entries
 * when it pauses.
 */
public class EquipmentAdapter extends ArrayAdapter<CharacterWeaponArmor> {

    /**
     * The editor activity, used as context for inflating rows and building the delete dialog.
     */
    private CharacterEdit characterEdit;
    /**
     * Used here only to delete the database row of a removed entry.
     */
    private GlobalHandler globalHandler;

    /**
     * Built once in the constructor and reused by every sortAll call.
     */
    private Comparator<CharacterWeaponArmor> comparator;

    public EquipmentAdapter(CharacterEdit characterEdit, GlobalHandler globalHandler) {
        super(characterEdit, R.layout.item_equipment, CharacterEdit.characterWeaponArmors);
        this.characterEdit = characterEdit;
        this.globalHandler = globalHandler;

        // Weapons first, then armor; each group by name, ignoring case.
        this.comparator = new Comparator<CharacterWeaponArmor>() {
            @Override
            public int compare(CharacterWeaponArmor o1, CharacterWeaponArmor o2) {
                if (o1.isWeapon() != o2.isWeapon()) {
                    // Example: a weapon compared with a piece of armor gives -1, so the weapon
                    // comes first whatever the two names are.
                    return o1.isWeapon() ? -1 : 1;
                }
                return String.CASE_INSENSITIVE_ORDER.compare(getEquipmentName(o1), getEquipmentName(o2));
            }
        };
    }

    /**
     * Holds the views of one row; a new holder is made for each inflated row and is not stored on
     * the view.
     */
    private static class EquipmentRowViews {
        private TextView nameView;
        private EditText attackView, damageView, armorView, maxDexView;
        private ImageButton removeButton;
    }

    /**
     * The plain name; CharacterWeaponArmor.getName would add the price.
     */
    private static String getEquipmentName(CharacterWeaponArmor equipment) {
        if (equipment.isWeapon()) {
            // The cast follows isWeapon, so the wrapped object must match that flag or a
            // ClassCastException is thrown.
            return ((CharacterWeapon) equipment.getArmorOrWeapon()).getName();
        }
        return ((CharacterArmor) equipment.getArmorOrWeapon()).getName();
    }

    private void confirmDeleteEquipment(final CharacterWeaponArmor equipment) {
        // The delete alert layout becomes the dialog's body, with the plain equipment name as the
        // message.
        View dialog_view = characterEdit.getLayoutInflater().inflate(R.layout.dialog_delete_alert, null);

        new AlertDialog.Builder(characterEdit)
                .setTitle(R.string.delete)
                .setView(dialog_view)
                .setMessage(getEquipmentName(equipment))
                .setIcon(R.drawable.ic_delete_red)
                .setPositiveButton(R.string.delete, (dialog, whichButton) -> {
                    if (equipment.isWeapon()) {
                        // Weapons and armor are kept in separate tables, so isWeapon picks the
                        // table, and the id is that of the wrapped object.
                        globalHandler.delete("character_weapons", ((CharacterWeapon) equipment.getArmorOrWeapon()).getId());
                    } else {
                        globalHandler.delete("character_armors", ((CharacterArmor) equipment.getArmorOrWeapon()).getId());
                    }
                    // ArrayAdapter.remove takes the entry out of the shared static list and
                    // refreshes the list view.
                    remove(equipment);
                    dialog.dismiss();
                }).setNegativeButton(R.string.cancel,
                (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Calls the given action with the new text after every change.
     */
    private static void onTextChanged(EditText editText, final TextChangedAction action) {
        // Only afterTextChanged does any work, so the action gets the whole text after each edit,
        // not the partial change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                action.changed(String.valueOf(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    private interface TextChangedAction {
        void changed(String text);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CharacterWeaponArmor equipment = getItem(position);
        // Each row is inflated fresh, so a TextWatcher never sees another row's entry.
        convertView = LayoutInflater.from(characterEdit).inflate(R.layout.item_equipment, parent, false);

        EquipmentRowViews viewHolder = new EquipmentRowViews();
        viewHolder.nameView = convertView.findViewById(R.id.editName);
        viewHolder.attackView = convertView.findViewById(R.id.editAttack);
        viewHolder.damageView = convertView.findViewById(R.id.editDamage);
        viewHolder.armorView = convertView.findViewById(R.id.editArmor);
        viewHolder.maxDexView = convertView.findViewById(R.id.editMaxDex);
        viewHolder.removeButton = convertView.findViewById(R.id.buttonremove);

        // Uses getEquipmentName, so this screen shows the bare name without the price text.
        viewHolder.nameView.setText(getEquipmentName(equipment));

        // The listeners are added after setText, so filling the row marks nothing as updated.
        if (equipment.isWeapon()) {
            final CharacterWeapon weapon = (CharacterWeapon) equipment.getArmorOrWeapon();
            // Weapon rows hide the armor and max dex fields, and armor rows below hide attack and
            // damage, so each row type shows only the fields it uses.
            viewHolder.armorView.setVisibility(View.GONE);
            viewHolder.maxDexView.setVisibility(View.GONE);
            viewHolder.attackView.setText(weapon.getAttack());
            viewHolder.damageView.setText(weapon.getDamage());
            onTextChanged(viewHolder.attackView, text -> {
                weapon.setAttack(text);
                weapon.setUpdated(true);
            });
            onTextChanged(viewHolder.damageView, text -> {
                weapon.setDamage(text);
                weapon.setUpdated(true);
            });
        } else {
            final CharacterArmor armor = (CharacterArmor) equipment.getArmorOrWeapon();
            viewHolder.attackView.setVisibility(View.GONE);
            viewHolder.damageView.setVisibility(View.GONE);
            viewHolder.armorView.setText(armor.getArmor());
            // Max dex is an int, so it is shown as text here and parsed back in its listener.
            viewHolder.maxDexView.setText(String.valueOf(armor.getMaxDex()));
            onTextChanged(viewHolder.armorView, text -> {
                armor.setArmor(text);
                armor.setUpdated(true);
            });
            onTextChanged(viewHolder.maxDexView, text -> {
                // Text that does not parse, such as empty input, keeps the old max dex.
                try {
                    armor.setMaxDex(Integer.parseInt(text));
                    armor.setUpdated(true);
                } catch (Exception e){}
            });
        }

        // The lambda captures this row's entry, so the dialog deletes the right equipment even if
        // the list is sorted again later.
        viewHolder.removeButton.setOnClickListener(v -> confirmDeleteEquipment(equipment));

        return convertView;
    }

    public void sortAll() {
        // ArrayAdapter.sort reorders the shared list in place and refreshes the view. Call it
        // after appending entries so new ones take their sorted place.
        sort(comparator);
    }
}

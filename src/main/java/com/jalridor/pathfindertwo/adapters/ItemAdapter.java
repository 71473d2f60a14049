/*
 * Edits a character's inventory, one row per item with amount, weight, an info button and a remove
 * button. getView inflates a fresh row, fills it from the CharacterItem, and adds text watchers
 * that copy amount and weight back into it. The info button shows the item's full text only for
 * items that came from the equipment table. confirmDeleteItem asks first, then deletes the
 * database row through GlobalHandler and then the list entry.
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
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.character.CharacterItem;

import java.util.Comparator;

/**
 * Backed by characterEdit.characterItems itself, so items the fragment appends show up after
 * sortAll. Amount and weight edits only mark the item as updated; CharacterItemsFragment writes
 * those rows when it pauses. The fragment also reads editNumber and editWeight from rows built
 * here to sum the weight.
 */
public class ItemAdapter extends ArrayAdapter<CharacterItem> {

    /**
     * The editor activity, used as context for rows, the delete dialog and the info popup.
     */
    private CharacterEdit characterEdit;
    /**
     * Used to delete rows and to load the full text shown by the info button.
     */
    private GlobalHandler globalHandler;

    private Comparator<CharacterItem> comparator;

    public ItemAdapter(CharacterEdit characterEdit, GlobalHandler globalHandler) {
        super(characterEdit, R.layout.item_character_item, characterEdit.characterItems);
        this.characterEdit = characterEdit;
        this.globalHandler = globalHandler;

        // Orders by name, ignoring case.
        this.comparator = new Comparator<CharacterItem>() {
            @Override
            public int compare(CharacterItem o1, CharacterItem o2) {
                // Example: "rope" sorts before "Torch" because case is ignored.
                return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
            }
        };
    }

    private static class ItemRowViews {
        private TextView nameView;
        private EditText amountView;
        private EditText weightView;
        private ImageButton openButton, removeButton;
    }

    private void confirmDeleteItem(final CharacterItem item) {
        View dialog_view = characterEdit.getLayoutInflater().inflate(R.layout.dialog_delete_alert, null);

        new AlertDialog.Builder(characterEdit)
                .setTitle(R.string.delete)
                .setView(dialog_view)
                .setMessage(item.getName())
                .setIcon(R.drawable.ic_delete_red)
                .setPositiveButton(R.string.delete, (dialog, whichButton) -> {
                    // The database row goes first, then the list entry; remove also refreshes the
                    // list view.
                    globalHandler.delete("character_items", item.getId());
                    remove(item);
                    dialog.dismiss();
                }).setNegativeButton(R.string.cancel,
                (dialog, which) -> dialog.dismiss()).show();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CharacterItem item = getItem(position);
        // Each row is inflated fresh, so a TextWatcher never sees another row's item.
        convertView = LayoutInflater.from(characterEdit).inflate(R.layout.item_character_item, parent, false);

        ItemRowViews viewHolder = new ItemRowViews();
        viewHolder.nameView = convertView.findViewById(R.id.editName);
        viewHolder.amountView = convertView.findViewById(R.id.editNumber);
        viewHolder.weightView = convertView.findViewById(R.id.editWeight);
        viewHolder.openButton = convertView.findViewById(R.id.buttonOpen);
        viewHolder.removeButton = convertView.findViewById(R.id.buttonremove);

        viewHolder.nameView.setText(item.getName());
        // Amount is an int and is shown as text; weight is stored as text and is set unchanged.
        viewHolder.amountView.setText(String.valueOf(item.getAmount()));
        viewHolder.weightView.setText(item.getWeight());

        // Only items picked from the equipment list (item id above 0) have a text to show.
        if (item.getItemId() > 0) {
            viewHolder.openButton.setVisibility(View.VISIBLE);
            // The popup text comes from the equipments table by the item id, which is not the row
            // id used for deletes.
            viewHolder.openButton.setOnClickListener(v ->
                    CustomDialog.showPopup(characterEdit, item.getName(), globalHandler.getFullTextById("equipments", item.getItemId())));
        } else {
            viewHolder.openButton.setVisibility(View.INVISIBLE);
        }

        // Added after the setText calls above, so filling the row marks nothing as updated.
        viewHolder.amountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse, such as empty input, keeps the old amount.
                try {
                    item.setAmount(Integer.parseInt(String.valueOf(s)));
                    item.setUpdated(true);
                } catch (Exception e){}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        viewHolder.weightView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any text is accepted here, even empty, and every change marks the item as
                // updated.
                item.setWeight(String.valueOf(s));
                item.setUpdated(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        viewHolder.removeButton.setOnClickListener(v -> confirmDeleteItem(item));

        return convertView;
    }

    public void sortAll() {
        // Reorders the shared item list in place and refreshes the view. Call it after appending
        // items.
        sort(comparator);
    }
}

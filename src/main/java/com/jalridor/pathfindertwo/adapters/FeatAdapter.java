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
import com.jalridor.pathfindertwo.database.model.character.CharacterFeat;

/**
 * Backed by characterEdit.characterFeats itself, so a feat the fragment appends shows up after
 * notifyDataSetChanged. Editing the notes of a row only marks the feat as updated;
 * CharacterFeatsFragment writes those rows when it pauses.
 */
public class FeatAdapter extends ArrayAdapter<CharacterFeat> {

    private CharacterEdit characterEdit;
    private int resource;
    private GlobalHandler globalHandler = null;

    public FeatAdapter(CharacterEdit characterEdit, int resource) {
        super(characterEdit, resource, characterEdit.characterFeats);
        this.characterEdit = characterEdit;
        this.resource = resource;
    }

    private static class FeatRowViews {
        private TextView nameView;
        private EditText notesView;
        private ImageButton openButton, removeButton;
    }

    /**
     * Only feats linked to a database entry (feat id above 0) have a text to show.
     */
    private void showFeatText(CharacterFeat feat) {
        if (globalHandler == null) {
            globalHandler = new GlobalHandler();
        }
        CustomDialog.showPopup(characterEdit, feat.getName(), globalHandler.getFullTextById("feats", feat.getFeatId()));
    }

    /**
     * Deletes the row from the database and from the shared list at once.
     */
    private void confirmDeleteFeat(final CharacterFeat feat) {
        View dialog_view = characterEdit.getLayoutInflater().inflate(R.layout.dialog_delete_alert, null);

        new AlertDialog.Builder(characterEdit)
                .setTitle(R.string.delete)
                .setView(dialog_view)
                .setMessage(feat.getName())
                .setIcon(R.drawable.ic_delete_red)
                .setPositiveButton(R.string.delete, (dialog, whichButton) -> {
                    if (globalHandler == null) {
                        globalHandler = new GlobalHandler();
                    }
                    globalHandler.delete("character_feats", feat.getId());
                    // ArrayAdapter.remove works on characterEdit.characterFeats and refreshes
                    // the list.
                    remove(feat);
                    dialog.dismiss();
                }).setNegativeButton(R.string.cancel,
                (dialog, which) -> dialog.dismiss()).show();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CharacterFeat feat = getItem(position);
        // Each row is inflated fresh, so a TextWatcher never sees another row's feat.
        convertView = LayoutInflater.from(characterEdit).inflate(resource, parent, false);

        FeatRowViews viewHolder = new FeatRowViews();
        viewHolder.nameView = convertView.findViewById(R.id.editName);
        viewHolder.notesView = convertView.findViewById(R.id.editNotes);
        viewHolder.openButton = convertView.findViewById(R.id.buttonOpen);
        viewHolder.removeButton = convertView.findViewById(R.id.buttonremove);

        viewHolder.nameView.setText(feat.getName());
        viewHolder.notesView.setVisibility(View.VISIBLE);
        viewHolder.notesView.setText(feat.getNotes());

        if (feat.getFeatId() > 0) {
            viewHolder.openButton.setVisibility(View.VISIBLE);
            viewHolder.openButton.setOnClickListener(v -> showFeatText(feat));
        } else {
            viewHolder.openButton.setVisibility(View.INVISIBLE);
        }

        // Added after setText, so filling the row does not mark the feat as updated.
        viewHolder.notesView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                feat.setNotes(String.valueOf(s));
                feat.setUpdated(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        viewHolder.removeButton.setOnClickListener(v -> confirmDeleteFeat(feat));

        return convertView;
    }
}

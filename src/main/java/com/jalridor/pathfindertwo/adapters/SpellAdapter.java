package com.jalridor.pathfindertwo.adapters;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.character.edit.CharacterEdit;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.character.CharacterSpell;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Backed by the list it is given (the static CharacterEdit.characterSpells), so spells the
 * fragment appends show up after sortAll. Used counts and the learned flag are written to
 * character_spells as soon as they change, because CharacterSpellsFragment saves only the spell
 * info on pause.
 */
public class SpellAdapter extends ArrayAdapter<CharacterSpell> {

    private CharacterEdit characterEdit;
    private int resource;
    private GlobalHandler globalHandler;

    /**
     * The per-character "prepared_view" preference, read again by every sortAll. While it is on,
     * the learned box is shown on each row and learned spells are listed first.
     */
    private boolean preparedView = false;

    private Comparator<CharacterSpell> comparator;

    public SpellAdapter(CharacterEdit characterEdit, int resource, ArrayList<CharacterSpell> characterSpells, GlobalHandler globalHandler) {
        super(characterEdit, resource, characterSpells);
        this.characterEdit = characterEdit;
        this.resource = resource;
        this.globalHandler = globalHandler;

        // Orders by level, then name. In the prepared view learned spells come first.
        this.comparator = new Comparator<CharacterSpell>() {
            @Override
            public int compare(CharacterSpell o1, CharacterSpell o2) {
                if (preparedView && o1.getLearned() != o2.getLearned()) {
                    return o2.getLearned() - o1.getLearned();
                }
                if (getSpellLevel(o1) != getSpellLevel(o2)) {
                    return getSpellLevel(o1) - getSpellLevel(o2);
                }
                return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
            }
        };
    }

    private static class SpellRowViews {
        private CheckBox learnedView;
        private TextView nameView;
        private EditText usedView;
        private ImageButton openButton, removeButton;
    }

    /**
     * Same grouping as the fragment's used tally: a linked spell has its own level, a spell id
     * with no loaded spell counts as 0 and a custom spell (id -1) as -1.
     */
    private static int getSpellLevel(CharacterSpell characterSpell) {
        if (characterSpell.getSpell() != null) {
            return characterSpell.getSpell().getLevel();
        } else if (characterSpell.getSpellId() != -1) {
            return 0;
        }
        return -1;
    }

    private void saveSpellValue(CharacterSpell characterSpell, String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        globalHandler.update("character_spells", cv, characterSpell.getId());
    }

    private void confirmDeleteSpell(final CharacterSpell characterSpell) {
        View dialog_view = characterEdit.getLayoutInflater().inflate(R.layout.dialog_delete_alert, null);

        new AlertDialog.Builder(characterEdit)
                .setTitle(R.string.delete)
                .setView(dialog_view)
                .setMessage(characterSpell.getName())
                .setIcon(R.drawable.ic_delete_red)
                .setPositiveButton(R.string.delete, (dialog, whichButton) -> {
                    globalHandler.delete("character_spells", characterSpell.getId());
                    remove(characterSpell);
                    dialog.dismiss();
                }).setNegativeButton(R.string.cancel,
                (dialog, which) -> dialog.dismiss()).show();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CharacterSpell characterSpell = getItem(position);
        // Each row is inflated fresh, so a listener never sees another row's spell. The row root
        // is a LinearLayout holding editTextUsed, which the fragment's reset button relies on.
        convertView = LayoutInflater.from(characterEdit).inflate(resource, parent, false);

        SpellRowViews viewHolder = new SpellRowViews();
        viewHolder.learnedView = convertView.findViewById(R.id.checkLearned);
        viewHolder.nameView = convertView.findViewById(R.id.editName);
        viewHolder.usedView = convertView.findViewById(R.id.editTextUsed);
        viewHolder.openButton = convertView.findViewById(R.id.buttonOpen);
        viewHolder.removeButton = convertView.findViewById(R.id.buttonremove);

        viewHolder.nameView.setText(characterSpell.getName());
        viewHolder.usedView.setVisibility(View.VISIBLE);
        viewHolder.usedView.setText(String.valueOf(characterSpell.getUsed()));

        if (preparedView) {
            viewHolder.learnedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.learnedView.setVisibility(View.GONE);
        }
        viewHolder.learnedView.setChecked(characterSpell.getLearned() == 1);
        viewHolder.learnedView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            characterSpell.setLearned(isChecked ? 1 : 0);
            saveSpellValue(characterSpell, "learned", characterSpell.getLearned());
            sortAll();
        });

        // Custom spells and spells whose row was not found have no text to show.
        if (characterSpell.getSpell() != null && characterSpell.getSpell().getFullText() != null) {
            viewHolder.openButton.setVisibility(View.VISIBLE);
            viewHolder.openButton.setOnClickListener(v ->
                    CustomDialog.showPopup(characterEdit, characterSpell.getName(), characterSpell.getSpell().getFullText()));
        } else {
            viewHolder.openButton.setVisibility(View.INVISIBLE);
        }

        viewHolder.usedView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse, such as empty input, keeps the old count.
                try {
                    characterSpell.setUsed(Integer.parseInt(String.valueOf(s)));
                    saveSpellValue(characterSpell, "used", characterSpell.getUsed());
                } catch (Exception e){}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        viewHolder.removeButton.setOnClickListener(v -> confirmDeleteSpell(characterSpell));

        return convertView;
    }

    public void sortAll() {
        preparedView = mPrefs.getBooleanPref(characterEdit, "prepared_view" + characterEdit.characterId, false);
        sort(comparator);
    }
}

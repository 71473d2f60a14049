/*
 * Lists a character's class levels, one row per entry in the static list
 * CharacterClassActivity.characterClasses. Each row shows the class name, the level and an
 * editable hit-point value. Typing hit points writes the parsed number back into the shared list
 * entry and marks that entry as updated. The open button shows the class's feature text for that
 * row's level. After confirmation, the remove button deletes the chosen level and every higher one
 * from the "character_classes" table, the adapter and the shared list, then re-sorts the rows by
 * id.
 */
package com.jalridor.pathfindertwo.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.character.edit.CharacterClassActivity;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.database.handlers.CharactersHandler;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.ClassData;
import com.jalridor.pathfindertwo.database.model.character.CharacterClass;

import java.util.ArrayList;
import java.util.Comparator;

public class CharacterClassAdapter extends ArrayAdapter<CharacterClass> {

    private Activity activity;

    private CharactersHandler charactersHandler;
    private GlobalHandler globalHandler = null;

    /**
     * Sorts by ascending id, and equal ids compare as 0. sortAll uses it to put the rows back in
     * order after a deletion.
     */
    private Comparator<CharacterClass> comparator;

    public CharacterClassAdapter(Activity activity, int resource, CharactersHandler charactersHandler){
        super(activity, resource, CharacterClassActivity.characterClasses);
        this.activity = activity;
        this.charactersHandler = charactersHandler;

        this.comparator = new Comparator<CharacterClass>() {
            @Override
            public int compare(CharacterClass o1, CharacterClass o2) {
                if (o1.getId() > o2.getId()) {
                    return 1;
                } else if (o1.getId() < o2.getId()){
                    return -1;
                }
                return 0;
            }
        };
    }

    /**
     * Groups one row's views while getView wires them up. It is not attached to the row, so it
     * lasts only for that call.
     */
    private static class LevelRowViews {
        private TextView levelView;
        private TextView nameView;
        private EditText hpView;
        private Button openButton, removeButton;
    }

    private void showClassLevelUpDialog(final CharacterClass charClass, final ClassData classData, View v) {
        String description = getContext().getString(R.string.no_feature_for_level);

        // Feature text is looked up for the row's level; a level with none keeps the "no feature"
        // message.
        String features = charactersHandler.getClassFeaturesByIdAndLevel(classData.getId(), charClass.getLevel());
        if (features != null){
            description = features;
        }

        String fulltext = "";

        // A class with no full text passes an empty string to the dialog instead of null.
        if (classData.getFullText() != null){
            fulltext = classData.getFullText();
        }

        CustomDialog.showClassLevelup(activity, charClass.getLevel(), description, classData.getName(), fulltext, false);
    }

    private void confirmDeleteLevel(final CharacterClass thisLevel, View v){
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialog_view = inflater.inflate(R.layout.dialog_delete_alert, null);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete_class_level)
                .setView(dialog_view)
                .setMessage(R.string.delete_class_description)
                .setIcon(R.drawable.ic_delete_red)
                .setPositiveButton(R.string.delete, (dialog, whichButton) -> {
                    ArrayList<CharacterClass> valuesToDelete = new ArrayList<>();

                    // The handler is created on the first confirmed deletion and then reused.
                    if (globalHandler == null){
                        globalHandler = new GlobalHandler();
                    }

                    for (CharacterClass classLevel : CharacterClassActivity.characterClasses) {
                        // Levels at or above the chosen one are removed too, because levels above
                        // a gap would be left orphaned. For example, with levels 1 to 5, deleting
                        // level 3 removes levels 3, 4 and 5.
                        if (thisLevel.getLevel() <= classLevel.getLevel()){
                            valuesToDelete.add(classLevel);
                            globalHandler.delete("character_classes", classLevel.getId());
                        }
                    }

                    // Rows are collected first and removed afterwards, because removing from a
                    // list during its for-each loop throws ConcurrentModificationException.
                    for (CharacterClass classLevel : valuesToDelete){
                        this.remove(classLevel);
                    }

                    CharacterClassActivity.characterClasses.removeAll(valuesToDelete);

                    sortAll();
                    dialog.dismiss();
                }).setNegativeButton(R.string.cancel,
                (dialog, which) -> dialog.dismiss()).show();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // position indexes the shared static list directly, so that list and the adapter's
        // contents must stay in the same order.
        CharacterClass charClass = CharacterClassActivity.characterClasses.get(position);

        ClassData classData = CharacterClassActivity.characterClasses.get(position).getClassData();
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so the listeners
        // below always attach to fresh views.
        convertView = inflater.inflate(R.layout.item_class_level, parent, false);

        LevelRowViews viewHolder = new LevelRowViews();
        viewHolder.levelView = convertView.findViewById(R.id.textViewLevel);
        viewHolder.nameView = convertView.findViewById(R.id.editName);
        viewHolder.hpView = convertView.findViewById(R.id.editNumber);
        viewHolder.openButton = convertView.findViewById(R.id.buttonOpen);
        viewHolder.removeButton = convertView.findViewById(R.id.buttonremove);

        viewHolder.nameView.setText(classData.getName());
        viewHolder.levelView.setText(String.valueOf(charClass.getLevel()));
        viewHolder.hpView.setText(String.valueOf(charClass.getHp()));


        viewHolder.openButton.setOnClickListener(v -> showClassLevelUpDialog(charClass, classData, v));

        viewHolder.hpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty or non-numeric text makes parseInt throw, and the exception is
                    // ignored, so the stored hit points keep their last valid value. Typing "12"
                    // stores 12; clearing the field leaves it unchanged.
                    CharacterClassActivity.characterClasses.get(position).setHp(Integer.parseInt(String.valueOf(s)));
                    CharacterClassActivity.characterClasses.get(position).setUpdated(true);
                } catch (Exception e){}
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        viewHolder.removeButton.setOnClickListener(v -> confirmDeleteLevel(charClass, v));

        return convertView;
    }

    public void sortAll() {
        // ArrayAdapter.sort reorders the adapter's items and notifies the list so it redraws.
        sort(comparator);
    }
}

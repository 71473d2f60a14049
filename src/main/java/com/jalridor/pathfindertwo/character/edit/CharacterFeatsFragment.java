/*
 * Shows a character's feats in a list and adds new ones through a dialog whose name field suggests
 * feats loaded from the database. onCreateView loads those suggestions and binds the adapter
 * before the add button can open the dialog. The dialog records the id of a picked suggestion,
 * inserts a character_feats row and appends the resulting CharacterFeat to the activity's
 * characterFeats list. On pause, or on stop when no pause came first, the whole list is passed to
 * CharactersHandler.updateCharacterFeats.
 */
package com.jalridor.pathfindertwo.character.edit;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.FeatAdapter;
import com.jalridor.pathfindertwo.adapters.autocomplete.FeatsAutoAdapter;
import com.jalridor.pathfindertwo.database.handlers.CharactersHandler;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.Feat;
import com.jalridor.pathfindertwo.database.model.character.CharacterFeat;

import java.util.ArrayList;
import java.util.HashMap;

public class CharacterFeatsFragment extends Fragment {
    /**
     * Feat suggestions loaded with only the name and id columns; onCreateView replaces this empty
     * list.
     */
    private ArrayList<Feat> feats = new ArrayList<>();
    private CharacterEdit characterEdit;
    /**
     * Null until a suggestion is picked, and reset each time the dialog opens.
     */
    private Integer selectedFeatId;
    private FeatAdapter featAdapter;
    private GlobalHandler globalHandler;
    /**
     * Set by onPause so that onStop skips a second save.
     */
    private boolean paused = false;

    public static CharacterFeatsFragment Instance() {
        return new CharacterFeatsFragment();
    }

    private void showAddFeatDialog(){
        selectedFeatId = null;
        TypedValue result = new TypedValue();
        int dialogTheme = R.style.PrintDialogTheme;
        if(getContext().getTheme().resolveAttribute(R.attr.dialogTheme, result, true)){
            dialogTheme = result.data;
        }

        final Dialog dialog = new Dialog(getContext(), dialogTheme);
        dialog.setContentView(R.layout.dialog_feat);
        dialog.setCancelable(true);

        AutoCompleteTextView nameAutoComplete = dialog.findViewById(R.id.editName);


        // The adapter gets the feats list as loaded in onCreateView.
        FeatsAutoAdapter autoAdapter = new FeatsAutoAdapter(getContext(), feats);
        nameAutoComplete.setThreshold(1);
        nameAutoComplete.setAdapter(autoAdapter);

        nameAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Feat feat = (Feat) adapterView.getItemAtPosition(i);
                selectedFeatId = feat.getId();
                nameAutoComplete.setText(feat.getName());
            }
        });

        Button cancelButton = dialog.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button addButton = dialog.findViewById(R.id.buttonAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editDesc = dialog.findViewById(R.id.editDesc);
                // This is the same view as nameAutoComplete, since both are looked up by
                // R.id.editName.
                EditText editName = dialog.findViewById(R.id.editName);

                HashMap<String, String> insertValues = new HashMap<>();
                insertValues.put("name",String.valueOf(editName.getText()));
                insertValues.put("notes",String.valueOf(editDesc.getText()));
                // feat_id is written only for a picked suggestion with a positive id. Picking feat
                // 5 stores "5", while a freely typed name stores no feat_id key.
                if(selectedFeatId != null && selectedFeatId > 0){
                    insertValues.put("feat_id",String.valueOf(selectedFeatId));
                }
                insertValues.put("character_id", String.valueOf(characterEdit.characterId));
                long newId = globalHandler.insertHashMap("character_feats", insertValues);
                // Adding the returned row id lets the CharacterFeat built from this map refer to
                // its database row.
                insertValues.put("id", String.valueOf(newId));
                CharacterFeat characterFeat = new CharacterFeat(insertValues);
                characterEdit.characterFeats.add(characterFeat);
                featAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        characterEdit = (CharacterEdit)getActivity();


        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.character_edit_feat,container, false);

        ListView featLayout = view.findViewById(R.id.featLayout);
        featAdapter = new FeatAdapter(characterEdit, R.layout.item_feat);
        featLayout.setAdapter(featAdapter);
        globalHandler = new GlobalHandler();
        feats = globalHandler.getFeatsActv(new String[]{"name","id"});

        Button addFeatButton = view.findViewById(R.id.buttonAddFeat);
        addFeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddFeatDialog();
            }
        });

        return view;
    }


    @Override
    public void onPause() {
        // The flag is set before saving so that a following onStop does not save the list again.
        paused = true;
        CharactersHandler charactersHandler = new CharactersHandler();
        charactersHandler.updateCharacterFeats(characterEdit.characterFeats);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Saves here only when onPause has not already run.
        if(!paused){
            CharactersHandler charactersHandler = new CharactersHandler();
            charactersHandler.updateCharacterFeats(characterEdit.characterFeats);
            paused = false;
        }
        super.onStop();
    }
}

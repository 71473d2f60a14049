/*
 * Manages a character's class levels. onCreate loads the classes for the characterId passed in the
 * intent. The add button opens a single-choice dialog of the classes CharactersHandler loads for
 * the text typed in the class box. Choosing one shows the new level's feature, inserts a
 * character_classes row and appends it to the static characterClasses list, whose size plus one
 * gives the next level. Hit points flagged as updated are written back on pause, or on stop when
 * no pause came first.
 */
package com.jalridor.pathfindertwo.character.edit;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.CharacterClassAdapter;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.CharactersHandler;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.ClassData;
import com.jalridor.pathfindertwo.database.model.character.CharacterClass;
import com.jalridor.pathfindertwo.types.DbColumnTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class CharacterClassActivity extends AppCompatActivity {
    private ListView listView;
    private Integer characterId;
    private CharacterClassAdapter adapter;
    /**
     * Public and static, and replaced wholesale in onCreate; its size sets the next level number.
     */
    public static ArrayList<CharacterClass> characterClasses = new ArrayList<CharacterClass>();
    private EditText classEditText;
    private boolean paused = false;
    /**
     * Last chosen dialog position, used to preselect a row the next time; it starts at the first
     * row.
     */
    private int selectedClass = 0;
    private CharactersHandler charactersHandler;
    private GlobalHandler globalHandler;

    /**
     * Inserts the row first so the id it returns can go into the CharacterClass. The name is added
     * only afterwards, so it travels with the object but is not written to the table.
     */
    private void addClass(String className, String classId, String hp, int level){
        HashMap<String,String> data = new HashMap<>();
        data.put("character_id", String.valueOf(characterId));
        data.put("class_id", classId);
        data.put("level", String.valueOf(level));
        data.put("hp", String.valueOf(hp));

        data.put("id", String.valueOf(globalHandler.insertHashMap("character_classes", data)));
        data.put("name", className);
        characterClasses.add(new CharacterClass(data));
        adapter.sortAll();
    }

    /**
     * Writes only classes whose isUpdated flag is set, as one hp update per row keyed by that
     * class's id.
     */
    private void saveClassHitPoints() {
        for(CharacterClass cc : characterClasses)
        {
            if(cc.isUpdated()){
                ContentValues values = new ContentValues();
                values.put("hp", cc.getHp());
                globalHandler.update("character_classes", values, cc.getId());
            }
        }
    }

    private void onAddClassClicked(View view) {
        // The level is one more than the number of classes held: with 3 entries the new one is
        // level 4.
        showLevelUpDialog(classEditText.getText().toString(),characterClasses.size()+1);
    }

    private void onClassSelected(ArrayList<ClassData> classes,final Integer level, String[] classNames, DialogInterface dialog, int which) {
        ListView lw = ((AlertDialog)dialog).getListView();
        // getCheckedItemPosition gives -1 when no row is ticked, so pressing OK with no choice
        // adds nothing.
        selectedClass = lw.getCheckedItemPosition();
        if(selectedClass > -1) {
            ClassData chosenClass = classes.get(selectedClass);
            String text = chosenClass.getFullText();
            // Splitting on commas and joining the pieces drops every comma: "Str, Dex" becomes
            // "Str Dex".
            String[] textLines = text.split(",");
            text = "";
            for (String textLine : textLines) {
                text += textLine;
            }

            // An absent or empty feature for this class and level is replaced by the
            // no-new-feature text before it is shown.
            String newClassFeature = charactersHandler.getClassFeaturesByIdAndLevel(chosenClass.getId(), level);

            if(newClassFeature == null || newClassFeature.equals("")) newClassFeature = getString(R.string.no_new_feature);

            CustomDialog.showClassLevelup(this, level, newClassFeature,chosenClass.getName(), text, true);

            addClass(classNames[selectedClass], String.valueOf(chosenClass.getId()), String.valueOf(chosenClass.getHitPointsInt()), level);
        }
    }

    private void showLevelUpDialog(String charClass, final Integer level) {

        // Levels above 20 get the max-level dialog in place of the class list.
        if(level <= 20) {
            final ArrayList<ClassData> classes = charactersHandler.LoadClassesCharacter(charClass);
            int i = 0;
            String[] classNames = new String[classes.size()];
            for (ClassData classData : classes) {
                classNames[i++] = classData.getName();
            }


            // The rows have no listener; the choice is read from the list when OK is pressed.
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.select_level_up_description)

                    // A position kept from an earlier, longer list is not preselected.
                    .setSingleChoiceItems(classNames, selectedClass < classNames.length ? selectedClass : -1, null)
                    .setPositiveButton(R.string.ok, (dialog, id) -> onClassSelected(classes, level, classNames,dialog,id))
                    .create();
            alertDialog.show();
        }else{
            CustomDialog.showBasicDialog(this, getString(R.string.max_level),getString(R.string.max_level_desc));
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = 0;
        // Preference "1" selects the dark theme; "0" or any other value keeps the default theme.
        switch (mPrefs.getStringPref(this, "pref_theme", "0"))
        {
            case "0":theme=1;
                break;
            case "1":theme=2;
                break;
        }

        // setTheme runs before setContentView so the inflated views take the chosen theme.
        switch (theme) {
            case 2:
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
        }

        globalHandler = new GlobalHandler();
        setContentView(R.layout.character_edit_class);

        // Defaults to 0 when the intent carries no characterId.
        characterId = getIntent().getIntExtra("characterId", 0);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.character_class_title);
        }

        charactersHandler = new CharactersHandler();
        characterClasses = charactersHandler.loadCharacterClasses(characterId, DbColumnTypes.characterClassData);
        listView = findViewById(R.id.classLayout);
        adapter = new CharacterClassAdapter(this, R.layout.item_class_level,charactersHandler);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);

        classEditText = findViewById(R.id.editClass);

        //----------------------------------------------------------------------------------------
        // Buttons
        Button addClassButton = findViewById(R.id.buttonAddClass);
        addClassButton.setOnClickListener((View view) -> onAddClassClicked(view));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //respond to menu item selection
        switch (id) {
            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onStop() {
        // Saves on stop only when no pause came first; once onPause has raised the flag, every
        // stop skips this save.
        if(!paused){
            saveClassHitPoints();
            paused = false;
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // Raised before saving so that the following onStop does not write the hit points again.
        paused = true;
        saveClassHitPoints();
        super.onPause();
    }
}

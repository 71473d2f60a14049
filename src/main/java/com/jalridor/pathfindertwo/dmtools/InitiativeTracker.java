/*
 * Runs an initiative tracker screen that shows entries in a list backed by InitiativeAdapter and
 * stores them through GlobalHandler; each entry has a name, hit points, initiative, modifier,
 * armor and an optional condition. onCreate applies the theme and loads every saved initiative
 * list. It then opens the list named by the "initiativeListId" preference, falling back to list 1,
 * builds the adapter and wires the add, next and previous buttons. Menu actions load, create,
 * delete or reset lists, add stored characters and reroll every initiative, and each keeps
 * currentList, the adapter, that preference and the action bar title in step. Round numbers are
 * kept per list in preferences under the list id followed by "roundNumber", and onResume re-sorts
 * the adapter whenever it has entries.
 */
package com.jalridor.pathfindertwo.dmtools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.ImageSpinnerAdapter;
import com.jalridor.pathfindertwo.adapters.InitiativeAdapter;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.Condition;
import com.jalridor.pathfindertwo.database.model.InitiativeItem;
import com.jalridor.pathfindertwo.database.model.InitiativeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity for the tracker; its state is built in onCreate, and every handler below assumes
 * onCreate has already run.
 */
public class InitiativeTracker extends AppCompatActivity{

    /**
     * List view that shows the adapter's entries; it is assigned once in onCreate.
     */
    ListView lv;
    /**
     * Hint text that is hidden once the adapter holds at least one entry; nothing here shows it
     * again.
     */
    private TextView introText;
    /**
     * Condition spinner of the add dialog; addItem reassigns it for each dialog it builds, and
     * that dialog's submit handler reads it.
     */
    private Spinner statusEffectSpinner;

    /**
     * Adapter holding the entries of the open list; LoadListName switches it to another list.
     */
    private InitiativeAdapter ia;
    /**
     * Created in onCreate, so it stays null until then; every menu and dialog handler calls
     * through it.
     */
    private GlobalHandler globalHandler = null;
    /**
     * List that is open now; the round watcher and the next and previous buttons build their
     * preference key from its id.
     */
    private InitiativeList currentList = null;

    /**
     * Map from list id to list, replaced in onCreate by the stored lists; the load dialog offers
     * its values, and reset always keeps the entry under key 1.
     */
    private HashMap<Integer, InitiativeList> initiativeLists = new HashMap<>();
    /**
     * Shows the round of the open list; roundNumberWatcher saves text edits made in it.
     */
    private TextView roundNumberView;

    /**
     * Monster names for the name autocomplete in addItem; onCreate fills it as its last step.
     */
    public static String[] monsterNames;

    // Inflates the tracker menu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tracker_menu, menu);

        return true;
    }

    /**
     * Handles the menu ids below; the handled cases break and return whatever the superclass call
     * at the end returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.load:
                // Uses the theme's dialogTheme attribute when the current theme defines one, and
                // otherwise falls back to PrintDialogTheme; addItem resolves its dialog theme the
                // same way.
                final TypedValue typedValue = new TypedValue();
                final Resources.Theme theme = getTheme();
                final Dialog dialog;
                if (theme.resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
                    dialog = new Dialog(this, typedValue.data);

                } else {
                    dialog = new Dialog(this, R.style.PrintDialogTheme);
                }
                dialog.setContentView(R.layout.activity_initiative_load);
                dialog.setCancelable(true);
                // Close button
                Button btnCancel = dialog.findViewById(R.id.ButtonFeedCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Offers every stored list in HashMap iteration order, which need not follow the
                // list ids.
                ArrayList<InitiativeList> list = new ArrayList<>();

                for (Map.Entry<Integer, InitiativeList> integerInitiativeListEntry : initiativeLists.entrySet()) {
                    list.add(integerInitiativeListEntry.getValue());
                }
                ArrayAdapter<InitiativeList> arrayAdapter =
                        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                final Spinner listSpinner = dialog.findViewById(R.id.SpinnerIniList);
                listSpinner.setAdapter(arrayAdapter);
                // Preselects the open list, so that pressing submit right away reloads the current
                // list.
                listSpinner.setSelection(arrayAdapter.getPosition(currentList));

                // Submit button
                Button btnSubmit = dialog.findViewById(R.id.ButtonSubmit);
                btnSubmit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Saving the id makes the next onCreate, and any entries added later, use
                        // this list.
                        InitiativeList selected = (InitiativeList) listSpinner.getSelectedItem();
                        mPrefs.setIntPref(InitiativeTracker.this, "initiativeListId", selected.getId());
                        ia.LoadListName(selected);
                        // currentList must change before the round text is set, because the text
                        // watcher writes under currentList's key; with the order swapped, the old
                        // list would receive the new list's round.
                        currentList = selected;
                        // A list with no stored round shows 0, because the preference lookup
                        // defaults to 0.
                        roundNumberView.setText(String.valueOf(mPrefs.getIntPref(InitiativeTracker.this, selected.getId() + "roundNumber", 0)));

                        Toast.makeText(InitiativeTracker.this, getString(R.string.ini_list) + " " + selected.getName() + " " + getString(R.string.ini_loaded), Toast.LENGTH_SHORT).show();

                        try {
                            ActionBar actionBar = getSupportActionBar();
                            if (actionBar != null) {
                                // List 1 always shows the generic tracker title; other lists show
                                // their own name.
                                if (selected.getId() != 1) {
                                    actionBar.setTitle(selected.getName());
                                } else {
                                    actionBar.setTitle(R.string.Initiative_tracker);
                                }
                            }
                        } catch (Exception error) {
                            Log.d("Error: ", String.valueOf(error));
                        }

                        dialog.dismiss();
                        // onResume is called directly to re-sort the newly loaded entries and hide
                        // the hint.
                        onResume();
                    }
                });

                // Showtime!
                dialog.show();
                break;
            // Asks for a name and creates a new empty list, which then becomes the open list.
            case R.id.save:

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                //set Title
                alertDialog.setTitle(R.string.new_initiative_list).setMessage(R.string.start_new_initiative_list);

                //init edittext
                final EditText input = new EditText(this);
                // Capitalises each word of the typed list name.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                alertDialog.setView(input);
                alertDialog.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = input.getText().toString();
                                // An id of -1 on the returned list means it could not be created;
                                // any other id is a stored list.
                                InitiativeList list = globalHandler.createNewInitiativeList(name);

                                // On success the new list is opened, saved as the preference and
                                // added to the map, so the load dialog offers it from now on.
                                if (list.getId() != -1) {
                                    ia.LoadListName(list);
                                    currentList = list;
                                    mPrefs.setIntPref(InitiativeTracker.this, "initiativeListId", list.getId());
                                    // The round is read after currentList changes, so a new list
                                    // normally shows 0 and the watcher writes nothing.
                                    initiativeLists.put(list.getId(), list);

                                    roundNumberView.setText(String.valueOf(mPrefs.getIntPref(InitiativeTracker.this, list.getId() + "roundNumber", 0)));
                                    Toast.makeText(InitiativeTracker.this, getString(R.string.new_list_ini) + " " + name, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();


                                    ActionBar actionBar = getSupportActionBar();
                                    if (actionBar != null) {
                                        // Sets the generic title first, then replaces it with the
                                        // typed name for any list other than 1.
                                        actionBar.setTitle(R.string.Initiative_tracker);
                                        if (list.getId() != 1) {
                                            actionBar.setTitle(name);
                                        }
                                    }

                                } else {
                                    // On failure the toast shows the name carried by the returned
                                    // list.
                                    Toast.makeText(InitiativeTracker.this, getString(R.string.new_list_ini) + " " + list.getName(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }
                );

                alertDialog.show();

                break;
            // Deletes the open list, or only clears it when it is list 1, then opens list 1.
            case R.id.reset:
                String title = getString(R.string.delete_initiative_list);
                String message = getString(R.string.sure_to_delete_ini_list);
                String type = " removed.";

                // For list 1 the dialog texts speak of resetting rather than deleting, and the
                // toast suffix changes to match.
                if (currentList.getId() == 1) {
                    title = getString(R.string.reset_initiative_list);
                    message = getString(R.string.really_want_to_reset_ini_list);
                    type = " cleared";
                }
                final String finalType = type;
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The adapter is cleared before the stored rows go, so the screen
                                // empties even if the delete call does nothing.
                                ia.clear();
                                ia.notifyDataSetChanged();
                                // List 1 stays in the map so that it can be reopened just below.
                                if (currentList.getId() != 1) {
                                    initiativeLists.remove(currentList.getId());
                                }
                                // Called for list 1 as well; the map still keeps list 1.
                                globalHandler.deleteInitiativeList(currentList.getId());
                                Toast.makeText(InitiativeTracker.this, getString(R.string.ini_list) + " " + currentList.getName() + finalType, Toast.LENGTH_SHORT).show();
                                // After this, list 1 is open: new entries go to it and the round shown
                                // is list 1's round.
                                currentList = initiativeLists.get(1);
                                ia.LoadListName(currentList);
                                mPrefs.setIntPref(InitiativeTracker.this, "initiativeListId", 1);
                                // The key is built by string concatenation, so 1 + "roundNumber"
                                // reads the preference "1roundNumber".
                                roundNumberView.setText(String.valueOf(mPrefs.getIntPref(InitiativeTracker.this, 1 + "roundNumber", 0)));

                                ActionBar actionBar = getSupportActionBar();

                                if (actionBar != null) {

                                    actionBar.setTitle(R.string.Initiative_tracker);
                                    if (currentList.getId() != 1) {
                                        actionBar.setTitle(currentList.getName());
                                    }
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
                break;
            case R.id.addCharacter:
                // LoadCharacters returns parallel arrays: index 0 holds names, 1 ids, 2 checked
                // flags, 3 max HP, 4 modifiers, 5 current HP and 6 armor, and one index i
                // describes one character in all of them.
                Object[] characterArrays = globalHandler.LoadCharacters("");
                final String[] items = (String[]) characterArrays[0];
                final boolean[] checkedItems = (boolean[]) characterArrays[2];
                final int[] itemsId = (int[]) characterArrays[1];
                final int[] maxhp = (int[]) characterArrays[3];
                final int[] imod = (int[]) characterArrays[4];
                final int[] chp = (int[]) characterArrays[5];
                final int[] armor = (int[]) characterArrays[6];
                final AlertDialog dialogCharacter;



                // With no stored characters only a toast is shown and no dialog opens.
                if (items.length == 0) {
                    Toast.makeText(InitiativeTracker.this, R.string.no_characters_in_db, Toast.LENGTH_LONG).show();
                } else {

                    dialogCharacter = new AlertDialog.Builder(this)
                            .setTitle(R.string.add_character_to_ini_list)
                            .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which,
                                                    boolean isChecked) {

                                }

                            })
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    if (items != null) {
                                        for (int i = 0; i < items.length; i++) {
                                            if (checkedItems[i]) {
                                                // nextInt(20) yields 0 to 19, so adding 1 gives a
                                                // d20 roll from 1 to 20.
                                                int ini = new Random().nextInt(20) + 1;
                                                ContentValues values= new ContentValues();

                                                // Any max HP above 999 is stored as 999, and a
                                                // toast is shown once for each such character.
                                                if (maxhp[i] > 999) {
                                                    maxhp[i] = 999;
                                                    Toast.makeText(InitiativeTracker.this, R.string.hp_to_high, Toast.LENGTH_SHORT).show();
                                                }

                                                values.put("name", items[i]);
                                                values.put("mhp", maxhp[i]);
                                                values.put("chp", chp[i]);
                                                values.put("modifier", imod[i]);
                                                values.put("initiative", ini);
                                                values.put("armor", armor[i]);
                                                // The stored row goes to the list saved in the
                                                // preference, defaulting to 1; characters start with
                                                // no condition (status id 0).
                                                values.put("initiative_list_id", mPrefs.getIntPref(InitiativeTracker.this, "initiativeListId", 1));
                                                values.put("status_effect_id", 0);
                                                values.put("character_id", itemsId[i]);
                                                // The returned row id is cast to int to become the
                                                // adapter entry's id.
                                                long id_eenheid = globalHandler.createNewInititativeItem(values);

                                                // The adapter entry takes its list id from
                                                // currentList, which the menu handlers keep equal to
                                                // the saved preference.
                                                ia.addItem((int) id_eenheid, items[i], maxhp[i], chp[i], imod[i], ini, 0, armor[i], itemsId[i], 0, currentList.getId(), 0, 0);
                                            }
                                        }
                                        // Sorts once after all ticked characters are added, then
                                        // refreshes the screen through onResume.
                                        ia.sortAll();
                                        onResume();
                                    }
                                }
                            })
                            .setNeutralButton(R.string.select_all, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .create();
                    // The dialog's buttons exist only after show, so the neutral button can be
                    // fetched only after this line.
                    dialogCharacter.show();

                    // Replaces the default neutral handler so the dialog stays open after selecting all.
                    dialogCharacter.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The list view shows items in the same order as the items array, so
                            // index i matches checkedItems[i].
                            ListView listView = dialogCharacter.getListView();
                            if (listView != null) {
                                // Ticks both the view and the array, because the OK handler reads
                                // only checkedItems.
                                for (int i = 0; i < listView.getCount(); i++) {
                                    listView.setItemChecked(i, true);
                                    checkedItems[i] = true;
                                }
                            }
                        }
                    }
                    );
                }
                break;
            case R.id.rollAll:

                // After confirmation, rolls a new d20 (1 to 20) for every entry in the adapter,
                // stores it and re-sorts.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.roll)
                        .setMessage(R.string.reroll_all_initiatives)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                Random r = new Random();

                                for (int i = 0; i < ia.getCount(); i++) {
                                    InitiativeItem en = (InitiativeItem) ia.getItem(i);
                                    // The roll changes the adapter's own item object, so the
                                    // adapter sees the new value before the database update.
                                    en.setInitiative(r.nextInt(20) + 1);
                                    ContentValues values = new ContentValues();
                                    values.put("initiative", en.getInitiative());
                                    // Only the initiative column of the row with this entry's id
                                    // is written.
                                    globalHandler.update("initiative_items", values, en.getId());
                                }
                                // Refreshes the view, then sorts the entries by their new values.
                                ia.notifyDataSetChanged();
                                ia.sortAll();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    /** Shows the dialog for adding a new entry to the initiative list. */
    private void addItem() {

        // Resolves the dialog theme the same way as the load dialog.
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = getTheme();
        final Dialog dialog;
        if (theme.resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            dialog = new Dialog(this, typedValue.data);

        } else {
            dialog = new Dialog(this, R.style.PrintDialogTheme);
        }
        dialog.setContentView(R.layout.dialog_initiative);
        // Back and outside touches do not close the dialog; only cancel or submit do.
        dialog.setCancelable(false);

        // Suggests stored monster names as the name is typed.
        ArrayAdapter<String> monsterAdapter = new ArrayAdapter<>(InitiativeTracker.this, R.layout.support_simple_spinner_dropdown_item, monsterNames);
        final AutoCompleteTextView nameInput = dialog.findViewById(R.id.editTextName);

        nameInput.setAdapter(monsterAdapter);
        final Button openMonsterButton = dialog.findViewById(R.id.ButtonOpenMonster);
        // The Integer tag -1 marks that no monster was picked; a picked monster replaces it with
        // its id as a String.
        openMonsterButton.setTag(-1);


        nameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // loadMonsterByName returns the id at 0, the stat text at 1 and the armor class at
                // 2, or null or an empty list when nothing matches.
                String name = nameInput.getText().toString();
                ArrayList<String> monster = globalHandler.loadMonsterByName(name);
                if (monster != null && monster.size() > 0) {
                    // The open-monster button is shown only for an id above 0; in every other case
                    // it is hidden.
                    if (Integer.parseInt(monster.get(0)) > 0) {
                        openMonsterButton.setTag(monster.get(0));
                        String stat = monster.get(1);
                        String INI = "0";
                        String HP = "0";

                        // Removes newlines so that the patterns below match even when a value sits
                        // on the next line.
                        stat = stat.replaceAll("\n", "");


                        try {

                            // Captures what follows "Dex</b>" and any whitespace: an optional "+",
                            // an optional "-" and digits; for example "Dex</b> +3" gives "+3",
                            // which the submit parse reads as 3.
                            Pattern patternDex = Pattern.compile("Dex<\\/b>\\s*(\\+?-?\\d*)");
                            Matcher dexMatcher = patternDex.matcher(stat);
                            if (dexMatcher.find()) {
                                INI = dexMatcher.group(1);
                            }

                            // For example "HP</b> 45" gives "45"; when no digits follow, the group
                            // is empty, the fields stay blank and submit reads 0.
                            Pattern patternHP = Pattern.compile("HP<\\/b>\\s*(\\d*)");
                            Matcher hpMatcher = patternHP.matcher(stat);
                            if (hpMatcher.find()) {
                                HP = String.valueOf(hpMatcher.group(1));
                            }

                            // Armor class comes straight from the row's third element, not from
                            // the stat text.
                            String AC = monster.get(2);



                            EditText dialogIMOD = dialog.findViewById(R.id.editTextINImod);
                            dialogIMOD.setText(String.valueOf(INI));
                            EditText dialogAC = dialog.findViewById(R.id.editArmorClass);
                            dialogAC.setText(String.valueOf(AC));

                            // The parsed HP fills both the max HP field and the current HP field.
                            EditText dialogHP = dialog.findViewById(R.id.maxHP);
                            dialogHP.setText(HP);
                            dialogHP = dialog.findViewById(R.id.editTextHP);
                            dialogHP.setText(HP);

                        } catch (Exception error) {
                            Log.d("Error: ", String.valueOf(error));
                        }
                        // An exception while filling the fields is only logged, and the button is
                        // still shown.
                        openMonsterButton.setVisibility(View.VISIBLE);
                    } else {
                        openMonsterButton.setVisibility(View.GONE);
                    }

                } else {
                    openMonsterButton.setVisibility(View.GONE);
                }

            }
        });


        openMonsterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Before any monster is picked the tag is the Integer -1, so this cast throws
                    // and the click is only logged.
                    String id = (String) v.getTag();
                    globalHandler.showPopupById(InitiativeTracker.this, id, "monsters");
                } catch (Exception error) {
                    Log.d("Error: ", String.valueOf(error));
                }

            }
        });


        // Close button
        Button btnCancel = dialog.findViewById(R.id.ButtonFeedCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // INI Roller button
        Button btnRoll = dialog.findViewById(R.id.buttonRoll);
        btnRoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rolls a d20 from 1 to 20 into the initiative field, replacing any typed value.
                int ini = new Random().nextInt(20) + 1;

                EditText dialogIni = dialog.findViewById(R.id.editTextINI);
                dialogIni.setText(String.valueOf(ini));
            }
        });


        //Set Spinner If available
        ArrayList<Condition> conditions = globalHandler.getAllConditions(InitiativeTracker.this, true);
        // The spinner is looked up again for each new dialog, so the field always points to the
        // dialog shown now.
        statusEffectSpinner = dialog.findViewById(R.id.statusEffect);
        statusEffectSpinner.setSelection(0);
        ImageSpinnerAdapter customAdapter = new ImageSpinnerAdapter(InitiativeTracker.this, conditions);
        statusEffectSpinner.setAdapter(customAdapter);

        statusEffectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                          @Override
                                                          public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                                                              // Position 0 counts as no condition, so the rounds
                                                              // input and its info text appear only for other
                                                              // positions.
                                                              if (position != 0) {
                                                                  dialog.findViewById(R.id.roundsLayout).setVisibility(View.VISIBLE);
                                                                  dialog.findViewById(R.id.infoText).setVisibility(View.VISIBLE);
                                                              } else {
                                                                  dialog.findViewById(R.id.roundsLayout).setVisibility(View.GONE);
                                                                  dialog.findViewById(R.id.infoText).setVisibility(View.GONE);
                                                              }
                                                          }

                                                          @Override
                                                          public void onNothingSelected(AdapterView<?> parentView) {
                                                              //Hide the box
                                                              dialog.findViewById(R.id.roundsLayout).setVisibility(View.GONE);
                                                              dialog.findViewById(R.id.infoText).setVisibility(View.GONE);
                                                          }

                                                      }
        );
        // Hides the rounds input until a condition is chosen.
        dialog.findViewById(R.id.roundsLayout).setVisibility(View.GONE);
        dialog.findViewById(R.id.infoText).setVisibility(View.GONE);

        // Submit button
        Button btnSubmit = dialog.findViewById(R.id.ButtonSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int new_i_ini = 0;
                int new_i_imod = 0;
                int new_i_rounds = 0;
                int new_i_ac = 0;
                String new_s_name;
                int new_i_chp = 0;
                int new_i_mhp = 0;
                int new_i_xp = 0;
                int charOrMonster = -1;
                try {
                    // The tag is a String only after a monster was picked; otherwise the cast
                    // fails and charOrMonster stays -1.
                    charOrMonster = Integer.parseInt((String) openMonsterButton.getTag());
                } catch (Exception error) {
                    Log.d("Error: ", String.valueOf(error));
                }


                // A field that is not a number (such as a lone "-" or too many digits) adds nothing
                // and keeps the dialog open.
                try {

                    // Each blank field counts as 0; parsing stops at the first field that fails,
                    // and no later field is read.
                    new_i_ini = !((EditText) dialog.findViewById(R.id.editTextINI)).getText().toString().equals("") ? Integer.parseInt(((EditText) dialog.findViewById(R.id.editTextINI)).getText().toString()) : 0;
                    new_i_imod = !((EditText) dialog.findViewById(R.id.editTextINImod)).getText().toString().equals("") ? Integer.parseInt(((EditText) dialog.findViewById(R.id.editTextINImod)).getText().toString()) : 0;
                    new_i_chp = !((EditText) dialog.findViewById(R.id.editTextHP)).getText().toString().equals("") ? Integer.parseInt(((EditText) dialog.findViewById(R.id.editTextHP)).getText().toString()) : 0;
                    new_i_mhp = !((EditText) dialog.findViewById(R.id.maxHP)).getText().toString().equals("") ? Integer.parseInt(((EditText) dialog.findViewById(R.id.maxHP)).getText().toString()) : 0;

                    //Set XP
                    new_i_xp = !((EditText) dialog.findViewById(R.id.editExp)).getText().toString().equals("") ? Integer.parseInt(((EditText) dialog.findViewById(R.id.editExp)).getText().toString()) : 0;
                    new_i_ac = !((EditText) dialog.findViewById(R.id.editArmorClass)).getText().toString().equals("") ? Integer.parseInt(((EditText) dialog.findViewById(R.id.editArmorClass)).getText().toString()) : 0;
                    new_i_rounds = !((EditText) dialog.findViewById(R.id.roundsEdit)).getText().toString().equals("") ? Integer.parseInt(((EditText) dialog.findViewById(R.id.roundsEdit)).getText().toString()) : 0;

                } catch (Exception error) {
                    Log.d("Error: ", String.valueOf(error));
                    Toast.makeText(InitiativeTracker.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                    return;
                }
                // The name is checked only after the numbers, so a bad number is reported even
                // when the name is blank.
                new_s_name = ((AutoCompleteTextView) dialog.findViewById(R.id.editTextName)).getText().toString();

                if (new_s_name == null || new_s_name.equals("")) {
                    Toast.makeText(InitiativeTracker.this, R.string.name_is_empty, Toast.LENGTH_LONG).show();
                    return;
                }

                ContentValues values= new ContentValues();
                values.put("name", new_s_name);

                // Max HP is at least 1, so a blank max with current HP 5 becomes 1, and current HP
                // is then clamped to 1 with a toast.
                if (new_i_mhp <= 0) {
                    new_i_mhp = 1;
                }

                // Current HP is clamped against max HP before max HP is capped at 999.
                if (new_i_chp > new_i_mhp) {
                    new_i_chp = new_i_mhp;
                    Toast.makeText(InitiativeTracker.this, R.string.chp_to_high, Toast.LENGTH_LONG).show();
                }

                // For example, a max HP of 1500 is stored as 999 and a toast says so.
                if (new_i_mhp > 999) {
                    new_i_mhp = 999;
                    Toast.makeText(InitiativeTracker.this, R.string.maxhpreached, Toast.LENGTH_LONG).show();
                }

                values.put("mhp", new_i_mhp);
                values.put("chp", new_i_chp);
                values.put("modifier", new_i_imod);

                values.put("initiative", new_i_ini);
                values.put("xp", new_i_xp);
                values.put("armor", new_i_ac);
                values.put("initiative_list_id", mPrefs.getIntPref(InitiativeTracker.this, "initiativeListId", 1));

                // The condition id and its round count are stored only when rounds is not negative
                // and the selected spinner item is not equal to "Nothing".
                if (new_i_rounds >= 0 && !statusEffectSpinner.getSelectedItem().equals("Nothing")) {
                    values.put("status_effect_id", (int) statusEffectSpinner.getSelectedItemId());
                    values.put("effect_rounds", new_i_rounds);
                }

                values.put("character_id", charOrMonster);
                int is_monster;
                // is_monster is 1 only when a monster id above 0 came from the tag; manual entries
                // and the -1 default give 0.
                if (charOrMonster <= 0) {
                    is_monster = 0;
                    values.put("is_monster", is_monster);
                } else {
                    is_monster = 1;
                    values.put("is_monster", is_monster);
                }

                // A returned id of -1 means no row was created, and then nothing is added to the
                // adapter.
                long id_eenheid = globalHandler.createNewInititativeItem(values);

                if (id_eenheid != -1) {


                    // Sorting happens before the new entry is appended; the onResume call below
                    // sorts again with the entry included.
                    ia.sortAll();
                    ia.addItem((int) id_eenheid, new_s_name, new_i_mhp, new_i_chp, new_i_imod, new_i_ini, new_i_xp, new_i_ac, charOrMonster, (int) statusEffectSpinner.getSelectedItemId(), mPrefs.getIntPref(InitiativeTracker.this, "initiativeListId", 1), is_monster, new_i_rounds);

                    ia.notifyDataSetChanged();
                } else {
                    Toast.makeText(InitiativeTracker.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }

                // The dialog closes after both success and a failed insert; only bad numbers or a
                // blank name keep it open.
                dialog.dismiss();
                onResume();
            }
        });


        // Show the dialog.
        dialog.show();
    }

    // Stores a changed round number for the current list.
    private TextWatcher roundNumberWatcher = new TextWatcher() {

        // Empty text is ignored, so clearing the field while typing keeps the stored round.
        public void afterTextChanged(Editable s) {
            if (s != null && !s.toString().equals("")) {
                // Writes only when the text differs from the stored value; for example, with 3
                // stored, typing 4 stores 4, while setting the stored value back as text writes
                // nothing.
                if (!String.valueOf(mPrefs.getIntPref(InitiativeTracker.this, currentList.getId() + "roundNumber", 0)).equals(s.toString())) {
                    mPrefs.setIntPref(InitiativeTracker.this, currentList.getId() + "roundNumber", Integer.valueOf(s.toString()));
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preference "0" maps to the light theme, "1" to the dark theme, and any other value to
        // the light theme.
        int theme;
        String themeString = mPrefs.getStringPref(this, "pref_theme", "0");
        switch (themeString) {
            case "0":
                theme = 1;
                break;
            case "1":
                theme = 2;
                break;
            default:
                theme = -1;
        }
        // The theme is set before setContentView so that the layout is inflated with it.
        switch (theme) {
            case 1:
                setTheme(R.style.AppTheme);
                break;
            case 2:
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
        }
        // Every view lookup below needs this layout in place.
        setContentView(R.layout.activity_initiativetracker);

        globalHandler = new GlobalHandler();

        // The map replaces the empty one from the field initialiser.
        initiativeLists = globalHandler.getInitiativeLists();

        // When no list is stored yet, a list named "Default" is created and opened.
        if (initiativeLists.size() <= 0) {
            currentList = globalHandler.createNewInitiativeList("Default");
            initiativeLists.put(currentList.getId(), currentList);
        } else {
            //check if pref exists
            currentList = initiativeLists.get(mPrefs.getIntPref(this, "initiativeListId", 1));
            if (currentList == null) {
                currentList = initiativeLists.get(1);
            }
        }

        lv = findViewById(R.id.list);
        // The adapter must exist before the title, the hint and the buttons, which all read it or
        // currentList.
        ia = new InitiativeAdapter(this, currentList);
        lv.setAdapter(ia);

        try {
            //Set Top Bar
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(R.string.Initiative_tracker);

                // List 1 keeps the generic title; any other list shows its name.
                if (currentList.getId() != 1) {
                    actionBar.setTitle(currentList.getName());
                }
            }

        } catch (Exception error) {
        }

        introText = findViewById(R.id.textViewIntro);

        // The hint stays visible only when the open list has no entries.
        if (ia.getCount() > 0) {
            introText.setVisibility(View.GONE);
        }
        FloatingActionButton fabAddInitiative = findViewById(R.id.addbtn);
        fabAddInitiative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem();
            }
        });
        // The round text is set before the watcher is attached, so showing the stored value writes
        // nothing back.
        roundNumberView = findViewById(R.id.roundNumber);
        roundNumberView.setText(String.valueOf(mPrefs.getIntPref(InitiativeTracker.this, currentList.getId() + "roundNumber", 0)));
        // From here on, typing in the round field saves the value for currentList.
        roundNumberView.addTextChangedListener(roundNumberWatcher);

        Button buttonnext = findViewById(R.id.buttonNext);
        buttonnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After selectNext, a selection at position 0 means it wrapped past the last
                // entry, so the round goes up; for example, with 3 entries at position 2 and round
                // 4, next selects 0 and round 5 is shown and stored.
                ia.selectNext();
                if (ia.getSelectedItemPosition() == 0) {
                    int roundNumber = mPrefs.getIntPref(InitiativeTracker.this, currentList.getId() + "roundNumber", 0);
                    roundNumberView.setText(String.valueOf(roundNumber + 1));
                    mPrefs.setIntPref(InitiativeTracker.this, currentList.getId() + "roundNumber", roundNumber + 1);
                }
            }
        });
        Button buttonPrev = findViewById(R.id.buttonPrev);
        buttonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position before the move shows whether selectPrevious wrapped from the first
                // entry to the last.
                int previousPosition = ia.getSelectedItemPosition();
                ia.selectPrevious();

                // A higher position after the move means a wrap back into the previous round; for
                // example, from position 0 of 3 with round 2, previous selects 2 and round 1 is
                // stored.
                if (mPrefs.getIntPref(InitiativeTracker.this, currentList.getId() + "roundNumber", 0) != 0
                        && previousPosition < ia.getSelectedItemPosition()) {
                    int roundNumber = mPrefs.getIntPref(InitiativeTracker.this, currentList.getId() + "roundNumber", 0);
                    roundNumberView.setText(String.valueOf(roundNumber - 1));
                    mPrefs.setIntPref(InitiativeTracker.this, currentList.getId() + "roundNumber", roundNumber - 1);
                } else if (previousPosition < ia.getSelectedItemPosition()) {
                    ia.selectNext();
                    Toast.makeText(InitiativeTracker.this, R.string.cant_go_into_negative_rounds, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Filled last; addItem reads it only after a click, which comes after onCreate has
        // finished.
        monsterNames = globalHandler.loadMonsterNames();

    }

    @Override
    public void onResume() {
        // Also called directly after loads and adds: when entries exist it hides the hint and
        // re-sorts them, and an empty list leaves the hint unchanged.
        super.onResume();
        if (ia != null && ia.getCount() > 0) {
            introText.setVisibility(View.GONE);
            ia.sortAll();
        }
    }

}

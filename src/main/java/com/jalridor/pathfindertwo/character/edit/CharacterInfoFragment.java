/*
 * Builds the character sheet's info page inside the CharacterEdit activity. It fills ability
 * scores, saves, health, class level, ancestry, background, deity, alignment, currency and avatar
 * from the shared static CharacterEdit.characterInfo, and writes edits back into that object as
 * the user types, picks or leaves a field. Ability score edits flow through one TextWatcher into
 * updateModifier, which refreshes the paired modifier field and, for CON, recomputes hit points
 * through updateHealth. Level ups and condition changes go to the database at once through the
 * handlers. The rest is read back from the views and stored by saveCharacterInfo when the fragment
 * pauses or stops, and the other methods rely on the views and handlers that onCreateView assigns.
 */
package com.jalridor.pathfindertwo.character.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.ConditionsAdapter;
import com.jalridor.pathfindertwo.adapters.ImageAdapter;
import com.jalridor.pathfindertwo.content.AssetFiles;
import com.jalridor.pathfindertwo.content.Calculations;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.database.handlers.CharactersHandler;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.handlers.SpinnersHandler;
import com.jalridor.pathfindertwo.database.model.Ancestry;
import com.jalridor.pathfindertwo.database.model.Background;
import com.jalridor.pathfindertwo.database.model.Condition;
import com.jalridor.pathfindertwo.database.model.Deity;
import com.jalridor.pathfindertwo.database.model.character.CharacterClass;
import com.jalridor.pathfindertwo.types.AlignmentTypes;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.DyingTypes;
import com.jalridor.pathfindertwo.types.SkillTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps no arguments of its own; its state is the view references below plus the static
 * CharacterEdit.characterInfo that the hosting activity shares.
 */
public class CharacterInfoFragment extends Fragment {

    /**
     * Ability score inputs. Each one carries its modifier EditText as its view tag, set in
     * onCreateView before the first setText so that updateModifier can find where to write.
     */
    private EditText strScore, intScore, conScore, wisScore, chaScore, dexScore;
    private Spinner alignmentSpinner;
    private SeekBar hpSeekBar;
    private LinearLayout rootLayout;
    private Spinner raceSpinner;
    /**
     * Class as returned by CharactersHandler.getClassCharacter. It may be null when the character
     * has no class rows, and confirmLevelUp advances its level in memory.
     */
    private CharacterClass characterClass;
    private Spinner backgroundSpinner;
    private Button openAncestryButton;
    private Button openBackgroundButton;
    private Button deityButton;
    private Spinner dyingSpinner;
    private Button conditionButton;
    /**
     * Set by onPause so that onStop does not save a second time. Nothing in this class resets it,
     * so after the first pause onStop never saves.
     */
    private boolean paused = false;
    private Spinner deitySpinner;
    /**
     * Hosting activity, cast in onCreateView. It supplies characterId, the condition list, the
     * condition adapter and view, and the action bar.
     */
    private CharacterEdit editActivity;
    private ImageButton avatarButton;
    /**
     * Created lazily by updateHealth or onCreateView, whichever runs first. showConditionsDialog
     * and loadClassCharacter use it without a null check, so they rely on onCreateView having run.
     */
    private CharactersHandler charactersHandler = null;
    /**
     * Created in onCreateView and used for the conditions list, the character_classes insert and
     * the final row update.
     */
    private GlobalHandler globalHandler;

    /**
     * Shows a gallery bitmap at once and records the file path returned by saveBitmapToFile, so
     * that the next onCreateView loads the image back through loadBitmapFromFile.
     */
    private void setAvatarImage(Bitmap bmp, String path) {
        avatarButton.setImageBitmap(bmp);
        CharacterEdit.characterInfo.setAvatar(path);
    }

    private void showAvatarPicker() {
        TypedValue outValue = new TypedValue();
        int theme;
        // Uses the theme's dialogTheme attribute when it resolves, and the app's PrintDialogTheme
        // style otherwise; showLevelUpConfirm repeats the same lookup.
        if (getContext().getTheme().resolveAttribute(R.attr.dialogTheme, outValue, true)) {
            theme = outValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }
        final Dialog dialog = new Dialog(getContext(), theme);
        dialog.setContentView(R.layout.dialog_avatar);
        dialog.setCancelable(true);
        GridView gridview = dialog.findViewById(R.id.gridview);
        final ImageAdapter imageAdapter = new ImageAdapter(getActivity());
        gridview.setAdapter(imageAdapter);
        // Picking a grid cell stores a bundled asset name. The upload button instead starts the
        // gallery picker, whose result arrives in onActivityResult.
        gridview.setOnItemClickListener((parent, v, position, id) -> onAvatarSelected(imageAdapter, dialog, parent, v, position, id));
        Button uploadAvatar = dialog.findViewById(R.id.btnPickImage);
        uploadAvatar.setOnClickListener(click -> pickImageFromGallery(dialog, click));
        dialog.show();
    }

    /**
     * Recomputes maximum hit points from the CON field, the class rows and the ancestry. It shows
     * the result minus temp HP in the HP field and sizes the seek bar to the full total. Class hp
     * plus ancestry hp is the per level base handed to Calculations.getHealthStat together with
     * the CON modifier and the level; temp HP is added to that base and then taken back off for
     * display. Returns the full total, temp HP included.
     */
    private int updateHealth() {
        if (charactersHandler == null) {
            charactersHandler = new CharactersHandler();
        }
        String conStr = String.valueOf(conScore.getText());
        // An emptied CON field counts as 0 rather than failing the parse. Other non numeric text
        // still throws NumberFormatException to the caller.
        if (String.valueOf(conScore.getText()).equals("")) {
            conStr = "0";
        }
        int conInt = Integer.parseInt(conStr);
        // The returned map must hold the keys hp and level, because unboxing either missing value
        // throws.
        HashMap<String, Integer> classHealth = charactersHandler.getClassLevelHp(editActivity.characterId);
        // Requires an ancestry object on characterInfo, since its hp is read without a null check.
        int classHpLevelTimes = classHealth.get("hp") + CharacterEdit.characterInfo.getAncestry().getHp();
        int calculatedHp = Calculations.getHealthStat(
                Calculations.getModStatistic(conInt), classHealth.get("level"), classHpLevelTimes + CharacterEdit.characterInfo.getTempHp());
        ((EditText) rootLayout.findViewById(R.id.editHPscore)).setText(String.valueOf(calculatedHp - CharacterEdit.characterInfo.getTempHp()));
        // The bar's top includes temp HP. For example, with calculatedHp 30 and temp HP 5, the HP
        // field shows 25 while the bar can reach 30.
        hpSeekBar.setMax(calculatedHp);
        // Only the label is clamped here. With current HP 28 against that 25, it reads Current HP:
        // 25; the current HP value itself is not written by this branch.
        if (CharacterEdit.characterInfo.getCurrentHp() > (calculatedHp - CharacterEdit.characterInfo.getTempHp())) {
            ((TextView) rootLayout.findViewById(R.id.currentHPtext)).setText("Current HP: " + (calculatedHp - CharacterEdit.characterInfo.getTempHp()));
        }
        return calculatedHp;
    }

    /**
     * Fragments need a public no-argument constructor so that the system can recreate them.
     */
    public CharacterInfoFragment() {
    }

    /**
     * Factory used in place of the constructor; it passes no arguments.
     */
    public static CharacterInfoFragment Instance() {
        return new CharacterInfoFragment();
    }

    /**
     * Asks before spending XP on a level. The accept button runs confirmLevelUp, and cancel only
     * dismisses. The manage button opens CharacterClassActivity and leaves this dialog open.
     */
    private void showLevelUpConfirm(final String className, final int newLevel, final int classId) {
        TypedValue outValue = new TypedValue();
        int theme;
        if (editActivity.getTheme().resolveAttribute(R.attr.dialogTheme, outValue, true)) {
            theme = outValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }
        final Dialog dialog = new Dialog(editActivity, theme);
        dialog.setContentView(R.layout.dialog_are_sure);
        dialog.setCancelable(true);
        TextView diagLabel = dialog.findViewById(R.id.title);
        diagLabel.setText(R.string.level_up);
        TextView description = dialog.findViewById(R.id.description);
        description.setText("Are you sure you want to level up your " + className + " to " + newLevel);
        dialog.findViewById(R.id.ButtonFeedCancel).setOnClickListener(click -> dismissDialog(dialog, click));
        dialog.findViewById(R.id.buttonManageLevels).setOnClickListener(click -> openClassLevels(click));
        dialog.findViewById(R.id.ButtonAccept).setOnClickListener(click -> confirmLevelUp(dialog, classId, className, newLevel, click));
        dialog.show();
    }

    /**
     * Shows every condition with the character's current ones pre-checked. On OK it writes only
     * the difference to the database: ids newly checked go into add, and ids that were held and
     * are now unchecked go into remove.
     */
    private void showConditionsDialog(ArrayList<Condition> conditions) {
        // These are parallel arrays indexed by position in conditions. They hold the name, the
        // live checked state, and the condition id if the character already had it or 0 if not.
        final boolean[] itemsChecked = new boolean[conditions.size()];
        final String[] itemsNames = new String[conditions.size()];
        final int[] alreadyAdded = new int[conditions.size()];

        final ArrayList<Integer> remove = new ArrayList<>();
        final ArrayList<Integer> add = new ArrayList<>();

        int index = 0;
        for (Condition con : conditions) {
            itemsNames[index] = con.getName();
            itemsChecked[index] = false;
            alreadyAdded[index] = 0;
            // Scans the character's conditions; the first id match marks the row checked and stops
            // the inner loop.
            for (Condition characterCondition : editActivity.characterConditions) {
                if (con.getId() == characterCondition.getId()) {
                    itemsChecked[index] = true;
                    alreadyAdded[index] = characterCondition.getId();
                    break;
                }
            }
            index++;
        }
        // The list is emptied and refilled only by the OK handler, so cancelling keeps it.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMultiChoiceItems(itemsNames, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    }
                }).setTitle(R.string.add_condition).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds the activity's list from the checked rows, as fresh Condition
                        // objects built from name, description and id maps.
                        editActivity.characterConditions.clear();
                        for (int i = 0; i < itemsNames.length; i++) {
                            if (itemsChecked[i]) {
                                if (editActivity.recycleCondition.getVisibility() == View.GONE) {
                                    editActivity.recycleCondition.setVisibility(View.VISIBLE);
                                }
                                Condition con = conditions.get(i);
                                // For example, if condition 7 was not held, alreadyAdded is 0 and
                                // 7 joins add. If condition 7 was held and is still checked,
                                // alreadyAdded is 7 and it is skipped.
                                if (alreadyAdded[i] != con.getId()) {
                                    add.add(con.getId());
                                }
                                HashMap<String, String> result = new HashMap<>();
                                result.put("name", con.getName());
                                result.put("description", con.getDescription());
                                result.put("id", String.valueOf(con.getId()));
                                editActivity.characterConditions.add(new Condition(result));
                            } else {
                                // A held condition that was unchecked goes into remove by its id;
                                // unheld, unchecked rows add nothing.
                                if (alreadyAdded[i] > 0) {
                                    remove.add(alreadyAdded[i]);
                                }
                            }
                        }
                        if (editActivity.characterConditions.size() == 0) {
                            editActivity.recycleCondition.setVisibility(View.GONE);
                        }
                        // Attaches a new adapter over the rebuilt list so the condition view shows
                        // the new set.
                        editActivity.conditionsAdapter = new ConditionsAdapter(editActivity.characterConditions, getActivity());
                        editActivity.conditionsAdapter.notifyDataSetChanged();
                        editActivity.recycleCondition.setAdapter(editActivity.conditionsAdapter);
                        // Sends the database only the add and remove delta, so conditions that did
                        // not change are not rewritten.
                        charactersHandler.updateCharacterConditions(editActivity.characterId, add, remove);
                    }
                }).setNeutralButton(R.string.select_all, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create();
        dialog.show();
        // Replacing the button's click listener after show bypasses the dialog's own button
        // handling, so Select all checks every row without closing the dialog.
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListView lv = dialog.getListView();
                if (lv != null) {
                    for (int i = 0; i < lv.getCount(); i++) {
                        // Checking rows from code does not go through the tap path that keeps
                        // itemsChecked in step, so the array is set by hand for OK to see it.
                        lv.setItemChecked(i, true);
                        itemsChecked[i] = true;
                    }
                }
            }
        });
    }

    /**
     * The Handler binds to the calling thread's looper, which is the main thread for both callers.
     * So although the post is made from a new thread, refreshHealthView runs on the main thread
     * after delay milliseconds, once the current lifecycle callback has returned. onCreateView
     * passes 10 and onResume passes 100.
     */
    private void scheduleDelayedRefresh(final int delay) {
        final Handler handler = new Handler();
        Runnable refreshView = () -> postDelayedRefresh(handler, delay);
        new Thread(refreshView).start();
    }

    /**
     * Writes the modifier for a score field into the EditText stored as that field's tag, then
     * copies the score into characterInfo, updating the matching save for CON, DEX and WIS. An
     * empty field returns early and leaves the stored score and modifier unchanged. Any other
     * failure, such as non numeric or out of range text, is swallowed by the catch after whatever
     * had already been written.
     */
    private void updateModifier(EditText toUpdate) {
        if (toUpdate.getText().toString().equals("")) {
            return;
        }
        try {
            int score;
            EditText modiferLink = (EditText) toUpdate.getTag();
            score = Integer.parseInt(toUpdate.getText().toString());
            int modifier = Calculations.getModStatistic(score);
            // Positive modifiers get a leading plus, so 3 shows as +3, while 0 shows as 0 and -1
            // as -1.
            if (modifier > 0) {
                modiferLink.setText("+" + modifier);
            } else {
                modiferLink.setText("" + modifier);
            }
            // CON also changes hit points, so health is recomputed and the bar redrawn before the
            // fortitude save is stored.
            if (toUpdate.getId() == R.id.editCONscore || toUpdate.getId() == R.id.editCurrentHpScore) {
                CharacterEdit.characterInfo.setCon(score);
                updateHealth();
                hpSeekBar.refreshDrawableState();
                // The saves store the score's modifier plus the trained value, as the trained
                // spinners write them. For example DEX 14 with trained 2 stores reflex 4.
                CharacterEdit.characterInfo.setFortitude(modifier + CharacterEdit.characterInfo.getFortitudeTrained());
            } else if (toUpdate.getId() == R.id.editSTRscore) {
                // STR, INT and CHA feed no save here and only store the score.
                CharacterEdit.characterInfo.setStr(score);
            } else if (toUpdate.getId() == R.id.editCHAscore) {
                CharacterEdit.characterInfo.setCha(score);
            } else if (toUpdate.getId() == R.id.editDEXscore) {
                CharacterEdit.characterInfo.setReflex(modifier + CharacterEdit.characterInfo.getReflexTrained());
                CharacterEdit.characterInfo.setDex(score);
            } else if (toUpdate.getId() == R.id.editINTscore) {
                CharacterEdit.characterInfo.setIntel(score);
            } else if (toUpdate.getId() == R.id.editWISscore) {
                CharacterEdit.characterInfo.setWill(modifier + CharacterEdit.characterInfo.getWillTrained());
                CharacterEdit.characterInfo.setWis(score);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Rewrites all six modifier fields from the stored scores. It writes the bare number, so a
     * positive modifier shows as 2 rather than the +2 that updateModifier writes. onCreateView
     * calls this after filling the scores, so this form is what shows until a score is edited.
     */
    private void updateAllModifiers() {
        ((EditText) rootLayout.findViewById(R.id.editSTRmod)).setText(String.valueOf(Calculations.getModStatistic(CharacterEdit.characterInfo.getStr())));
        ((EditText) rootLayout.findViewById(R.id.editCONmod)).setText(String.valueOf(Calculations.getModStatistic(CharacterEdit.characterInfo.getCon())));
        ((EditText) rootLayout.findViewById(R.id.editDEXmod)).setText(String.valueOf(Calculations.getModStatistic(CharacterEdit.characterInfo.getDex())));
        ((EditText) rootLayout.findViewById(R.id.editINTmod)).setText(String.valueOf(Calculations.getModStatistic(CharacterEdit.characterInfo.getIntel())));
        ((EditText) rootLayout.findViewById(R.id.editWISmod)).setText(String.valueOf(Calculations.getModStatistic(CharacterEdit.characterInfo.getWis())));
        ((EditText) rootLayout.findViewById(R.id.editCHAmod)).setText(String.valueOf(Calculations.getModStatistic(CharacterEdit.characterInfo.getCha())));
    }

    private static void dismissDialog(Dialog dialog, View click) {
        dialog.dismiss();
    }

    /**
     * Opens class management for this character from inside the level up dialog.
     */
    private void openClassLevels(View click) {
        Intent intent = new Intent(editActivity, CharacterClassActivity.class);
        intent.putExtra("characterId", editActivity.characterId);
        startActivity(intent);
    }

    /**
     * Applies a confirmed level up. It spends 1000 XP in the field, advances the in-memory class,
     * inserts a new character_classes row carrying the class's hit points, and shows the class
     * features for the new level. The XP change reaches the database only when saveCharacterInfo
     * runs.
     */
    private void confirmLevelUp(Dialog dialog, int classId, String className, int newLevel, View click) {
        dialog.dismiss();
        CharactersHandler ch = new CharactersHandler();
        String path = ch.getClassFullText(classId);
        // Splits the class text on commas and rejoins it with nothing in between, so a,b,c becomes
        // abc; the result is passed to the level up dialog.
        String[] pathSplit = path.split(",");
        String pathName = "";
        for (String s : pathSplit) {
            pathName += s;
        }
        EditText xp = rootLayout.findViewById(R.id.editCurrentXP);
        // onLevelUpClicked checked that the field held at least 1000 when the button was pressed,
        // so, for example, 1500 becomes 500 here.
        int currentXp = Integer.parseInt(String.valueOf(xp.getText()));
        xp.setText(String.valueOf(currentXp - 1000));
        TextView clTitle = rootLayout.findViewById(R.id.classLevel);
        clTitle.setText(className + " Level " + newLevel);
        characterClass.setLevel(newLevel);
        String classFeatures = ch.getClassFeaturesByIdAndLevel(classId, newLevel);
        HashMap<String, String> levelClass = new HashMap<>();
        levelClass.put("character_id", String.valueOf(editActivity.characterId));
        levelClass.put("class_id", String.valueOf(classId));
        levelClass.put("level", String.valueOf(newLevel));
        levelClass.put("hp", String.valueOf(ch.getHealthFromClass(classId)));
        // Inserts one row per confirmed level, holding the character, class, new level and the
        // class's hit points.
        globalHandler.insertHashMap("character_classes", levelClass);
        CustomDialog.showClassLevelup(editActivity, newLevel, classFeatures, className, pathName, true);
    }

    /**
     * Runs from the posted runnable. Exceptions such as a parse failure inside updateHealth are
     * logged instead of ending the app.
     */
    private void refreshHealthView() {
        try {
            updateHealth();
            hpSeekBar.refreshDrawableState();
        } catch (Exception ex) {
            Log.d("Test", "delayedStart(): " + ex.getMessage());
        }
    }

    private void postDelayedRefresh(final Handler handler, final int delay) {
        try {
            // Posting through the Handler moves the work from the worker thread onto the Handler's
            // thread.
            handler.postDelayed(() -> refreshHealthView(), delay);
        } catch (Exception ex) {
            Log.d("Test", "delayedStart(): " + ex.getMessage());
        }
    }

    /**
     * Opens CharacterClassActivity for this character; onResume reloads the class when the user
     * comes back.
     */
    private void openClassActivity(View click) {
        Intent intent = new Intent(getActivity(), CharacterClassActivity.class);
        intent.putExtra("characterId", editActivity.characterId);
        startActivity(intent);
    }

    /**
     * A deity id of 0 or less means no deity is set, so nothing is shown.
     */
    private void showDeityPopup(View view) {
        if (CharacterEdit.characterInfo.getDeityId() > 0) {
            CustomDialog.showPopup(getActivity(), CharacterEdit.characterInfo.getDeity().getName(), CharacterEdit.characterInfo.getDeity().getFullText());
        }
    }

    /**
     * Shows the ancestry text only when an ancestry id above 0 is stored.
     */
    private void showAncestryPopup(View view) {
        if (CharacterEdit.characterInfo.getAncestryId() > 0) {
            CustomDialog.showPopup(getActivity(), CharacterEdit.characterInfo.getAncestry().getName(), CharacterEdit.characterInfo.getAncestry().getFullText());
        }
    }

    /**
     * Shows the background text only when a background id above 0 is stored.
     */
    private void showBackgroundPopup(View view) {
        if (CharacterEdit.characterInfo.getBackgroundId() > 0) {
            CustomDialog.showPopup(editActivity, CharacterEdit.characterInfo.getBackground().getName(), CharacterEdit.characterInfo.getBackground().getFullText());
        }
    }

    /**
     * These focus handlers store the field when focus leaves it. Text that does not parse as an
     * integer, such as an emptied field, leaves the stored value as it was.
     */
    private static void onWillFocusChanged(EditText willEdit, View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                // Stores the raw number typed, overriding the WIS modifier plus trained value that
                // the spinner and updateModifier compute, until one of those runs again.
                CharacterEdit.characterInfo.setWill(Integer.parseInt(String.valueOf(willEdit.getText())));
            } catch (NumberFormatException ex) {
            }
        }
    }

    private static void onReflexFocusChanged(EditText reflexEdit, View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                // Stores the typed reflex as is, in place of the DEX based value, until the DEX
                // field or reflex spinner recomputes it.
                CharacterEdit.characterInfo.setReflex(Integer.parseInt(String.valueOf(reflexEdit.getText())));
            } catch (NumberFormatException ex) {
            }
        }
    }

    private static void onFortitudeFocusChanged(EditText fortitudeEdit, View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                // Stores the typed fortitude as is, in place of the CON based value, until the CON
                // field or fortitude spinner recomputes it.
                CharacterEdit.characterInfo.setFortitude(Integer.parseInt(String.valueOf(fortitudeEdit.getText())));
            } catch (NumberFormatException ex) {
            }
        }
    }

    private static void onProficiencyFocusChanged(EditText proficiencyEdit, View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                CharacterEdit.characterInfo.setProficiency(Integer.parseInt(String.valueOf(proficiencyEdit.getText())));
            } catch (NumberFormatException ex) {
            }
        }
    }

    private static void onInitiativeFocusChanged(EditText initiativeEdit, View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                CharacterEdit.characterInfo.setInitiative(Integer.parseInt(String.valueOf(initiativeEdit.getText())));
            } catch (NumberFormatException ex) {
            }
        }
    }

    private static void onInspirationFocusChanged(EditText inspirationEdit, View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                CharacterEdit.characterInfo.setInspiration(Integer.parseInt(String.valueOf(inspirationEdit.getText())));
            } catch (NumberFormatException ex) {
            }
        }
    }

    private static void onPerceptionFocusChanged(EditText perceptionEdit, View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                CharacterEdit.characterInfo.setPerception(Integer.parseInt(String.valueOf(perceptionEdit.getText())));
            } catch (NumberFormatException ex) {
            }
        }
    }

    /**
     * Rolls with the initiative field's number as the bonus, or with 0 when the field does not
     * parse.
     */
    private void rollInitiative(View click) {
        int initiative = 0;
        try {
            initiative = Integer.parseInt(((EditText) rootLayout.findViewById(R.id.editIscore)).getText().toString());
        } catch (Exception ex) {
        }
        CustomDialog.showDiceDialog(getActivity(), initiative);
    }

    /**
     * Rolls with the perception field's number as the bonus, or with 0 when the field does not
     * parse.
     */
    private void rollPerception(View click) {
        int perception = 0;
        try {
            perception = Integer.parseInt(((EditText) rootLayout.findViewById(R.id.editPerception)).getText().toString());
        } catch (Exception ex) {
        }
        CustomDialog.showDiceDialog(getActivity(), perception);
    }

    /**
     * For example, XP 1200 at level 5 asks to confirm level 6, and XP 800 at level 5 shows the not
     * enough experience message. At level 20 the max level message shows whatever the XP is,
     * because the else branch checks the level first.
     */
    private void onLevelUpClicked(EditText xp, View click) {
        // A level up costs 1000 XP; level 20 is the maximum
        if (!String.valueOf(xp.getText()).equals("")
                && Integer.valueOf(String.valueOf(xp.getText())) >= 1000 && characterClass.getLevel() + 1 != 21) {
            showLevelUpConfirm(characterClass.getName(), characterClass.getLevel() + 1, characterClass.getClassId());
        } else {
            if (characterClass.getLevel() + 1 == 21) {
                CustomDialog.showBasicDialog(editActivity, getString(R.string.max_level), getString(R.string.max_level_desc));
            } else {
                CustomDialog.showBasicDialog(editActivity, getString(R.string.not_enough_exp), getString(R.string.not_enough_exp_desc));
            }
        }
    }

    private static void onAcFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            try {
                Integer acVal = Integer.parseInt(((EditText) view).getText().toString());
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reuses the condition list loaded once in onCreateView, so conditions added to the database
     * later appear only after the view is recreated.
     */
    private void onConditionsClicked(ArrayList<Condition> conditions, View click) {
        showConditionsDialog(conditions);
    }

    /**
     * The button's tag holds the raw score set in onCreateView, and the roll uses its modifier.
     * The tag is not refreshed when the score field changes.
     */
    private void rollAbilityDice(View v) {
        CustomDialog.showDiceDialog(getActivity(), Calculations.getModStatistic((int) v.getTag()));
    }

    /**
     * The explanation text opens the same avatar picker as the avatar button.
     */
    private void onExplainClicked(View click) {
        showAvatarPicker();
    }

    private void onAvatarClicked(View click) {
        showAvatarPicker();
    }

    /**
     * Stores only the asset file name. onCreateView later recognises it with
     * AssetFiles.checkIfIsAsset and loads it from the characters asset folder, while gallery
     * avatars are stored as full file paths.
     */
    private void onAvatarSelected(ImageAdapter imageAdapter, Dialog dialog, AdapterView<?> parent, View v, int position, long id) {
        String asset = imageAdapter.getItem(position).toString();
        CharacterEdit.characterInfo.setAvatar(asset);
        Glide.with(getActivity()).load(Uri.parse("file:///android_asset/characters/" + asset))
                .placeholder(R.drawable.loading_spinner).into(avatarButton);
        dialog.dismiss();
    }

    /**
     * Request code 100 is the one onActivityResult acts on. The picker dialog closes right away,
     * without waiting for the result.
     */
    private void pickImageFromGallery(final Dialog dialog, View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 100);
        dialog.dismiss();
    }

    /**
     * Returns null when the file cannot be opened, after printing the stack trace.
     */
    private Bitmap loadBitmapFromFile(String path) {
        File f = new File(path);
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Rereads the class from the database and refreshes the class and level title. An empty title
     * marks a character with no class; onResume calls this.
     */
    private void loadClassCharacter() {
        characterClass = charactersHandler.getClassCharacter(editActivity.characterId);
        TextView clTitle = rootLayout.findViewById(R.id.classLevel);
        // A character whose every class level was deleted has no class.
        clTitle.setText(characterClass == null ? "" : characterClass.getName() + " Level " + characterClass.getLevel());
    }

    /**
     * Collects the sheet's text fields, plus the values kept only in characterInfo such as trained
     * ranks, ids, avatar and alignment, into one row update for this character. Field text goes in
     * as typed, empty strings included, so the database receives whatever the views show at pause
     * or stop time.
     */
    private void saveCharacterInfo() {
        ContentValues values = new ContentValues();
        String charName = ((EditText) rootLayout.findViewById(R.id.editCharactername)).getText().toString();
        String playerName = ((EditText) rootLayout.findViewById(R.id.editPlayername)).getText().toString();
        String tempHp = ((EditText) rootLayout.findViewById(R.id.editTempHP)).getText().toString();
        String currentHp = ((EditText) rootLayout.findViewById(R.id.editCurrentHpScore)).getText().toString();
        String perception = ((EditText) rootLayout.findViewById(R.id.editPerception)).getText().toString();
        String inspiration = ((EditText) rootLayout.findViewById(R.id.editInsipiration)).getText().toString();
        String proficiency = ((EditText) rootLayout.findViewById(R.id.editProficiency)).getText().toString();
        String will = ((EditText) rootLayout.findViewById(R.id.editWill)).getText().toString();
        String fortitude = ((EditText) rootLayout.findViewById(R.id.editFortitude)).getText().toString();
        String reflex = ((EditText) rootLayout.findViewById(R.id.editReflex)).getText().toString();
        String heroPoints = ((EditText) rootLayout.findViewById(R.id.heroPoints)).getText().toString();
        String currentAc = ((EditText) rootLayout.findViewById(R.id.editACscore)).getText().toString();
        String iniative = ((EditText) rootLayout.findViewById(R.id.editIscore)).getText().toString();
        String copper = ((EditText) rootLayout.findViewById(R.id.editCP)).getText().toString();
        String silver = ((EditText) rootLayout.findViewById(R.id.editSP)).getText().toString();
        String electrum = ((EditText) rootLayout.findViewById(R.id.editEP)).getText().toString();
        String gold = ((EditText) rootLayout.findViewById(R.id.editGP)).getText().toString();
        String platinum = ((EditText) rootLayout.findViewById(R.id.editPP)).getText().toString();
        String exp = ((EditText) rootLayout.findViewById(R.id.editCurrentXP)).getText().toString();
        // Trained ranks and the ancestry, background and deity ids have no text field, so they
        // come from characterInfo, which the spinners keep current.
        values.put("will_trained", CharacterEdit.characterInfo.getWillTrained());
        values.put("fortitude_trained", CharacterEdit.characterInfo.getFortitudeTrained());
        values.put("reflex_trained", CharacterEdit.characterInfo.getReflexTrained());
        values.put("will", will);
        values.put("reflex", reflex);
        values.put("fortitude", fortitude);
        values.put("name", charName);
        values.put("player_name", playerName);
        values.put("ancestry_id", CharacterEdit.characterInfo.getAncestryId());
        values.put("background_id", CharacterEdit.characterInfo.getBackgroundId());
        values.put("deity_id", CharacterEdit.characterInfo.getDeityId());
        values.put("avatar", CharacterEdit.characterInfo.getAvatar());
        values.put("alignment", CharacterEdit.characterInfo.getAlignment());
        values.put("current_hp", currentHp);
        values.put("temp_hp", tempHp);
        values.put("ac", currentAc);
        values.put("initiative", iniative);
        values.put("perception", perception);
        values.put("inspiration", inspiration);
        values.put("proficiency", proficiency);
        values.put("hero_points", heroPoints);
        // Reads the scores from the fields rather than from characterInfo, so text that
        // updateModifier could not parse is still saved as typed.
        values.put("str", String.valueOf(strScore.getText()));
        values.put("dex", String.valueOf(dexScore.getText()));
        values.put("con", String.valueOf(conScore.getText()));
        values.put("int", String.valueOf(intScore.getText()));
        values.put("wis", String.valueOf(wisScore.getText()));
        values.put("cha", String.valueOf(chaScore.getText()));
        values.put("CP", copper);
        values.put("SP", silver);
        values.put("EP", electrum);
        values.put("GP", gold);
        values.put("PP", platinum);
        values.put("exp", exp);
        // Updates the characters row whose id is editActivity.characterId.
        globalHandler.update("characters", values, editActivity.characterId);
    }

    /**
     * Writes the bitmap into the app private directory that getDir returns for imageDir, under the
     * given name plus .jpg, and returns the absolute path that becomes the avatar value. The
     * caller names the file by character id, so a new upload overwrites that character's previous
     * file.
     */
    private String saveBitmapToFile(Bitmap image, String filename) {
        ContextWrapper cw = new ContextWrapper(getActivity());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory,
                filename + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath.getAbsolutePath();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Handles only a successful pick; a cancelled picker leaves the avatar unchanged.
                if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                    try {
                        // Decodes the picked image and copies it into app storage; the copy's
                        // path, not the content URI, becomes the avatar.
                        Uri selectedImage = data.getData();
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                        String uri = saveBitmapToFile(bitmap, String.valueOf(CharacterEdit.characterInfo.getId()));
                        CharacterEdit.characterInfo.setAvatar(uri);
                        setAvatarImage(bitmap, uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editActivity = ((CharacterEdit) getActivity());
        rootLayout = (LinearLayout) inflater.inflate(
                R.layout.character_edit_info, container, false);
        Button classActivityButton = rootLayout.findViewById(R.id.buttonClassLevel);
        Button buttonLevelUp = rootLayout.findViewById(R.id.buttonLevelUp);
        openBackgroundButton = rootLayout.findViewById(R.id.buttonOpenBackground);
        globalHandler = new GlobalHandler();
        classActivityButton.setOnClickListener(click -> openClassActivity(click));
        deityButton = rootLayout.findViewById(R.id.btnDeity);
        deityButton.setOnClickListener(click -> showDeityPopup(click));
        SpinnersHandler sh = new SpinnersHandler();
        deitySpinner = rootLayout.findViewById(R.id.editDeity);
        // Loads the deity list with the spinner columns only.
        ArrayList<Deity> deities = sh.getDeities(DbColumnTypes.spinnerBase);
        ArrayAdapter<Deity> alDeity = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, deities);
        alDeity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deitySpinner.setAdapter(alDeity);
        // Selects the position whose deity id matches the stored one; without a match, position 0
        // stays selected. The scan does not stop early, so the last match wins.
        int SpinnerPositionDeity = 0;
        for (int i = 0; i < deitySpinner.getCount(); i++) {
            if (((Deity) deitySpinner.getItemAtPosition(i)).getId() == CharacterEdit.characterInfo.getDeityId()) {
                SpinnerPositionDeity = i;
            }
        }
        deitySpinner.setSelection(SpinnerPositionDeity);
        // Android delivers the initial selection to this listener once the spinner is laid out, so
        // the stored deity is set again from the list entry at that point.
        deitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Deity tmpDeity = (Deity) deitySpinner.getSelectedItem();
                CharacterEdit.characterInfo.setDeityId(tmpDeity.getId());
                CharacterEdit.characterInfo.setDeity(tmpDeity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        Button rollInitBtn = rootLayout.findViewById(R.id.btnRollInitiative);
        rollInitBtn.setOnClickListener(click -> rollInitiative(click));
        Button rollPerBtn = rootLayout.findViewById(R.id.btnRollPerception);
        rollPerBtn.setOnClickListener(click -> rollPerception(click));
        if (charactersHandler == null) {
            charactersHandler = new CharactersHandler();
        }
        // Reads the class here, before the level up button can be pressed. It may be null, and the
        // title then stays empty.
        characterClass = charactersHandler.getClassCharacter(editActivity.characterId);
        final EditText expEdit = rootLayout.findViewById(R.id.editCurrentXP);
        expEdit.setText(String.valueOf(CharacterEdit.characterInfo.getExp()));
        buttonLevelUp.setOnClickListener(click -> onLevelUpClicked(expEdit, click));
        TextView ct = rootLayout.findViewById(R.id.classLevel);
        ct.setText(characterClass == null ? "" : characterClass.getName() + " Level " + characterClass.getLevel());
        strScore = rootLayout.findViewById(R.id.editSTRscore);
        intScore = rootLayout.findViewById(R.id.editINTscore);
        chaScore = rootLayout.findViewById(R.id.editCHAscore);
        conScore = rootLayout.findViewById(R.id.editCONscore);
        dexScore = rootLayout.findViewById(R.id.editDEXscore);
        wisScore = rootLayout.findViewById(R.id.editWISscore);

        // One watcher serves all six score fields; comparing the Editable by identity tells which
        // field changed.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s == strScore.getEditableText()) {
                    updateModifier(strScore);
                } else if (s == dexScore.getEditableText()) {
                    updateModifier(dexScore);
                } else if (s == intScore.getEditableText()) {
                    updateModifier(intScore);
                } else if (s == conScore.getEditableText()) {
                    updateModifier(conScore);
                } else if (s == chaScore.getEditableText()) {
                    updateModifier(chaScore);
                } else if (s == wisScore.getEditableText()) {
                    updateModifier(wisScore);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        final EditText acEdit = rootLayout.findViewById(R.id.editACscore);
        acEdit.setOnFocusChangeListener((view, hasFocus) -> onAcFocusChanged(view, hasFocus));
        ((TextView) rootLayout.findViewById(R.id.currentHPtext)).setText("Current HP: " + CharacterEdit.characterInfo.getCurrentHp());
        // Temp HP edits recompute health at once. Text that does not parse, such as an empty
        // field, leaves temp HP as it was.
        EditText tempHpEdit = rootLayout.findViewById(R.id.editTempHP);
        tempHpEdit.setText(String.valueOf(CharacterEdit.characterInfo.getTempHp()));
        tempHpEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    CharacterEdit.characterInfo.setTempHp(Integer.parseInt(String.valueOf(s)));
                    updateHealth();
                } catch (Exception ex) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        ((EditText) rootLayout.findViewById(R.id.editCurrentHpScore)).addTextChangedListener(tw);
        // Each score's tag is its modifier field and must be set before setText, because setText
        // fires the watcher straight away and updateModifier reads the tag.
        strScore.setTag(rootLayout.findViewById(R.id.editSTRmod));
        strScore.addTextChangedListener(tw);
        strScore.setText(String.valueOf(CharacterEdit.characterInfo.getStr()));
        intScore.setTag(rootLayout.findViewById(R.id.editINTmod));
        intScore.addTextChangedListener(tw);
        intScore.setText(String.valueOf(CharacterEdit.characterInfo.getIntel()));
        wisScore.setTag(rootLayout.findViewById(R.id.editWISmod));
        wisScore.addTextChangedListener(tw);
        wisScore.setText(String.valueOf(CharacterEdit.characterInfo.getWis()));
        dexScore.setTag(rootLayout.findViewById(R.id.editDEXmod));
        dexScore.addTextChangedListener(tw);
        dexScore.setText(String.valueOf(CharacterEdit.characterInfo.getDex()));
        conScore.setTag(rootLayout.findViewById(R.id.editCONmod));
        conScore.addTextChangedListener(tw);
        conScore.setText(String.valueOf(CharacterEdit.characterInfo.getCon()));
        chaScore.setTag(rootLayout.findViewById(R.id.editCHAmod));
        chaScore.addTextChangedListener(tw);
        chaScore.setText(String.valueOf(CharacterEdit.characterInfo.getCha()));
        // Rewrites all modifiers once more from the stored scores after the six setText calls.
        updateAllModifiers();
        // The seek bar is looked up only here, after the scores were filled, so this updateHealth
        // is the first call that can size it. setProgress then runs against that maximum.
        hpSeekBar = rootLayout.findViewById(R.id.seekBarHP);
        updateHealth();
        // ProgressBar clamps progress to its maximum, so a stored current HP above the bar's top
        // shows at the top. The listener is not attached yet, so this call writes nothing back.
        hpSeekBar.setProgress(CharacterEdit.characterInfo.getCurrentHp());
        // Moving the bar writes current HP to the HP field, characterInfo and the label together.
        hpSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    ((EditText) rootLayout.findViewById(R.id.editCurrentHpScore)).setText(String.valueOf(progress));
                    CharacterEdit.characterInfo.setCurrentHp(progress);
                    ((TextView) rootLayout.findViewById(R.id.currentHPtext)).setText("Current HP: " + progress);
                } catch (Exception ex) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dyingSpinner = rootLayout.findViewById(R.id.dyingEdit);
        ArrayAdapter<CharSequence> dyingAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, DyingTypes.dyingArray);
        dyingSpinner.setAdapter(dyingAdapter);

        // Loads the conditions once per view creation and shares them with every opening of the
        // conditions dialog.
        ArrayList<Condition> conditions = globalHandler.getAllConditions(getActivity(), false);

        conditionButton = rootLayout.findViewById(R.id.conditionBtn);
        conditionButton.setOnClickListener(click -> onConditionsClicked(conditions, click));
        if (charactersHandler == null) {
            charactersHandler = new CharactersHandler();
        }
        // One listener serves all six roll buttons; each button's tag carries the score it rolls.
        View.OnClickListener btnRollClicked = click -> rollAbilityDice(click);
        Button btnRollStr = rootLayout.findViewById(R.id.btnRollStr);
        btnRollStr.setOnClickListener(btnRollClicked);
        btnRollStr.setTag(CharacterEdit.characterInfo.getStr());
        Button btnRollInt = rootLayout.findViewById(R.id.btnRollInt);
        btnRollInt.setOnClickListener(btnRollClicked);
        btnRollInt.setTag(CharacterEdit.characterInfo.getIntel());
        Button btnRollDex = rootLayout.findViewById(R.id.btnRollDex);
        btnRollDex.setOnClickListener(btnRollClicked);
        btnRollDex.setTag(CharacterEdit.characterInfo.getDex());
        Button btnRollCha = rootLayout.findViewById(R.id.btnRollCha);
        btnRollCha.setOnClickListener(btnRollClicked);
        btnRollCha.setTag(CharacterEdit.characterInfo.getCha());
        Button btnRollCon = rootLayout.findViewById(R.id.btnRollCon);
        btnRollCon.setOnClickListener(btnRollClicked);
        btnRollCon.setTag(CharacterEdit.characterInfo.getCon());
        Button btnRollWis = rootLayout.findViewById(R.id.btnRollWis);
        btnRollWis.setOnClickListener(btnRollClicked);
        btnRollWis.setTag(CharacterEdit.characterInfo.getWis());

        TextView explainTextview = rootLayout.findViewById(R.id.textViewExplain);
        explainTextview.setOnClickListener(click -> onExplainClicked(click));
        avatarButton = rootLayout.findViewById(R.id.imbtnAvatar);
        avatarButton.setOnClickListener(click -> onAvatarClicked(click));
        if (CharacterEdit.characterInfo != null) {
            if (CharacterEdit.characterInfo.getTempHp() != 0) {
                ((EditText) rootLayout.findViewById(R.id.editTempHP)).setText(String.valueOf(CharacterEdit.characterInfo.getTempHp()));
            }
            // A stored avatar is either a bundled asset name, loaded from the characters asset
            // folder, or a file path written by saveBitmapToFile, which is decoded here and handed
            // to Glide as a bitmap.
            if (CharacterEdit.characterInfo.getAvatar() != null) {
                if (AssetFiles.checkIfIsAsset(getActivity(), "characters", CharacterEdit.characterInfo.getAvatar())) {
                    Glide.with(getActivity()).load(Uri.parse("file:///android_asset/characters/" + CharacterEdit.characterInfo.getAvatar())).centerCrop()
                            .placeholder(R.drawable.loading_spinner).into(avatarButton);
                } else {
                    Bitmap bmp = loadBitmapFromFile(CharacterEdit.characterInfo.getAvatar());
                    Glide.with(getActivity()).load(bmp)
                            .placeholder(R.drawable.loading_spinner).into(avatarButton);
                }
            }
            final EditText charName = rootLayout.findViewById(R.id.editCharactername);
            charName.setText(CharacterEdit.characterInfo.getName());
            // Each edit retitles the action bar and stores the name, so the title follows the name
            // as it is typed.
            charName.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    editActivity.ab.setTitle(charName.getText());
                    CharacterEdit.characterInfo.setName(String.valueOf(charName.getText()));
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            final EditText editPlayerEdit = rootLayout.findViewById(R.id.editPlayername);
            // The player name is only displayed here; saveCharacterInfo reads it back from the
            // field.
            editPlayerEdit.setText(CharacterEdit.characterInfo.getPlayername());

            final EditText currentHpEdit = rootLayout.findViewById(R.id.editCurrentHpScore);
            currentHpEdit.setText(String.valueOf(CharacterEdit.characterInfo.getCurrentHp()));

            final EditText editAcText = rootLayout.findViewById(R.id.editACscore);
            editAcText.setText(String.valueOf(CharacterEdit.characterInfo.getAc()));
            alignmentSpinner = rootLayout.findViewById(R.id.editAlignMent);
            ArrayAdapter<CharSequence> alignmentAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, AlignmentTypes.getAlignmentsLong);
            alignmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            alignmentSpinner.setAdapter(alignmentAdapter);
            // The stored alignment is used directly as the spinner position, so alignment values
            // and positions in AlignmentTypes.getAlignmentsLong must line up.
            alignmentSpinner.setSelection(CharacterEdit.characterInfo.getAlignment());
            alignmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Position 0 is never stored, so picking the first entry leaves the previous
                    // alignment in characterInfo.
                    if (alignmentSpinner.getSelectedItemPosition() > 0) {
                        CharacterEdit.characterInfo.setAlignment(alignmentSpinner.getSelectedItemPosition());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            openAncestryButton = rootLayout.findViewById(R.id.buttonOpenAncestry);
            openAncestryButton.setOnClickListener(click -> showAncestryPopup(click));
            // The info button shows only when an ancestry is set, and the listener below keeps
            // that in step with the spinner.
            if (CharacterEdit.characterInfo.getAncestryId() > 0) {
                openAncestryButton.setVisibility(View.VISIBLE);
            } else {
                openAncestryButton.setVisibility(View.INVISIBLE);
            }
            raceSpinner = rootLayout.findViewById(R.id.editRace);
            ArrayList<Ancestry> ancestries = sh.getAncestries(DbColumnTypes.spinnerBaseAncestry);
            ArrayAdapter<Ancestry> alAncestry = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, ancestries);
            alAncestry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            raceSpinner.setAdapter(alAncestry);
            int SpinnerPositionAncestry = 0;
            for (int i = 0; i < raceSpinner.getCount(); i++) {
                if (((Ancestry) raceSpinner.getItemAtPosition(i)).getId() == CharacterEdit.characterInfo.getAncestryId()) {
                    SpinnerPositionAncestry = i;
                }
            }
            raceSpinner.setSelection(SpinnerPositionAncestry);
            raceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Ancestry tmpAnc = (Ancestry) raceSpinner.getSelectedItem();
                    CharacterEdit.characterInfo.setAncestry(tmpAnc);
                    if (tmpAnc.getId() > 0) {
                        openAncestryButton.setVisibility(View.VISIBLE);
                    } else {
                        openAncestryButton.setVisibility(View.INVISIBLE);
                    }

                    CharacterEdit.characterInfo.setAncestryId(tmpAnc.getId());
                    // A new ancestry changes the hit points that updateHealth adds per level, so
                    // health is recomputed right away.
                    updateHealth();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            openBackgroundButton.setOnClickListener(click -> showBackgroundPopup(click));
            if (CharacterEdit.characterInfo.getBackgroundId() > 0) {
                openBackgroundButton.setVisibility(View.VISIBLE);
            } else {
                openBackgroundButton.setVisibility(View.INVISIBLE);
            }
            backgroundSpinner = rootLayout.findViewById(R.id.editBackground);
            // Reads backgrounds with the id, name and full_text columns, which is what the info
            // popup's title and text need.
            ArrayList<Background> backgrounds = sh.getBackgrounds(new String[]{"id", "name", "full_text"});
            ArrayAdapter<Background> alBackground = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, backgrounds);
            alBackground.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            backgroundSpinner.setAdapter(alBackground);
            int SpinnerPositionBackground = 0;
            for (int i = 0; i < backgroundSpinner.getCount(); i++) {
                if (((Background) backgroundSpinner.getItemAtPosition(i)).getId() == CharacterEdit.characterInfo.getBackgroundId()) {
                    SpinnerPositionBackground = i;
                }
            }
            backgroundSpinner.setSelection(SpinnerPositionBackground);
            backgroundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Background tmpBackground = (Background) backgroundSpinner.getSelectedItem();
                    CharacterEdit.characterInfo.setBackground(tmpBackground);
                    // An id of 0 or less is stored as 0, which showBackgroundPopup treats as no
                    // background.
                    if (tmpBackground.getId() > 0) {
                        CharacterEdit.characterInfo.setBackgroundId(tmpBackground.getId());
                        openBackgroundButton.setVisibility(View.VISIBLE);
                    } else {
                        CharacterEdit.characterInfo.setBackgroundId(0);
                        openBackgroundButton.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            final EditText willEdit = rootLayout.findViewById(R.id.editWill);
            // One adapter of trained rank names is shared by the will, reflex and fortitude
            // spinners.
            ArrayAdapter<String> skillTrainedAdapter = new ArrayAdapter<String>(editActivity,
                    android.R.layout.simple_spinner_item, SkillTypes.getSkillTrained);
            skillTrainedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner trainedWillSpinner = rootLayout.findViewById(R.id.editTrainedWill);
            trainedWillSpinner.setAdapter(skillTrainedAdapter);
            // SkillTypes.getTrainedValue maps spinner position to trained value, and the loop
            // inverts it, selecting a position whose value equals the stored rank. A rank of 0
            // skips the search and keeps position 0.
            if (CharacterEdit.characterInfo.getWillTrained() > 0) {
                int willTraingedPosition = 0;
                for (HashMap.Entry<Integer, Integer> entry : SkillTypes.getTrainedValue.entrySet()) {
                    if (entry.getValue() == CharacterEdit.characterInfo.getWillTrained()) {
                        willTraingedPosition = entry.getKey();
                        break;
                    }
                }
                trainedWillSpinner.setSelection(willTraingedPosition);
            }
            trainedWillSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    EditText wisEdit = rootLayout.findViewById(R.id.editWISscore);
                    try {
                        CharacterEdit.characterInfo.setWillTrained(SkillTypes.getTrainedValue.get(position));
                        int wisVal = Integer.valueOf(String.valueOf(wisEdit.getText()));
                        willEdit.setText(String.valueOf(SkillTypes.getTrainedValue.get(position) + Calculations.getModStatistic(wisVal)));
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            final EditText reflexEdit = rootLayout.findViewById(R.id.editReflex);
            Spinner trainedReflexSpinner = rootLayout.findViewById(R.id.editReflexTrained);
            trainedReflexSpinner.setAdapter(skillTrainedAdapter);
            if (CharacterEdit.characterInfo.getReflexTrained() > 0) {
                int reflexTraingedPosition = 0;
                for (HashMap.Entry<Integer, Integer> entry : SkillTypes.getTrainedValue.entrySet()) {
                    if (entry.getValue() == CharacterEdit.characterInfo.getReflexTrained()) {
                        reflexTraingedPosition = entry.getKey();
                        break;
                    }
                }
                trainedReflexSpinner.setSelection(reflexTraingedPosition);
            }
            // Works like the will spinner, with DEX feeding the reflex field.
            trainedReflexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    EditText dexEdit = rootLayout.findViewById(R.id.editDEXscore);
                    try {
                        CharacterEdit.characterInfo.setReflexTrained(SkillTypes.getTrainedValue.get(position));
                        int dexVal = Integer.valueOf(String.valueOf(dexEdit.getText()));
                        reflexEdit.setText(String.valueOf(SkillTypes.getTrainedValue.get(position) + Calculations.getModStatistic(dexVal)));
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            final EditText fortitudeEdit = rootLayout.findViewById(R.id.editFortitude);
            Spinner trainedfortitudeSpinner = rootLayout.findViewById(R.id.editFortitudeTrained);
            trainedfortitudeSpinner.setAdapter(skillTrainedAdapter);
            if (CharacterEdit.characterInfo.getFortitudeTrained() > 0) {
                int fortitudeTraingedPosition = 0;
                for (HashMap.Entry<Integer, Integer> entry : SkillTypes.getTrainedValue.entrySet()) {
                    if (entry.getValue() == CharacterEdit.characterInfo.getFortitudeTrained()) {
                        fortitudeTraingedPosition = entry.getKey();
                        break;
                    }
                }
                trainedfortitudeSpinner.setSelection(fortitudeTraingedPosition);
            }
            // Works like the will spinner, with CON feeding the fortitude field.
            trainedfortitudeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    EditText conEdit = rootLayout.findViewById(R.id.editCONscore);
                    try {
                        CharacterEdit.characterInfo.setFortitudeTrained(SkillTypes.getTrainedValue.get(position));
                        int conVal = Integer.valueOf(String.valueOf(conEdit.getText()));
                        fortitudeEdit.setText(String.valueOf(SkillTypes.getTrainedValue.get(position) + Calculations.getModStatistic(conVal)));
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Shows the stored save values after the spinners are set up; a trained spinner
            // selection delivered later rewrites its save as rank plus modifier.
            willEdit.setText(String.valueOf(CharacterEdit.characterInfo.getWill()));
            // Typed saves reach characterInfo only when focus leaves the field.
            willEdit.setOnFocusChangeListener((view, hasFocus) -> onWillFocusChanged(willEdit, view, hasFocus));

            reflexEdit.setText(String.valueOf(CharacterEdit.characterInfo.getReflex()));
            reflexEdit.setOnFocusChangeListener((view, hasFocus) -> onReflexFocusChanged(reflexEdit, view, hasFocus));

            fortitudeEdit.setText(String.valueOf(CharacterEdit.characterInfo.getFortitude()));
            fortitudeEdit.setOnFocusChangeListener((view, hasFocus) -> onFortitudeFocusChanged(fortitudeEdit, view, hasFocus));

            final EditText proficiencyEdit = rootLayout.findViewById(R.id.editProficiency);
            proficiencyEdit.setText(String.valueOf(CharacterEdit.characterInfo.getProficiency()));
            proficiencyEdit.setOnFocusChangeListener((view, hasFocus) -> onProficiencyFocusChanged(proficiencyEdit, view, hasFocus));
            ((EditText) rootLayout.findViewById(R.id.heroPoints)).setText(String.valueOf(CharacterEdit.characterInfo.getHeroPoints()));
            final EditText initiativeEdit = rootLayout.findViewById(R.id.editIscore);
            initiativeEdit.setText(String.valueOf(CharacterEdit.characterInfo.getInitiative()));
            initiativeEdit.setOnFocusChangeListener((view, hasFocus) -> onInitiativeFocusChanged(initiativeEdit, view, hasFocus));

            final EditText inspirationEdit = rootLayout.findViewById(R.id.editInsipiration);
            inspirationEdit.setText(String.valueOf(CharacterEdit.characterInfo.getInspiration()));
            inspirationEdit.setOnFocusChangeListener((view, hasFocus) -> onInspirationFocusChanged(inspirationEdit, view, hasFocus));

            final EditText perceptionEdit = rootLayout.findViewById(R.id.editPerception);
            perceptionEdit.setText(String.valueOf(CharacterEdit.characterInfo.getPerception()));
            perceptionEdit.setOnFocusChangeListener((view, hasFocus) -> onPerceptionFocusChanged(perceptionEdit, view, hasFocus));

            ((EditText) rootLayout.findViewById(R.id.editCP)).setText(String.valueOf(CharacterEdit.characterInfo.getCp()));
            ((EditText) rootLayout.findViewById(R.id.editSP)).setText(String.valueOf(CharacterEdit.characterInfo.getSp()));
            ((EditText) rootLayout.findViewById(R.id.editEP)).setText(String.valueOf(CharacterEdit.characterInfo.getEp()));
            ((EditText) rootLayout.findViewById(R.id.editGP)).setText(String.valueOf(CharacterEdit.characterInfo.getGp()));
            ((EditText) rootLayout.findViewById(R.id.editPP)).setText(String.valueOf(CharacterEdit.characterInfo.getPp()));
        }
        // Recomputes health again shortly after creation, on the main thread, once this method has
        // returned.
        scheduleDelayedRefresh(10);
        return rootLayout;
    }

    @Override
    public void onPause() {
        // Saves on every pause; setting paused keeps onStop from saving again right after.
        paused = true;
        saveCharacterInfo();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up class and level changes made in CharacterClassActivity, and the hit points
        // battle mode set on the shared characterInfo, then refreshes health to match.
        loadClassCharacter();
        // The bar is set before the refresh, so the maximum from the last updateHealth clamps it
        // until the refresh runs 100 ms later.
        hpSeekBar.setProgress(CharacterEdit.characterInfo.getCurrentHp());
        scheduleDelayedRefresh(100);
    }

    @Override
    public void onStop() {
        // Saves here only when no pause has been recorded. Since paused is never reset, that
        // happens only when the fragment stops without any earlier onPause.
        if (!paused) {
            saveCharacterInfo();
        }
        super.onStop();
    }
}

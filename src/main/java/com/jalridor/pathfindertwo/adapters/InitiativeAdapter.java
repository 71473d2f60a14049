/*
 * Backs the initiative tracker list. It loads the rows of one initiative list from the database,
 * sorts them by total initiative, and draws each row with its hp, armor, condition and link
 * buttons. The row whose turn it is, selectedPosition, is saved per list in preferences;
 * selectNext and selectPrevious move it and count condition rounds down or up. Row buttons open
 * the health dialog through the heal and damage listeners, open an edit dialog, or remove the row.
 * Each change is written through GlobalHandler, and the rows are then reloaded or sorted and
 * redrawn.
 */
package com.jalridor.pathfindertwo.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.character.edit.CharacterEdit;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.Condition;
import com.jalridor.pathfindertwo.database.model.InitiativeItem;
import com.jalridor.pathfindertwo.database.model.InitiativeList;
import com.jalridor.pathfindertwo.dmtools.InitiativeTracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InitiativeAdapter extends ArrayAdapter<InitiativeItem> {
    /**
     * The list whose rows are shown; its id selects the database rows and prefixes the preference
     * keys.
     */
    private InitiativeList list;
    private Comparator<InitiativeItem> itemComparator;
    /**
     * Index into the sorted items of the row whose turn it is; load() wraps it back into range.
     */
    private int selectedPosition = 0;
    /**
     * Package-private so that the heal and damage listeners can build their prompts and toasts on
     * it.
     */
    final Activity activity;
    /**
     * Assigned each time the edit dialog opens; that dialog's submit handler reads the selection
     * back from it.
     */
    private Spinner statusSpinner;
    /**
     * Conditions keyed by id. getView uses them for a row's condition name and icon, and
     * selectNext uses them when a condition runs out.
     */
    private HashMap<Integer, Condition> conditionsById;

    // Constructor for the adapter
    public InitiativeAdapter(Activity activity, InitiativeList initiativeList) {
        // The adapter starts empty; load() at the end of the constructor fills it.
        super(activity, R.layout.item_initiative);
        this.activity = activity;
        this.list = initiativeList;

        // Conditions are read here, and again by load() and addItem(), so a condition added later
        // (by an import) is found for the rows that use it.
        conditionsById = (new GlobalHandler()).getAllConditionsHashMap(activity);

        // implements a custom comparator to sort the list based on initiative
        this.itemComparator = new Comparator<InitiativeItem>() {
            @Override
            public int compare(InitiativeItem first, InitiativeItem second) {
                // compare the totals first; on a tie, compare the modifiers
                if (first.getInitiative() + first.getIBonus() > second.getInitiative() + second.getIBonus()) {
                    // A negative result puts first ahead, so higher totals come first; e.g.
                    // 12+3=15 against 10+4=14 returns -1.
                    return -1;
                } else if (second.getInitiative() + second.getIBonus() > first.getInitiative() + first.getIBonus()) {
                    return 1;
                } else if (first.getIBonus() > second.getIBonus()) {
                    return 1;
                } else if (second.getIBonus() > first.getIBonus()) {
                    return -1;
                } else return 0;

            }
        };

        // Runs after the comparator is set, because load() ends by sorting the rows it adds.
        load();
    }

    // A dialog that shows if you can heal or damage someone
    private void showHealthDialog(InitiativeItem item) {
        // One handler is shared by the heal and damage listeners of this dialog.
        final GlobalHandler handler = new GlobalHandler();

        TypedValue typedValue = new TypedValue();
        int dialogStyle;
        // get the dialog style from the theme, falling back to PrintDialogTheme
        if (activity.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            // With resolveRefs true, data holds the style resource that the theme's dialogTheme
            // points to.
            dialogStyle = typedValue.data;
        } else {
            dialogStyle = R.style.PrintDialogTheme;
        }

        // Setup the window
        final Dialog dialog = new Dialog(activity, dialogStyle);
        dialog.setContentView(R.layout.dialog_health);
        dialog.setCancelable(true);
        // This label goes to both listeners, so each heal or damage refreshes it while the dialog
        // stays open.
        final TextView view = dialog.findViewById(R.id.currentandmaxhp);
        view.setText(item.getCurrentHp() + "/" + item.getMaxHp());

        // Set a clicklistener for heal and damage
        Button heal = dialog.findViewById(R.id.buttonHeal);
        heal.setOnClickListener(new HealClickListener(this,item,view,handler));

        Button hurt = dialog.findViewById(R.id.buttonDamage);
        hurt.setOnClickListener(new DamageClickListener(this,item,view,handler));
        // The row shows the new hp once the dialog closes.
        dialog.setOnDismissListener(d -> notifyDataSetChanged());

        // Show the dialog
        dialog.show();
    }

    // sets the current list (id) and reloads the list
    public void LoadListName(InitiativeList list) {
        // The saved selection is keyed by list id, so load() also restores this list's turn.
        this.list = list;
        load();
    }

    // adds an item to the initiative list
    public void addItem(int id, String name, int maxHP, int currentHP, int modifier, int initiative, int xp, int armor,
                        int character_id, int status_effect_id, int initiative_list_id, int is_monster, int duration) {
        conditionsById = (new GlobalHandler()).getAllConditionsHashMap(activity);
        // The item is only appended to the adapter; nothing here writes it to the database or
        // sorts it, and sortAll() puts it in initiative order.
        add(new InitiativeItem(id, name, maxHP, currentHP, modifier, initiative, xp, armor, character_id, status_effect_id,
                initiative_list_id, is_monster, duration));
    }

    // returns the currently selected position in the list
    public int getSelectedItemPosition() {
        // Index into the sorted items, matching the highlighted row in getView.
        return this.selectedPosition;
    }

    // holds the views of one initiative row
    private class ViewHolder {
        private LinearLayout holderLayout;
        private TextView nameText;
        private TextView initiativeText;
        private TextView hpText;
        private TextView armorText;
        private TextView conditionText;
        private TextView roundsText;
        private Button buttonRemove;
        private Button buttonEdit;
        private Button buttonOpen;
        private Button buttonChar;
        private LinearLayout statusLayout;
        private ImageView statusImage;
    }

    // This method is called every time the listview is (re)drawn and sets up the correct item
    @Override
    public View getView(int pos, View convertView, final ViewGroup parent) {
        // Assign the view we are converting to a local variable
        View full = convertView;
        ViewHolder currentholder;

        // First check to see if the view is null. If so, we have to inflate it.
        if (full == null) {
            LayoutInflater inflate = activity.getLayoutInflater();
            // Inflated without a parent; the list view attaches the returned row itself.
            full = inflate.inflate(R.layout.item_initiative, null);
            currentholder = new ViewHolder();
            currentholder.nameText = full.findViewById(R.id.textViewName);
            currentholder.initiativeText = full.findViewById(R.id.textViewINI);
            currentholder.hpText = full.findViewById(R.id.textViewHP);
            currentholder.buttonRemove = full.findViewById(R.id.buttonremove);
            currentholder.buttonEdit = full.findViewById(R.id.buttonEdit);
            currentholder.holderLayout = full.findViewById(R.id.holderview);
            currentholder.buttonOpen = full.findViewById(R.id.buttonOpen);
            currentholder.buttonChar = full.findViewById(R.id.bttnchar);
            currentholder.armorText = full.findViewById(R.id.textViewArmor);
            currentholder.statusLayout = full.findViewById(R.id.statuslayout);
            currentholder.statusImage = full.findViewById(R.id.statusbar);
            currentholder.conditionText = full.findViewById(R.id.text);
            currentholder.roundsText = full.findViewById(R.id.rounds);

            // The holder is stored on the row so that a recycled row reuses its views without
            // another findViewById pass.
            full.setTag(currentholder);
        }
        currentholder = (ViewHolder) full.getTag();

        final InitiativeItem item = this.getItem(pos);
        // 0 rounds means the condition has no limit; e.g. 3 is shown as the for-rounds text, then
        // 3, then the rounds word.
        if (item.getEffectRounds() == 0) {
            currentholder.roundsText.setText(R.string.for_infinite_rounds);
        } else {
            currentholder.roundsText.setText(this.activity.getString(R.string.for_rounds) + " "
                    + item.getEffectRounds() + " " + this.activity.getString(R.string.rounds));
        }
        // assign the values to the TextViews
        currentholder.nameText.setText(item.getName());
        // Shows the total, e.g. a roll of 14 with a bonus of 2 shows 16.
        currentholder.initiativeText.setText("" + (item.getInitiative() + item.getIBonus()));
        // Maxima of 100 or more are shown as current over max on two lines instead of current/max.
        if (item.getMaxHp() >= 100) {
            String showsplit = item.getCurrentHp() + "\n" + item.getMaxHp();
            SpannableString ss = new SpannableString(showsplit);
            ss.setSpan(new UnderlineSpan(), 0, 3, 0);
            currentholder.hpText.setText(ss);
        } else {
            currentholder.hpText.setText(item.getCurrentHp() + "/" + item.getMaxHp());
        }
        currentholder.armorText.setText(String.valueOf(item.getArmor()));

        // The listener is set again on every bind, so a recycled row acts on the item at this
        // position.
        currentholder.hpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHealthDialog(item);
            }
        });

        // color some elements based on the state of the selected item
        final int char_id = item.getCharacterId();
        // A downed row gets the theme's initiative item colour; the selection branch below sets
        // the background again.
        if (item.getCurrentHp() <= 0) {
            TypedValue typedValue = new TypedValue();
            if (getContext().getTheme().resolveAttribute(R.attr.inititative_item, typedValue, true)) {
                currentholder.holderLayout.setBackgroundColor(typedValue.data);
            }
        }

        // dis- or enbable some blocks (only show when there is status effect)
        if (item.getStatusId() > 0) {

            // A status id above 0 is looked up in the cached map, which is refreshed by the
            // constructor, addItem() and load().
            final Condition selectedCondition = conditionsById.get(item.getStatusId());

            if (selectedCondition != null) {

                currentholder.conditionText.setText(selectedCondition.getName());

                // Icon
                currentholder.statusImage.setImageResource(selectedCondition.getIconInt());
                // The icon is tinted with the colour the theme gives darktowhite.
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.darktowhite, typedValue, true);
                currentholder.statusImage.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);

                // Definition
                currentholder.statusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the icon shows the condition's name and description in a popup.
                        CustomDialog.showPopup(activity, selectedCondition.getName(), selectedCondition.getDescription());
                    }
                });
                currentholder.statusLayout.setVisibility(View.VISIBLE);
            }
        } else {
            currentholder.statusLayout.setVisibility(View.GONE);
        }

        // if there is a monsterlink, set and show button
        if (item.getCharacterId() > 0 && item.getIsMonster() == 1) {
            // A positive character id with monster flag 1 is a monster link: the open button shows
            // the monster popup and the character button is hidden.
            currentholder.buttonOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = item.getCharacterId();
                    GlobalHandler globalHandler = new GlobalHandler();
                    // The id is passed as text together with the monsters table name.
                    globalHandler.showPopupById(activity, String.valueOf(id), "monsters");
                }
            });
            currentholder.buttonChar.setVisibility(View.GONE);
            currentholder.buttonOpen.setVisibility(View.VISIBLE);
        }
        // if not, hide both
        else if (item.getCharacterId() <= 0 && item.getIsMonster() <= 0) {
            // INVISIBLE keeps the character button's space in the row, while GONE removes the open
            // button from the layout.
            currentholder.buttonChar.setVisibility(View.INVISIBLE);
            currentholder.buttonOpen.setVisibility(View.GONE);
        }
        // if there is a characterlink, set and show button
        else if (item.getCharacterId() > 0 && item.getIsMonster() <= 0) {
            // A positive id with a monster flag of 0 or below is a character link, which opens
            // CharacterEdit.
            currentholder.buttonChar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = item.getCharacterId();
                    Intent intent = new Intent();
                    // CharacterEdit receives the id as a String extra under characterId.
                    intent.putExtra("characterId", String.valueOf(id));
                    intent.setClass(activity, CharacterEdit.class);
                    activity.startActivity(intent);
                }
            });
            currentholder.buttonChar.setVisibility(View.VISIBLE);
            currentholder.buttonOpen.setVisibility(View.GONE);
        }

        // if it is the currently selected item, highlight it
        if (pos == selectedPosition) {

            // change colour of buttons to white
            if (currentholder.buttonOpen.getVisibility() == View.VISIBLE) {
                // setCompoundDrawableTintList needs API 23 (M); on older devices only the
                // background resource changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ColorStateList colorStateList;
                    colorStateList = ColorStateList.valueOf(Color.parseColor("#ffffff"));
                    currentholder.buttonOpen.setCompoundDrawableTintList(colorStateList);
                }
                currentholder.buttonOpen.setBackgroundResource(R.drawable.initiative_button2);
            } else if (currentholder.buttonChar.getVisibility() == View.VISIBLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ColorStateList colorStateList;
                    colorStateList = ColorStateList.valueOf(Color.parseColor("#ffffff"));
                    currentholder.buttonChar.setCompoundDrawableTintList(colorStateList);
                }
                currentholder.buttonChar.setBackgroundResource(R.drawable.initiative_button2);
            }
            // The selected row gets white-tinted buttons, black text and a red background; other
            // rows get dark red tints and the theme's text colour.
            currentholder.nameText.setTextColor(Color.BLACK);
            currentholder.initiativeText.setTextColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ColorStateList colorStateList;
                colorStateList = ColorStateList.valueOf(Color.parseColor("#ffffff"));
                currentholder.buttonRemove.setCompoundDrawableTintList(colorStateList);
                currentholder.buttonEdit.setCompoundDrawableTintList(colorStateList);
            }
            currentholder.buttonRemove.setBackgroundResource(R.drawable.initiative_button2);
            currentholder.buttonEdit.setBackgroundResource(R.drawable.initiative_button2);
            currentholder.hpText.setTextColor(Color.BLACK);
            currentholder.armorText.setTextColor(Color.BLACK);
            if (item.getCurrentHp() == 0) {
                // A selected row at 0 hp gets a darker red than a living one.
                currentholder.holderLayout.setBackgroundColor(getContext().getResources().getColor(R.color.darkredselected));
            } else {
                currentholder.holderLayout.setBackgroundColor(getContext().getResources().getColor(R.color.lighterRed));
            }
        } else {
            // check if the button is visible and change its colour
            if (currentholder.buttonOpen.getVisibility() == View.VISIBLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ColorStateList colorStateList;
                    colorStateList = ColorStateList.valueOf(Color.parseColor("#5f0000"));
                    currentholder.buttonOpen.setCompoundDrawableTintList(colorStateList);
                }
                currentholder.buttonOpen.setBackgroundResource(R.drawable.initiative_button);
            } else if (currentholder.buttonChar.getVisibility() == View.VISIBLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ColorStateList colorStateList;
                    colorStateList = ColorStateList.valueOf(Color.parseColor("#5f0000"));
                    currentholder.buttonChar.setCompoundDrawableTintList(colorStateList);
                }
                currentholder.buttonChar.setBackgroundResource(R.drawable.initiative_button);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ColorStateList colorStateList;
                colorStateList = ColorStateList.valueOf(Color.parseColor("#5f0000"));
                currentholder.buttonRemove.setCompoundDrawableTintList(colorStateList);
                currentholder.buttonEdit.setCompoundDrawableTintList(colorStateList);
            }
            currentholder.buttonRemove.setBackgroundResource(R.drawable.initiative_button);
            currentholder.buttonEdit.setBackgroundResource(R.drawable.initiative_button);
            TypedValue typedValue = new TypedValue();
            // The text colours change only if the theme defines darktowhite.
            if (getContext().getTheme().resolveAttribute(R.attr.darktowhite, typedValue, true)) {
                currentholder.nameText.setTextColor(typedValue.data);
                currentholder.initiativeText.setTextColor(typedValue.data);
                currentholder.hpText.setTextColor(typedValue.data);
                currentholder.armorText.setTextColor(typedValue.data);
            }
            if (item.getCurrentHp() == 0) {
                TypedValue typedValue2 = new TypedValue();
                if (getContext().getTheme().resolveAttribute(R.attr.inititative_item, typedValue2, true)) {
                    currentholder.holderLayout.setBackgroundColor(typedValue2.data);
                }
            } else {
                // Fully transparent, which clears any colour left on a recycled row.
                currentholder.holderLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }

        }

        // allows you to edit the inititative list item
        currentholder.buttonEdit.setOnClickListener(new View.OnClickListener() {
            // Builds an edit dialog prefilled from this row's item; cancel discards the changes
            // and submit writes them to the item's database row.
            @Override
            public void onClick(View v) {

                // create the dialog
                TypedValue typedValue = new TypedValue();
                // The style is looked up the same way as in showHealthDialog.
                int dialogStyle;
                // get the dialog style from the theme, falling back to PrintDialogTheme
                if (activity.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
                    dialogStyle = typedValue.data;
                } else {
                    dialogStyle = R.style.PrintDialogTheme;
                }

                // Setup the window
                final Dialog dialog = new Dialog(activity, dialogStyle);
                dialog.setContentView(R.layout.dialog_initiative);
                // Not cancelable, so only the cancel and submit buttons close it.
                dialog.setCancelable(false);
                ((TextView) dialog.findViewById(R.id.titleText)).setText(R.string.edit_init);
                EditText ename = dialog.findViewById(R.id.editTextName);
                ename.setText(item.getName());

                EditText eini = dialog.findViewById(R.id.editTextINI);
                eini.setText(String.valueOf(item.getInitiative()));

                EditText emod = dialog.findViewById(R.id.editTextINImod);
                emod.setText(String.valueOf(item.getIBonus()));

                EditText ehp = dialog.findViewById(R.id.editTextHP);
                ehp.setText(String.valueOf(item.getCurrentHp()));

                EditText emax = dialog.findViewById(R.id.maxHP);
                emax.setText(String.valueOf(item.getMaxHp()));

                EditText earmor = dialog.findViewById(R.id.editArmorClass);
                earmor.setText(String.valueOf(item.getArmor()));

                EditText eeffects = dialog.findViewById(R.id.roundsEdit);
                eeffects.setText(String.valueOf(item.getEffectRounds()));

                EditText exp = dialog.findViewById(R.id.editExp);
                exp.setText(String.valueOf(item.getExp()));

                // get all prestored monsternames
                ArrayAdapter<String> monsternames = new ArrayAdapter<String>(activity, R.layout.support_simple_spinner_dropdown_item, InitiativeTracker.monsterNames);
                // The same name field as ename, now used as an autocomplete over the tracker's
                // monster names.
                final AutoCompleteTextView monstername = dialog.findViewById(R.id.editTextName);
                monstername.setAdapter(monsternames);

                // setup a button that opens the monster page
                final Button openMonster = dialog.findViewById(R.id.ButtonOpenMonster);
                // -1 marks that no monster has been picked from the suggestions yet.
                openMonster.setTag(-1);

                // check if the name entered is an actual existing monster
                monstername.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long itemID) {

                        // As read below, index 0 holds the monster id, 1 its stat html and 2 its
                        // armor class.
                        ArrayList<String> data = (new GlobalHandler()).loadMonsterByName(monstername.getText().toString());

                        // Only a result with a positive id fills the fields and shows the open
                        // button; anything else hides the button.
                        if (data != null && data.size() > 0 && Integer.parseInt(data.get(0)) > 0) {
                            // a monster link can be saved
                            openMonster.setTag(data.get(0));
                            String monsterdata = data.get(1);
                            String dex = "0";
                            // Newlines are removed before the patterns run over the stat html.
                            monsterdata = monsterdata.replaceAll("\n", "");
                            String maxhp = "0";

                            // try to extract and separate the data from the original monster html and fill in as much info as possible
                            try {
                                // Takes the signed number after the Dex label, e.g. Dex</b> +4
                                // gives +4, which Integer.parseInt accepts on submit.
                                Pattern pattern = Pattern.compile("Dex<\\/b>\\s*(\\+?-?\\d*)");
                                Matcher matcher = pattern.matcher(monsterdata);
                                if (matcher.find()) {
                                    dex = matcher.group(1);
                                }
                                // try to extract HP
                                pattern = Pattern.compile("HP<\\/b>\\s*(\\d*)");
                                // Takes the digits after the HP label, e.g. HP</b> 52 gives 52;
                                // the same value fills both current and max hp below.
                                matcher = pattern.matcher(monsterdata);
                                if (matcher.find()) {
                                    maxhp = matcher.group(1);
                                }
                                String ac = data.get(2);
                                emod.setText(dex);
                                earmor.setText(String.valueOf(ac));
                                emax.setText(maxhp);
                                ehp.setText(maxhp);
                            } catch (Exception e) {
                                // A failure here keeps whatever fields were filled before it and
                                // still shows the open button.
                                Log.d("Error: ", String.valueOf(e));
                            }
                            openMonster.setVisibility(View.VISIBLE);
                        } else {
                            openMonster.setVisibility(View.GONE);
                        }
                    }
                });

                // add a listener to the 'roll inititative' button to automatically roll a d20
                View roll = dialog.findViewById(R.id.buttonRoll);
                roll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Random random = new Random();
                        // nextInt(20) gives 0 to 19, so adding 1 yields a d20 roll of 1 to 20.
                        int r = random.nextInt(20) + 1;
                        EditText eini = dialog.findViewById(R.id.editTextINI);
                        eini.setText(String.valueOf(r));
                    }
                });

                View cancel = dialog.findViewById(R.id.ButtonFeedCancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    // simply dismiss the dialog without making any changes
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // setup a spinner with a list of statuseffects
                ArrayList<Condition> conditions = (new GlobalHandler()).getAllConditions(activity, true);
                // The spinner is kept in the field because the submit handler reads its selection.
                statusSpinner = dialog.findViewById(R.id.statusEffect);
                ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(activity, conditions);
                statusSpinner.setAdapter(adapter);
                // preset the correct item
                for (Condition condition : conditions) {
                    // Preselects the row's current condition by id; if none matches, the spinner
                    // stays on its first entry.
                    if (condition.getId() == (item.getStatusId())) {
                        int spinnerPosition = adapter.getPosition(condition);
                        statusSpinner.setSelection(spinnerPosition);
                        break;
                    }
                }
                // set an onchange listener that can hide the rounds of effectfield
                statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                        // The first entry hides the rounds fields; any other entry shows them.
                        if (position != 0) {
                            dialog.findViewById(R.id.roundsLayout).setVisibility(View.VISIBLE);
                            dialog.findViewById(R.id.infoText).setVisibility(View.VISIBLE);
                        } else {
                            dialog.findViewById(R.id.roundsLayout).setVisibility(View.GONE);
                            dialog.findViewById(R.id.infoText).setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        dialog.findViewById(R.id.roundsLayout).setVisibility(View.GONE);
                        dialog.findViewById(R.id.infoText).setVisibility(View.GONE);

                    }
                });

                // hide the rounds of effect fields by default
                dialog.findViewById(R.id.roundsLayout).setVisibility(View.GONE);
                dialog.findViewById(R.id.infoText).setVisibility(View.GONE);
                if (item.getEffectRounds() < 0 || item.getStatusId() == 0) {
                    dialog.findViewById(R.id.roundsLayout).setVisibility(View.GONE);
                    dialog.findViewById(R.id.infoText).setVisibility(View.GONE);
                }
                dialog.findViewById(R.id.roundsLayout).setVisibility(View.GONE);
                dialog.findViewById(R.id.infoText).setVisibility(View.GONE);
                // finally the submission
                View submit = dialog.findViewById(R.id.ButtonSubmit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // get the content of all fields
                        EditText name = dialog.findViewById(R.id.editTextName);
                        // The fields are read again at submit time, so the values typed or filled
                        // by the monster lookup are the ones saved.
                        String ename = name.getText().toString();
                        EditText ini = dialog.findViewById(R.id.editTextINI);
                        EditText iniMod = dialog.findViewById(R.id.editTextINImod);
                        EditText chp = dialog.findViewById(R.id.editTextHP);
                        EditText mhp = dialog.findViewById(R.id.maxHP);
                        EditText xpInput = dialog.findViewById(R.id.editExp);
                        EditText armorClassInput = dialog.findViewById(R.id.editArmorClass);
                        EditText roundsInput = dialog.findViewById(R.id.roundsEdit);


                        // convert to integers
                        int eini = 0;
                        // Each value defaults to 0, which a blank field keeps.
                        int emod = 0;
                        int echp = 0;
                        int emhp = 0;
                        int exp = 0;
                        int armor = 0;
                        int rounds = 0;

                        // Fields are parsed in order. A field that is not a number (such as a lone
                        // "-" or too many digits) saves nothing and keeps the dialog open.
                        try {
                            eini = ini.getText().toString().equals("") ? 0 : Integer.parseInt(ini.getText().toString());
                            emod = iniMod.getText().toString().equals("") ? 0 : Integer.parseInt(iniMod.getText().toString());
                            echp = chp.getText().toString().equals("") ? 0 : Integer.parseInt(chp.getText().toString());
                            emhp = mhp.getText().toString().equals("") ? 0 : Integer.parseInt(mhp.getText().toString());
                            exp = xpInput.getText().toString().equals("") ? 0 : Integer.parseInt(xpInput.getText().toString());
                            armor = armorClassInput.getText().toString().equals("") ? 0 : Integer.parseInt(armorClassInput.getText().toString());
                            rounds = roundsInput.getText().toString().equals("") ? 0 : Integer.parseInt(roundsInput.getText().toString());
                        } catch (Exception e) {
                            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // simple input control
                        GlobalHandler globalHandler = new GlobalHandler();
                        ContentValues values = new ContentValues();

                        // create the document with the values
                        values.put("name", ename);
                        values.put("initiative", eini);
                        // A max of 0 or less becomes 1, e.g. a blank field; then current hp above
                        // the max is cut down to it, so 12 with a max of 10 saves 10.
                        emhp = (emhp > 0) ? emhp : 1;
                        if (echp > emhp) {
                            Toast toast = Toast.makeText(activity, R.string.chp_to_high, Toast.LENGTH_LONG);
                            toast.show();
                            echp = emhp;
                        }
                        // Maxima over 999 are stored as 999, e.g. 1200 saves 999.
                        if (emhp > 999) {
                            Toast toast = Toast.makeText(activity, R.string.maxhpreached, Toast.LENGTH_LONG);
                            toast.show();
                            emhp = 999;
                        }
                        values.put("chp", echp);
                        values.put("mhp", emhp);
                        values.put("xp", exp);
                        values.put("armor", armor);
                        values.put("modifier", emod);
                        // The character id captured in getView is written back, so editing keeps
                        // the row's link.
                        values.put("character_id", char_id);
                        if (rounds >= 0 && !statusSpinner.getSelectedItem().equals("Nothing")) {

                            values.put("effect_rounds", rounds);
                            values.put("status_effect_id", (int) statusSpinner.getSelectedItemId());
                        }

                        // save the content of this document
                        globalHandler.update("initiative_items", values, item.getId());
                        // Only the database row was changed; load() rereads every row, so the
                        // adapter shows the saved values.
                        load();

                        // sort again
                        sortAll();

                        // reload the listview
                        notifyDataSetChanged();

                        // closes the dialog
                        dialog.dismiss();
                    }
                });

                // show the dialog
                dialog.show();
            }
        });

        // allow the removal of the selected inititative item
        currentholder.buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deletes the initiative_item from the database and removes the item from the adapter
                GlobalHandler handler = new GlobalHandler();
                // The row is removed from both the database and the adapter, so a later load()
                // does not bring it back.
                handler.delete("initiative_items", item.getId());
                remove(item);
                // sort and reload the listview after removal
                sortAll();
                notifyDataSetChanged();
            }
        });

        return full;
    }

    // Load the data of the current list from the database
    public void load() {

        // get the currently selected item position preference
        this.selectedPosition = mPrefs.getIntPref(this.activity, list.getId() + "selecteditem", 0);
        // A negative saved index is reset to 0 before it is wrapped below.
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }

        // remove all current items
        clear();
        // Refreshed so that rows using a condition added since the last load find it.
        conditionsById = (new GlobalHandler()).getAllConditionsHashMap(activity);

        // load and add all items from the current initiative list
        GlobalHandler handler = new GlobalHandler();
        // The items come back in a HashMap, whose iteration order is not fixed; sortAll() at the
        // end sets the display order.
        HashMap<Integer, InitiativeItem> items = handler.loadInitiativeItemsByInitiativeListId(list.getId());
        for (Map.Entry<Integer, InitiativeItem> i : items.entrySet()) {
            add(i.getValue());
        }

        // update the selected item
        if (this.getCount() == 0) {
            this.selectedPosition = 0;
        } else {
            // A saved index past the end wraps around, e.g. 7 with 5 rows becomes 2.
            this.selectedPosition = this.selectedPosition % this.getCount();
        }

        // sort the list
        this.sortAll();
    }

    /**
     * Each call ends one turn: it updates the current row's condition rounds, moves the selection
     * forward and saves it.
     */
    public void selectNext() {
        // Select the next object in the list
        // Uses the previously selected index number and increments it up by one
        // Checks against the adapter index counter in order to loop round the list

        // check if the current round isn't already max
        int currentRound = mPrefs.getIntPref(this.activity, list.getId() + "roundNumber", 0);
        // A round number of 999 counts as the limit; advancing stops and a toast says so.
        if (currentRound != 999) {
            if (this.getCount() > 0) {

                // check if the index is out of range
                if (this.selectedPosition >= this.getCount()) {
                    // Guards against rows removed since the index was set.
                    this.selectedPosition = 0;
                }
                InitiativeItem item = this.getItem(this.selectedPosition);

                // update the item to lose a roundcounter if applicable (0 means infinite)
                GlobalHandler handler = new GlobalHandler();
                // Counting down: a condition with 3 rounds left goes to 2 this turn. A count of 1
                // or below, other than 0, removes it instead, and 0 (no limit) is never touched.
                if (item.getEffectRounds() > 1 && item.getStatusId() != 0) {
                    item.setEffectRounds(item.getEffectRounds() - 1);
                    ContentValues values = new ContentValues();
                    values.put("effect_rounds", item.getEffectRounds());
                    handler.update("initiative_items", values, item.getId());
                }
                // if it's zero, the effect wears off and the status effect returns to default
                else if (item.getEffectRounds() <= 1 && item.getEffectRounds() != 0 && item.getStatusId() != 0) {

                    // The name and icon come from the cached condition map.
                    Condition condition = conditionsById.get(item.getStatusId());
                    String message = this.activity.getString(R.string.the_status_effect) + " " + condition.getName() + " " +
                            this.activity.getString(R.string.has_been_removed);
                    // A condition whose name has no icon (a custom one) shows no icon.
                    Drawable icon = condition.getIconInt() == 0 ? null : getContext().getResources().getDrawable(condition.getIconInt());
                    if (icon != null) {
                        icon.setColorFilter(condition.getIconBackground(), PorterDuff.Mode.SRC_ATOP);
                    }
                    CustomDialog.customTextDialog(activity, condition.getName(), message, icon);
                    // Status 0 means no condition, so getView hides the condition block for this
                    // row.
                    item.setStatusId(0);
                    ContentValues values = new ContentValues();
                    values.put("status_effect_id", 0);
                    handler.update("initiative_items", values, item.getId());
                }

                // Wraps past the last row, e.g. position 4 of 5 rows moves to 0.
                this.selectedPosition = (this.selectedPosition + 1) % this.getCount();
                this.notifyDataSetChanged();
                // Saved so that load() can restore the same turn later.
                mPrefs.setIntPref(this.activity, list.getId() + "selecteditem", this.selectedPosition);
            }
        } else {
            Toast toast = Toast.makeText(this.activity, R.string.max_rounds_reached, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Undoes one turn: it gives a round back to the row before the selection and moves the
     * selection back.
     */
    public void selectPrevious() {
        // Select the item before the previously saved selected object

        int currentRound = mPrefs.getIntPref(this.activity, list.getId() + "roundNumber", 0);
        // A negative round number blocks stepping back, with the same toast as the forward limit.
        if (currentRound < 0) {
            Toast toast = Toast.makeText(this.activity, R.string.max_rounds_reached, Toast.LENGTH_LONG);
            toast.show();
        } else if (this.getCount() > 0) {
            // check if the index is out of range
            if (this.selectedPosition >= this.getCount()) {
                this.selectedPosition = 0;
            }
            // The row before the selected one is the row whose round selectNext() counted down.
            InitiativeItem item = this.getItem((this.selectedPosition + this.getCount() - 1) % this.getCount());
            // update the item to gain a roundcounter, if it has a status with a limited amount of rounds
            if (item.getEffectRounds() >= 1 && item.getStatusId() != 0) {
                // Adds one round back, e.g. 2 becomes 3; for selection 0 of 4 rows, this is row 3.
                // A row with status 0 or with 0 rounds (no limit) is left alone.
                GlobalHandler handler = new GlobalHandler();
                item.setEffectRounds(item.getEffectRounds() + 1);
                ContentValues values = new ContentValues();
                values.put("effect_rounds", item.getEffectRounds());
                handler.update("initiative_items", values, item.getId());
            }
            // Steps back one row, and from 0 wraps to the last row.
            this.selectedPosition = this.selectedPosition - 1;
            if (this.selectedPosition < 0) {
                this.selectedPosition = this.getCount() - 1;
            }
            this.notifyDataSetChanged();

            mPrefs.setIntPref(this.activity, list.getId() + "selecteditem", this.selectedPosition);
        }
    }

    // sort the adapter itself
    public void sortAll() {
        // ArrayAdapter.sort reorders the adapter's own items in place using the initiative
        // comparator.
        sort(itemComparator);
    }

}

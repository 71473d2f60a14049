/*
 * Shows a combat view of one character: hit points on a seek bar, armor class, initiative, ability
 * modifiers with dice buttons, and rows for the weapons and spells flagged as battle items.
 * onCreate takes the character, weapons and spells from the static lists of CharacterEdit when
 * that screen filled them. Otherwise it loads them from the database and fills those lists, so
 * both screens work on the same objects. Adding a row through addWeaponView or addSpellView, or
 * removing it with its delete button, sets is_battle_item on the shared object and in its table.
 * The two selection dialogs list every weapon or spell and add rows only for entries newly
 * checked, while spell rows are grouped under level headers that depend on the order of
 * addSpellView calls and on the counters kept in the fields.
 */
package com.jalridor.pathfindertwo.character;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.character.edit.CharacterEdit;
import com.jalridor.pathfindertwo.content.Calculations;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.CharactersHandler;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.character.CharacterClass;
import com.jalridor.pathfindertwo.database.model.character.CharacterInfo;
import com.jalridor.pathfindertwo.database.model.character.CharacterSpell;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeapon;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeaponArmor;
import com.jalridor.pathfindertwo.types.DbColumnTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BattleModeActivity extends AppCompatActivity {

    /**
     * Character shown here: either the object shared with CharacterEdit or one loaded in onCreate.
     * The HP seek bar writes its current hp into it.
     */
    private CharacterInfo characterInfo = null;

    /**
     * Database access created in onCreate and used to load the character, class, ancestry,
     * weapons, spells and spell details.
     */
    private CharactersHandler charactersHandler = null;

    /**
     * Container for spell rows and level headers, looked up again on each addSpellView call.
     */
    private LinearLayout spellLayout;

    /**
     * Maps a weapon id to its index in CharacterEdit.characterWeaponArmors, a list that mixes
     * armor and weapons. For the list [armor, weapon id 7, weapon id 9] it holds 7→1 and 9→2. Its
     * size is also used as the number of weapons in the selection dialog.
     */
    private HashMap<Integer, Integer> characterWeaponArmorPos = new HashMap<>();

    /**
     * Level of the spell row added last. A new header is added when the next spell's level differs
     * from it.
     */
    private int lastSlotLevel = 0;

    /**
     * Number of spell rows in the cantrip group. Its header is removed when deletions bring the
     * count to 0.
     */
    private int cantrips = 0;

    /**
     * Row counter for the custom-spell group, handled the same way as cantrips.
     */
    private int customSpells = 0;

    /**
     * Number of spell rows for each level above 0. A level's header is removed when its count
     * falls to 0.
     */
    private Map<Integer, Integer> spellCountByLevel = new HashMap<>();

    /**
     * True until the first header is added, so the first spell gets a header even when its level
     * equals the starting lastSlotLevel of 0.
     */
    private boolean addHeader = true;

    /**
     * Builds the screen in a fixed order: theme, layout, shared data, weapon and spell rows,
     * button listeners, then stats and the HP bar, whose maximum must be known before its progress
     * is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mPrefs.setBooleanPref(this, "right_activity", Boolean.FALSE);

        //changing theme
        switch (mPrefs.getStringPref(this, "pref_theme", "0")) {
            // The theme comes from pref_theme: "1" picks the dark theme, and "0" or any other
            // value picks the default. It is applied before setContentView so the layout is
            // inflated with it.
            case "0":
                this.setTheme(R.style.AppTheme);
                break;
            case "1":
                this.setTheme(R.style.AppDarkTheme);
                break;
            default:
                this.setTheme(R.style.AppTheme);
                break;
        }

        setContentView(R.layout.activity_battle_mode);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.battle_modes));
        }

        // The battle mode description is shown only on the first visit; the stored flag makes
        // later visits skip it.
        if (!mPrefs.getBooleanPref(this, "first_time_startup_battle", false)) {
            CustomDialog.showBasicDialog(this,
                    getString(R.string.battle_mode_title),
                    getString(R.string.battle_mode_desc));
            mPrefs.setBooleanPref(this, "first_time_startup_battle", Boolean.TRUE);
        }

        // Without a character_id extra the id is 0.
        final int characterID = this.getIntent().getIntExtra("character_id", 0);

        //Get connection for character informations
        charactersHandler = new CharactersHandler();
        // Reuses the object held by CharacterEdit, so changes made here, such as current hp, are
        // seen there too.
        if (CharacterEdit.characterInfo != null) {
            characterInfo = CharacterEdit.characterInfo;
        } else {
            characterInfo = new CharacterInfo(charactersHandler.loadCharacter(characterID,
                    "characters", DbColumnTypes.CHARACTER_INFO_COLUMNS));
        }


        //load weapon info
        ArrayList<CharacterWeapon> characterWeapons = new ArrayList<>();

        // Index into CharacterEdit.characterWeaponArmors, counted over armor and weapons alike so
        // it matches the list positions stored in characterWeaponArmorPos.
        int position = 0;

        if (CharacterEdit.characterWeaponArmors != null) {
            for (CharacterWeaponArmor armorOrWeapon : CharacterEdit.characterWeaponArmors) {
                if (armorOrWeapon.isWeapon()) {
                    CharacterWeapon characterWeapon = (CharacterWeapon) armorOrWeapon.getArmorOrWeapon();
                    characterWeapons.add(characterWeapon);
                    characterWeaponArmorPos.put(characterWeapon.getId(), position);
                }
                position++;
            }
        } else {
            // If the edit screen never loaded weapons, a fresh shared list is filled here, as for
            // spells below; the row, dialog and delete handlers index into it.
            characterWeapons = charactersHandler.loadCharacterArrayList(characterID,
                    "character_weapons",
                    DbColumnTypes.CHARACTER_WEAPON_COLUMNS, 4);
            CharacterEdit.characterWeaponArmors = new ArrayList<>();
            for (CharacterWeapon characterWeapon : characterWeapons) {
                characterWeaponArmorPos.put(characterWeapon.getId(), CharacterEdit.characterWeaponArmors.size());
                CharacterEdit.characterWeaponArmors.add(new CharacterWeaponArmor(characterWeapon, true));
            }
        }

        // Only weapons flagged as battle items get a row. addWeaponView looks up their index in
        // characterWeaponArmorPos, which is filled above.
        if (characterWeapons != null) {
            for (CharacterWeapon weapon : characterWeapons) {
                if (weapon.getIsBattleItem() == 1) {
                    addWeaponView(weapon);
                }
            }
        }

        // The flag is kept because the shared list is replaced at once with an empty one, and the
        // loaded spells are added to it inside the loop below in load order.
        boolean charSpellsNotSet = CharacterEdit.characterSpells == null;
        ArrayList<CharacterSpell> characterSpells = CharacterEdit.characterSpells;

        if (charSpellsNotSet) {
            CharacterEdit.characterSpells = new ArrayList<>();
            characterSpells = charactersHandler.loadCharacterArrayList(characterID, "character_spells",
                    DbColumnTypes.CHARACTER_SPELLS_COLUMNS, 1);
        }

        if (characterSpells != null) {
            for (CharacterSpell spell : characterSpells) {
                if (charSpellsNotSet) {
                    CharacterEdit.characterSpells.add(spell);
                }
                // Rows are added in list order, so the level headers in addSpellView follow that
                // order. For example, levels 0, 0, 1 give a cantrip header and then a level 1
                // header.
                if (spell.getIsBattleItem() == 1) {
                    addSpellView(spell);
                }
            }
        }


        ((Button) findViewById(R.id.buttonAddWeapon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeaponSelectionDialog();
            }
        });

        ((Button) findViewById(R.id.buttonAddSpell)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpellSelectionDialog();
            }
        });

        ((Button) findViewById(R.id.buttonResetSpells)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the well-rested notice and, without waiting for it, sets every spell row's
                // used counter to 0. Each counter's text watcher then saves the 0.
                new AlertDialog.Builder(BattleModeActivity.this)
                        .setTitle(R.string.well_rested_bm)
                        .setMessage(R.string.well_rested_desc_bm).create().show();

                final LinearLayout layout = findViewById(R.id.spellLayout);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    final View view = layout.getChildAt(i);
                    // Only LinearLayout children are tried; the empty catch skips those where
                    // setting the counter fails.
                    if (view instanceof LinearLayout) {
                        try {
                            ((EditText) view.findViewById(R.id.editTextUsed)).setText("0");
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });

        //edit currentHP of characterInfo (risky?)
        final SeekBar seekBar = findViewById(R.id.seekBarHP);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // Every progress change, whether from touch or from code, is copied to the text
                // field and to characterInfo. It is not written to the database here.
                TextView CurrentHPseekbarview = findViewById(R.id.editCURRENTHPscore);
                try {
                    CurrentHPseekbarview.setText(String.valueOf(progresValue));
                    //change current hp of character info to actual seekbar HP
                    characterInfo.setCurrentHp(progresValue);
                } catch (Exception e) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ((TextView) findViewById(R.id.editCURRENTHPscore)).setText(String.valueOf(characterInfo.getCurrentHp()));

        //Method for changing text for stats
        ((TextView) findViewById(R.id.editACscore)).setText(String.valueOf(characterInfo.getAc()));
        ((TextView) findViewById(R.id.editIscore)).setText(String.valueOf(characterInfo.getInitiative()));

        //Change mod of Stats
        TextView STRmod = findViewById(R.id.editSTRmod);
        TextView CONmod = findViewById(R.id.editCONmod);
        TextView DEXmod = findViewById(R.id.editDEXmod);
        TextView INTmod = findViewById(R.id.editINTmod);
        TextView WISmod = findViewById(R.id.editWISmod);
        TextView CHAmod = findViewById(R.id.editCHAmod);
        STRmod.setText(String.valueOf(Calculations.getModStatistic(characterInfo.getStr())));

        //change current hp seekbar
        seekBar.refreshDrawableState();

        // The constitution modifier is kept for the max HP calculation below.
        final int conMod = Calculations.getModStatistic(characterInfo.getCon());
        CONmod.setText(String.valueOf(conMod));
        characterInfo.setCon(characterInfo.getCon());

        //Set current HP
        final TextView currentHP = findViewById(R.id.editCURRENTHPscore);

        // Read with the keys "hp" and "level"; level also fills the level label below.
        final HashMap<String, Integer> classStats = charactersHandler.getClassLevelHp(characterID);

        // Loads the ancestry on demand when the character came without one, because its hp enters
        // the max HP.
        if (characterInfo.getAncestry() == null) {
            characterInfo.setAncestry(charactersHandler.getAncestry(characterInfo.getAncestryId(),
                    DbColumnTypes.CHARACTER_ANCESTRY_COLUMNS));
        }

        // Example: class hp 8, ancestry hp 10 and temp hp 0 give a base of 18, which is passed
        // with the constitution modifier and level to Calculations.getHealthStat.
        int maxHPBases = classStats.get("hp") + characterInfo.getAncestry().getHp() + characterInfo.getTempHp();

        int maxHp = Calculations.getHealthStat(conMod, classStats.get("level"), maxHPBases);

        // The progress is set after the maximum, or it is clamped to the default maximum of 100.
        // setMax reports the old progress to the listener, which writes it into characterInfo,
        // so the current hp is read first.
        final int storedHp = characterInfo.getCurrentHp();
        seekBar.setMax(maxHp);
        try {
            seekBar.setProgress(storedHp);
        } catch (Exception e) {

        }
        ((TextView) findViewById(R.id.currentMaxHP)).setText(getString(R.string.max_hp_extended) + maxHp);

        // Falls back to full health when the current HP field is empty.
        if (currentHP.getText().toString().trim().equals("")) {
            currentHP.setText(String.valueOf(maxHp));
            seekBar.setProgress(maxHp);
        }

        DEXmod.setText(String.valueOf(Calculations.getModStatistic(characterInfo.getDex())));
        INTmod.setText(String.valueOf(Calculations.getModStatistic(characterInfo.getIntel())));
        WISmod.setText(String.valueOf(Calculations.getModStatistic(characterInfo.getWis())));
        CHAmod.setText(String.valueOf(Calculations.getModStatistic(characterInfo.getCha())));


        final TextView charname = this.findViewById(R.id.character_name);
        charname.setText(characterInfo.getName());

        final TextView charclass = this.findViewById(R.id.characterclass);
        final TextView charlevel = this.findViewById(R.id.leveltext);

        // A character whose every class level was deleted has no class.
        CharacterClass characterClass = charactersHandler.getClassCharacter(characterID);
        charclass.setText(characterClass == null ? "" : characterClass.getName());
        charlevel.setText(String.valueOf(classStats.get("level")));


        ((Button) this.findViewById(R.id.btnRollInitiative)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The roll uses the initiative shown on screen. Text that is not an integer gives
                // a modifier of 0.
                final TextView initiativeScore = findViewById(R.id.editIscore);
                int modifier = 0;
                try {
                    modifier = Integer.parseInt(initiativeScore.getText().toString());
                } catch (Exception exc) {
                }
                CustomDialog.showDiceDialog(BattleModeActivity.this, modifier);
            }
        });

        // Shared by the six ability roll buttons. Each button's tag is read as an ability score.
        View.OnClickListener skillDiceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int modifier = 0;
                try {
                    modifier = Integer.parseInt(String.valueOf(v.getTag()));
                    // Turns the score into an ability modifier: 15 gives floor(2.5) = 2, and 7
                    // gives floor(-1.5) = -2. A missing tag becomes the text "null", fails to
                    // parse and leaves the modifier at 0.
                    modifier = (int) Math.floor((modifier - 10) / 2.0f);
                } catch (Exception exc) {
                }
                CustomDialog.showDiceDialog(BattleModeActivity.this, modifier);
            }
        };

        ((Button) this.findViewById(R.id.btnRollStr)).setOnClickListener(skillDiceClickListener);
        ((Button) this.findViewById(R.id.btnRollIntMod)).setOnClickListener(skillDiceClickListener);
        ((Button) this.findViewById(R.id.btnRollDexMod)).setOnClickListener(skillDiceClickListener);
        ((Button) this.findViewById(R.id.btnRollChaMod)).setOnClickListener(skillDiceClickListener);
        ((Button) this.findViewById(R.id.btnRollConMod)).setOnClickListener(skillDiceClickListener);
        ((Button) this.findViewById(R.id.btnRollWisMod)).setOnClickListener(skillDiceClickListener);

    }

    /**
     * Adds one spell row, first adding a level header when the spell starts a new group, and
     * updates the group counters. Wires the delete, cast and description buttons and the used
     * counter, and marks the spell as a battle item in the database. Grouping only compares with
     * the previous row, so callers decide the header order by the order of their calls.
     */
    private void addSpellView(final CharacterSpell spell) {

        spellLayout = findViewById(R.id.spellLayout);
        final View view = getLayoutInflater().inflate(R.layout.item_battle_spells, spellLayout, false);

        final Button buttonSpellDelete = view.findViewById(R.id.buttonDelete);
        // Fetches spell details once for a linked spell whose text is not loaded yet. A spellId of
        // 0 or less means no linked spell.
        if (spell.getSpellId() > 0 && (spell.getSpell() == null || spell.getSpell().getFullText() == null)) {
            spell.setSpell(charactersHandler.getSpellById(spell.getSpellId(), DbColumnTypes.BATTLE_MODE_SPELLS));
        }
        TextView spellName = view.findViewById(R.id.spellname);
        Button buttonDescription = view.findViewById(R.id.openspell);

        // An id of -1 hides the description button. For other ids the button shows the full text
        // when a spell is linked, and a toast otherwise.
        if (spell.getId() == -1) {
            // no detail available
            buttonDescription.setVisibility(View.INVISIBLE);
        } else {
            buttonDescription.setVisibility(View.VISIBLE);
            buttonDescription.setTag(spell.getId());
            buttonDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spell.getSpellId() > 0) {
                        CustomDialog.showPopup(BattleModeActivity.this, spell.getName(), spell.getSpell().getFullText());
                    } else {
                        Toast.makeText(BattleModeActivity.this, R.string.no_spell_info, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        // A separator is inflated for every row but added only when this row starts a new group.
        // The delete handler below removes this same instance.
        final View viewSlotLevel = getLayoutInflater().inflate(R.layout.item_battle_separator, spellLayout, false);
        final TextView slotLevel = viewSlotLevel.findViewById(R.id.slotlevel);
        final TextView slotCount = viewSlotLevel.findViewById(R.id.slot);

        // The level stays 0, the cantrip group, unless a linked spell has a level above 0.
        Integer level = 0;
        if (spell.getSpellId() > 0 && spell.getSpell().getLevel() > 0) {
            level = spell.getSpell().getLevel();
        }

        // a header is added for the first spell and whenever the level changes
        if (level != lastSlotLevel || addHeader) {
            addHeader = false;

            TextView levelHeading = viewSlotLevel.findViewById(R.id.editName);

            if (level.equals(0)) {
                levelHeading.setText(R.string.cantrips);
                slotCount.setVisibility(View.GONE);
            } else if (level.equals(-1)) {
                levelHeading.setText(R.string.custom_spell);
                slotCount.setVisibility(View.GONE);
            } else {
                levelHeading.setText(getString(R.string.spells_level_extended) + " " + level);
            }
            spellLayout.addView(viewSlotLevel);
        }

        // Counts this row in its group. For example, two level 2 spells leave spellCountByLevel
        // holding 2→2.
        final Integer slotLevelIndex = level;
        if (slotLevelIndex.equals(0)) {
            cantrips++;
        } else if (slotLevelIndex.equals(-1)) {
            customSpells++;
        } else if (this.spellCountByLevel.get(slotLevelIndex) != null) {
            this.spellCountByLevel.put(slotLevelIndex, this.spellCountByLevel.get(slotLevelIndex) + 1);
        } else {
            this.spellCountByLevel.put(slotLevelIndex, 1);
        }


        // Finds the spell by id in the shared list and lowers its group count, removing the header
        // when the count drops to 0. It then removes the row and clears is_battle_item in memory
        // and in character_spells.
        buttonSpellDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int itemIndex = 0;
                for (CharacterSpell characterSpell : CharacterEdit.characterSpells) {
                    if (spell.getId() == characterSpell.getId()) {

                        if (slotLevelIndex == 0) {
                            cantrips--;
                            if (cantrips <= 0) {
                                spellLayout.removeView(viewSlotLevel);
                            }
                        } else if (slotLevelIndex == -1) {
                            customSpells--;
                            if (customSpells <= 0) {
                                spellLayout.removeView(viewSlotLevel);
                            }
                        } else if (spellCountByLevel.get(slotLevelIndex) != null) {
                            int remaining = spellCountByLevel.get(slotLevelIndex) - 1;
                            spellCountByLevel.put(slotLevelIndex, remaining);
                            if (remaining <= 0) {
                                spellLayout.removeView(viewSlotLevel);
                            }
                        }
                        // The button's grandparent is the row view, which is removed from its own
                        // parent.
                        final View parentView = (View) v.getParent().getParent();
                        ((ViewGroup) parentView.getParent()).removeView(parentView);
                        CharacterEdit.characterSpells.get(itemIndex).setIsBattleItem(0);
                        final ContentValues cv = new ContentValues();
                        cv.put("is_battle_item", 0);
                        new GlobalHandler().update("character_spells", cv, spell.getId());
                        break;
                    }
                    itemIndex++;
                }


            }
        });

        // Remembered for the header check of the next addSpellView call.
        lastSlotLevel = level;

        ((Button) view.findViewById(R.id.buttonCast)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counter is found through the button's grandparent, the row, as in the delete
                // handler.
                final EditText editTextUsed = (EditText) ((View) v.getParent().getParent()).findViewById(R.id.editTextUsed);
                final String stringSpellSlotLevel = String.valueOf(slotLevel.getText());

                // check if cantrip or not,
                if (stringSpellSlotLevel.equals("")) {
                    // do nothing no number cantrip
                } else {
                    final int intSpellSlotLevel = Integer.valueOf(String.valueOf(slotLevel.getText()));
                }

                // Each cast adds one to the used counter. The well-rested button resets it to 0.
                // An empty or unreadable counter counts as 0.
                int used = 0;
                try {
                    used = Integer.parseInt(editTextUsed.getText().toString());
                } catch (NumberFormatException e) {
                }
                editTextUsed.setText(String.valueOf(used + 1));
            }
        });

        spellName.setText(spell.getName());
        // The used counter shows the spell's stored count; casting, the well-rested reset and
        // typing all save it, as the sheet's spell tab does.
        final EditText editTextUsed = view.findViewById(R.id.editTextUsed);
        // Set before the watcher is attached, so showing the stored count does not write it back.
        editTextUsed.setText(String.valueOf(spell.getUsed()));
        editTextUsed.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text that is not an integer, such as an empty field while typing, is not saved.
                try {
                    spell.setUsed(Integer.parseInt(String.valueOf(s)));
                    ContentValues used = new ContentValues();
                    used.put("used", spell.getUsed());
                    new GlobalHandler().update("character_spells", used, spell.getId());
                } catch (NumberFormatException e) {}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // Writes is_battle_item = 1 for every spell shown, including those loaded with the flag
        // already set. The in-memory flag is set by the dialog before it calls this method.
        final ContentValues cv = new ContentValues();
        cv.put("is_battle_item", 1);

        new GlobalHandler().update("character_spells", cv, spell.getId());
        spellLayout.addView(view);
    }

    /**
     * Adds one weapon row showing name, damage, attack and type, and wires its delete button. It
     * also marks the weapon as a battle item in memory, in the shared list and in
     * character_weapons.
     */
    private void addWeaponView(final CharacterWeapon weapon) {
        final LinearLayout weaponLayout = this.findViewById(R.id.weaponLayout);
        final View childWeaponLayout = getLayoutInflater().inflate(R.layout.item_battle_weapons, weaponLayout, false);

        // Remove the item from the layout upon Delete Button click
        ((Button) childWeaponLayout.findViewById(R.id.buttonDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Searches the shared list for the weapon with this row's id, skipping armor
                // entries. It then removes the row, clears the flag in memory and in the table,
                // and puts the weapon back at its recorded index.
                for (CharacterWeaponArmor characterWeaponArmor : CharacterEdit.characterWeaponArmors) {
                    // only weapons are considered
                    if (characterWeaponArmor.isWeapon()) {
                        final CharacterWeapon checkWeapon = (CharacterWeapon) characterWeaponArmor.getArmorOrWeapon();
                        if (weapon.getId() == checkWeapon.getId()) {
                            // The delete button's grandparent is the row; removing it from its
                            // parent takes it off the screen.
                            final View parentView = (View) v.getParent().getParent();
                            ((ViewGroup) parentView.getParent()).removeView(parentView);
                            checkWeapon.setIsBattleItem(0);
                            final ContentValues cv = new ContentValues();
                            cv.put("is_battle_item", 0);
                            new GlobalHandler().update("character_weapons", cv, checkWeapon.getId());
                            final int pos = characterWeaponArmorPos.get(checkWeapon.getId());
                            CharacterEdit.characterWeaponArmors.get(pos).setArmorOrWeapon(checkWeapon);
                            break;
                        }
                    }
                }
            }
        });

        TextView weaponName = childWeaponLayout.findViewById(R.id.weaponname);
        TextView weaponDetails = childWeaponLayout.findViewById(R.id.weapontypes);

        // info next to rolldamage button
        TextView attackBonus = childWeaponLayout.findViewById(R.id.attackdamage);
        TextView weaponDamage = childWeaponLayout.findViewById(R.id.damagerolled);

        weaponName.setText(weapon.getName());
        weaponDamage.setText(weapon.getDamage());
        attackBonus.setText(weapon.getAttack());
        weaponDetails.setText(weapon.getType());

        final ContentValues cv = new ContentValues();
        cv.put("is_battle_item", 1);
        weapon.setIsBattleItem(1);

        // Needs the weapon's id in characterWeaponArmorPos, which onCreate fills with each
        // weapon's index in CharacterEdit.characterWeaponArmors.
        CharacterEdit.characterWeaponArmors.get(characterWeaponArmorPos.get(weapon.getId())).setArmorOrWeapon(weapon);
        new GlobalHandler().update("character_weapons", cv, weapon.getId());
        weaponLayout.addView(childWeaponLayout);
    }

    /*
  Will show AlertDialog with current character weapon list
   */
    private void showWeaponSelectionDialog() {
        // The arrays are sized by the number of ids in characterWeaponArmorPos, one per weapon.
        // They are filled in the same order as weaponArray, so index pos refers to the same weapon
        // in names, checked, wasChecked and weaponArray.
        final String[] names = new String[characterWeaponArmorPos.size()];
        final boolean[] checked = new boolean[characterWeaponArmorPos.size()];
        final boolean[] wasChecked = new boolean[characterWeaponArmorPos.size()];
        final ArrayList<CharacterWeapon> weaponArray = new ArrayList<>();

        int itemArrayPos = 0;
        for (CharacterWeaponArmor characterWeaponArmor : CharacterEdit.characterWeaponArmors) {
            if (characterWeaponArmor.isWeapon()) {
                final CharacterWeapon checkWeapon = (CharacterWeapon) characterWeaponArmor.getArmorOrWeapon();
                weaponArray.add(checkWeapon);
                names[itemArrayPos] = checkWeapon.getName();
                checked[itemArrayPos] = false;
                // Weapons already shown start checked and are remembered in wasChecked, so OK does
                // not add their rows again.
                if (checkWeapon.getIsBattleItem() == 1) {
                    checked[itemArrayPos] = true;
                    wasChecked[itemArrayPos] = true;
                }
                itemArrayPos++;
            }
        }


        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.select_your_weapon)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean b) {
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (names != null) {
                            // add all weapon when already added will be ignored
                            for (int pos = 0; pos < names.length; pos++) {
                                // Only newly checked weapons get a row. Unchecking a weapon that
                                // already has a row changes nothing here; its own delete button
                                // removes it.
                                if (checked[pos] && !wasChecked[pos]) {
                                    addWeaponView(weaponArray.get(pos));
                                }
                            }
                        }
                    }

                })
                .setNeutralButton(R.string.select_all, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Set to null. We override the onclick
                    }
                })
                .create();
        dialog.show();
        // The neutral listener is replaced after show(), when the button exists. This listener
        // does not dismiss the dialog, so Select all only checks every item and the user still
        // confirms with OK.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListView listView = dialog.getListView();
                if (listView != null) {
                    for (int i = 0; i < listView.getCount(); i++) {
                        listView.setItemChecked(i, true);
                        // The array is set as well, because OK reads checked rather than the list
                        // view.
                        checked[i] = true;
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as the weapon dialog but over CharacterEdit.characterSpells, so pos
     * indexes that list directly. Newly checked spells get the battle flag in memory before
     * addSpellView writes it to the database. New rows are appended after the existing ones, so a
     * spell whose level matches the last row joins that group without a new header.
     */
    private void showSpellSelectionDialog() {

        final String[] names = new String[CharacterEdit.characterSpells.size()];
        final boolean[] checked = new boolean[CharacterEdit.characterSpells.size()];
        final boolean[] wasChecked = new boolean[CharacterEdit.characterSpells.size()];

        int itemArrayPos = 0;
        for (CharacterSpell checkSpell : CharacterEdit.characterSpells) {
            names[itemArrayPos] = checkSpell.getName();
            checked[itemArrayPos] = false;
            if (checkSpell.getIsBattleItem() == 1) {
                checked[itemArrayPos] = true;
                wasChecked[itemArrayPos] = true;
            }
            itemArrayPos++;
        }

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.select_spell)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (names != null) {
                            for (int pos = 0; pos < names.length; pos++) {
                                if (checked[pos] && !wasChecked[pos]) {
                                    CharacterEdit.characterSpells.get(pos).setIsBattleItem(1);
                                    addSpellView(CharacterEdit.characterSpells.get(pos));
                                }
                            }
                        }
                    }
                })
                .setNeutralButton(R.string.select_all, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Set to null. We override the onclick
                    }
                })
                .create();
        dialog.show();


        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListView listView = dialog.getListView();
                if (listView != null) {
                    for (int i = 0; i < listView.getCount(); i++) {
                        listView.setItemChecked(i, true);
                        checked[i] = true;
                    }
                }
            }
        });
    }


    /**
     * The action bar's up arrow closes this screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Runs a four-page character creation wizard in a ViewPager2 with matching tabs, then writes the
 * finished character to the database. Character state lives in the public characterInfo,
 * characterBio and characterEquipment fields, which the page guard and the save step read. A
 * page-change callback sends the user back to the first page until the required choices are set,
 * and holds them on the abilities page until that page's choice is made. Saving checks ancestry
 * and class, inserts a characters row, uses its id to insert the class, bio, weapon, armor and
 * item rows, then opens CharacterEdit for that id.
 */
package com.jalridor.pathfindertwo.character.creation;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.character.edit.CharacterEdit;
import com.jalridor.pathfindertwo.content.Calculations;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.Ancestry;
import com.jalridor.pathfindertwo.database.model.character.CharacterArmor;
import com.jalridor.pathfindertwo.database.model.character.CharacterBio;
import com.jalridor.pathfindertwo.database.model.character.CharacterInfo;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeapon;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeaponArmor;
import com.jalridor.pathfindertwo.types.CurrencyTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements AncestryDataListener so an ancestry picked on the first page can be passed through
 * sendData to the bio page.
 */
public class CharacterCreation extends AppCompatActivity implements AncestryClassCreationFragment.AncestryDataListener {
    /**
     * Starting purse in copper pieces: saveCharacter hands it to currencyToHighest with unit "cp"
     * and stores the result in the character's currency columns.
     */
    public int maxSpendingCash;

    public CharacterInfo characterInfo;
    public CharacterBio characterBio;

    /**
     * Equipment chosen for the new character; saveCharacter writes two rows per entry and then
     * empties the list.
     */
    public ArrayList<CharacterWeaponArmor> characterEquipment = new ArrayList<>();
    public ArrayList<CharacterWeaponArmor> equipmentArraylist = new ArrayList<>();

    /**
     * Static, so one map is shared by every instance of this activity.
     */
    public static HashMap<String, String> abilityModifiers = new HashMap<>();

    private ViewPager2 pager;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageButton finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any stored value other than "1", including "0" or an unknown string, falls through to
        // the light AppTheme. The theme must be set before setContentView inflates the layout.
        String theme = mPrefs.getStringPref(this, "pref_theme", "0");
        switch (theme) {
            default:
            case "0":
                setTheme(R.style.AppTheme);
                break;
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.character_creation_main);


        pager = findViewById(R.id.pager);
        ViewPagerFragmentAdapter pagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), getLifecycle());
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pager.setAdapter(pagerFragmentAdapter);
        // A limit of 4 with four pages keeps every page alive once created, so their fragments
        // stay reachable from the callbacks below.
        pager.setOffscreenPageLimit(4);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tab labels come from setTabTitle, whose cases follow the adapter's four page positions.
        new TabLayoutMediator(tabLayout, pager,
                (tabs, position) -> CharacterCreation.setTabTitle(tabs, position)
        ).attach();

        characterInfo = new CharacterInfo();
        characterBio = new CharacterBio();
        // A fresh, empty character and a purse of 1500 cp start each creation session.
        maxSpendingCash = 1500;

        nextButton = findViewById(R.id.nexButton);
        previousButton = findViewById(R.id.preButton);
        finishButton = findViewById(R.id.finButton);

        // Page 0 opens first, so only the next button is shown at start.
        previousButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);

        finishButton.setOnClickListener(this::onSaveClicked);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            // Ancestry, class, background (and a deity for clerics) must be chosen before leaving the first page.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                boolean nothingMissing = true;
                String tempError = "";

                if (characterInfo.getAncestryId() <= 0 && position > 0) {
                    nothingMissing = false;
                    tempError = getString(R.string.ancestry);
                }

                if (characterInfo.getClassId() <= 0 && position > 0) {
                    if (nothingMissing) {
                        nothingMissing = false;
                        tempError = getString(R.string.classes);
                    } else {
                        tempError += getString(R.string.comma_class);
                    }
                }

                if (characterInfo.getBackgroundId() <= 0 && position > 0) {
                    if (nothingMissing) {
                        nothingMissing = false;
                        tempError = getString(R.string.background_error);
                    } else {
                        tempError += getString(R.string.comma_background);
                    }
                }

                // The cleric test checks whether the lower-cased class name contains "cleric", so
                // any class whose name includes that word needs a deity.
                if (position > 0 && characterInfo.getClassData() != null && characterInfo.getClassData().getName().toLowerCase().contains("cleric") && characterInfo.getDeityId() <= 0) {
                    if (nothingMissing) {
                        tempError = getString(R.string.deity);
                    } else {
                        tempError += getString(R.string.comma_deity);
                    }
                }

                if (!tempError.equals("")) {
                    Toast.makeText(CharacterCreation.this, getString(R.string.please_select) + " " + tempError + " " + getString(R.string.first), Toast.LENGTH_SHORT).show();
                    // Snaps back to page 0 while anything is still missing, so later pages cannot
                    // be reached by swiping.
                    pager.setCurrentItem(0,true);
                }

                // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which
                // by default is the position, so "f1" finds the abilities page. Past that page,
                // showBackgroundDialog is called, and the user is returned to page 1 while
                // whichAbility is still null.
                if (position > 1 && tempError.equals("")) {
                    AbilityCreationFragment fragment = (AbilityCreationFragment) getSupportFragmentManager().findFragmentByTag("f1");
                    if (fragment != null) {
                        fragment.showBackgroundDialog();

                        if (fragment.whichAbility == null) {
                            pager.setCurrentItem(1,false);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        nextButton.setVisibility(View.VISIBLE);
                        previousButton.setVisibility(View.GONE);
                        finishButton.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        nextButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                        previousButton.setVisibility(View.VISIBLE);
                        finishButton.setVisibility(View.GONE);
                        break;
                    case 3:
                        nextButton.setVisibility(View.GONE);
                        finishButton.setVisibility(View.VISIBLE);
                        previousButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        nextButton.setVisibility(View.VISIBLE);
                        previousButton.setVisibility(View.VISIBLE);
                        finishButton.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Turns a copper amount into text such as "15 A 3 B", with each currency name in
     * CurrencyTypes.currencyList order and only those present in the map returned by
     * currencyToHighest. If that map holds no listed currency, the result stays "Free".
     */
    private String formatCurrency(int startingCurrency) {
        HashMap<String, Integer> currency;
        String currencyString = "Free";
        boolean first = true;
        currency = Calculations.currencyToHighest(startingCurrency, "cp");
        for (String s : CurrencyTypes.currencyList) {
            if (currency.get(s) != null) {
                if (first) {
                    currencyString = currency.get(s) + " " + s;
                    first = false;
                } else {
                    currencyString += " " + currency.get(s) + " " + s;
                }
            }
        }
        return currencyString;
    }

    /**
     * Handles the three buttons of the exit dialog. Save may still leave the user here, because
     * saveCharacter returns early with a toast when ancestry or class is missing. Quit finishes
     * without writing anything.
     */
    private void onExitDialogClick(DialogInterface dialog, int option) {
        switch (option) {
            case DialogInterface.BUTTON_POSITIVE: // Save
                saveCharacter();
                break;
            case DialogInterface.BUTTON_NEUTRAL: // Cancel
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE: // Quit
                finish();
        }
    }

    /**
     * Positions outside 0 to 3 leave the tab unlabeled.
     */
    private static void setTabTitle(TabLayout.Tab tabs, int position) {
        switch (position) {
            case 0:
                tabs.setText("Character");
                break;
            case 1:
                tabs.setText("Abilities");
                break;
            case 2:
                tabs.setText("Bio");
                break;
            case 3:
                tabs.setText("Equipment");
                break;
        }
    }

    /**
     * Takes a View so it can act as a click handler, and builds the dialog on that view's context.
     */
    public void exitFragments(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                .setMessage(R.string.save_and_quit)
                .setPositiveButton(R.string.save, this::onExitDialogClick)
                .setNegativeButton(R.string.quit, this::onExitDialogClick)
                .setNeutralButton(R.string.cancel, this::onExitDialogClick);

        builder.show();
    }

    /**
     * Moves one page without the page-0 guard, but onPageScrolled still runs its checks on the new
     * position.
     */
    public void previousFragment(View view) {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    public void nextFragment(View view) {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    private void onSaveClicked(View view) {
        saveCharacter();
    }

    /**
     * Reuses a single ContentValues for every insert and clears it between tables, so columns
     * meant for one table never reach the next insert.
     */
    private void saveCharacter() {
        GlobalHandler handler = new GlobalHandler();
        ContentValues values = new ContentValues();

        // Only ancestry and class are required here. Background and deity ids are stored as they
        // are.
        if (characterInfo.getAncestryId() <= 0 || characterInfo.getClassId() <= 0) {
            Toast.makeText(this, "Character Class and Ancestry are required before saving.", Toast.LENGTH_SHORT).show();
            return;
        }

        values.put("ancestry_id", characterInfo.getAncestryId());
        values.put("exp", 0);
        values.put("level", 1);
        values.put("deity_id", characterInfo.getDeityId());
        values.put("name", characterInfo.getName());
        // The Con modifier is used both for starting HP and as the fortitude value, so it is
        // computed once. HP for level 1 uses the class hit points plus the ancestry HP as the
        // base.
        int conMod = Calculations.getModStatistic(characterInfo.getCon());
        values.put("current_hp", Calculations.getHealthStat(conMod, 1, characterInfo.getClassData().getHitPointsInt() + characterInfo.getAncestry().getHp()));
        values.put("temp_hp", 0);
        values.put("str", characterInfo.getStr());
        values.put("dex", characterInfo.getDex());
        values.put("con", characterInfo.getCon());
        values.put("int", characterInfo.getIntel());
        values.put("wis", characterInfo.getWis());
        values.put("cha", characterInfo.getCha());

        // Splits the 1500 cp purse into the listed currencies and stores each one present under a
        // column named after that currency.
        HashMap<String, Integer> currency
                = Calculations.currencyToHighest(maxSpendingCash, "cp");
        for (String s : CurrencyTypes.currencyList) {
            if (currency.get(s) != null) {
                values.put(s, currency.get(s));
            }
        }

        values.put("perception", Calculations.getModStatistic(characterInfo.getWis()));
        values.put("initiative", Calculations.getModStatistic(characterInfo.getDex()));
        values.put("proficiency", 3);
        values.put("hero_points", 1);
        values.put("cha", characterInfo.getCha());
        values.put("initiative", Calculations.getModStatistic(characterInfo.getDex()));
        values.put("reflex", Calculations.getModStatistic(characterInfo.getDex()));
        values.put("fortitude", conMod);
        // AC is 10 plus the Dex modifier, so a modifier of 2 stores 12.
        values.put("ac", 10 + Calculations.getModStatistic(characterInfo.getDex()));
        values.put("will", Calculations.getModStatistic(characterInfo.getWis()));
        values.put("alignment", characterInfo.getAlignment());
        values.put("background_id", characterInfo.getBackgroundId());

        // The new row id links every row inserted below to this character.
        int CharacterId = (int) handler.insert("characters", values);

        values.clear();
        values.put("class_id", characterInfo.getClassData().getId());
        values.put("character_id", CharacterId);
        values.put("level", 1);
        // The class row stores the class's own hit points, without the ancestry HP or Con modifier
        // added for current_hp.
        values.put("hp", characterInfo.getClassData().getHitPointsInt());
        handler.insert("character_classes", values);

        values.clear();
        values.put("character_id", CharacterId);
        values.put("speed", characterBio.getSpeed());
        values.put("age", characterBio.getAge());
        values.put("ht", characterBio.getHt());
        values.put("wt", characterBio.getWt());

        // Takes the attacks-and-defenses part of the class's HTML text and strips its tags with
        // Html.fromHtml. If the pattern does not match, an empty string is stored.
        String classHTML = attackDefenseRegex(characterInfo.getClassData().getFullText());
        String tempText = Html.fromHtml(classHTML).toString();

        values.put("tool_proficiency", tempText);
        handler.insert("character_bios", values);

        // Each weapon or armor gets one row in its own table and a matching character_items row,
        // with the cost formatted as currency text.
        for (CharacterWeaponArmor equipment : characterEquipment) {
            values.clear();
            values.put("character_id", CharacterId);

            if (equipment.isWeapon()) {
                CharacterWeapon dataWeapon = (CharacterWeapon) equipment.getArmorOrWeapon();
                values.put("equipment_id", dataWeapon.getId());
                values.put("type", dataWeapon.getType());
                values.put("name", dataWeapon.getName());
                values.put("damagetxt", dataWeapon.getDamage());
                values.put("weight", dataWeapon.getWeight());
                values.put("amount", dataWeapon.getAmount());
                handler.insert("character_weapons", values);

                values.clear();
                values.put("name", dataWeapon.getName());
                values.put("amount", dataWeapon.getAmount());
                values.put("gp", formatCurrency(dataWeapon.getCost()));
                values.put("weight", dataWeapon.getWeight());
                values.put("character_id", CharacterId);
                values.put("item_id", dataWeapon.getId());
                handler.insert("character_items", values);
            } else {
                CharacterArmor dataArmor = (CharacterArmor) equipment.getArmorOrWeapon();
                values.put("equipment_id", dataArmor.getId());
                values.put("type", dataArmor.getType());
                values.put("armortxt", dataArmor.getArmor());
                values.put("max_dex", dataArmor.getMaxDex());
                values.put("amount", dataArmor.getAmount());
                values.put("name", dataArmor.getName());
                handler.insert("character_armors", values);

                values.clear();
                values.put("name", dataArmor.getName());
                values.put("amount", dataArmor.getAmount());
                values.put("gp", formatCurrency(dataArmor.getCost()));
                values.put("weight", dataArmor.getWeight());
                values.put("character_id", CharacterId);
                values.put("item_id", dataArmor.getId());
                handler.insert("character_items", values);
            }
        }

        // Empties the list so these items are not carried into any later save, before handing off
        // to CharacterEdit.
        characterEquipment.clear();

        Intent intent = new Intent(CharacterCreation.this, CharacterEdit.class);
        // The id is passed as a String extra under "characterId".
        intent.putExtra("characterId", String.valueOf(CharacterId));
        startActivity(intent);
        CharacterCreation.this.finish();
    }

    /**
     * Returns capture group 2: everything after the "Attacks" h2 heading up to the last "<h1" that
     * the greedy match can reach. MULTILINE only changes ^ and $, so the dot still stops at line
     * breaks, and the heading, text and "<h1" must share one line for find to match. If there is
     * no match, it returns an empty string.
     */
    public String attackDefenseRegex(String text) {
        String regexData = "";
        Pattern classRegex = Pattern.compile("(<h2 class=\"title\">Attacks.*?</h2>)(.*)<h1", Pattern.MULTILINE);
        Matcher regexMatcher = classRegex.matcher(text);
        if (regexMatcher.find()) {
            regexData = regexMatcher.group(2);
        }

        return regexData;
    }

    @Override
    public void sendData(Ancestry ancestry) {
        BioCreationFragment bioCreationFragment = ((ViewPagerFragmentAdapter) pager.getAdapter()).bioInstance;
        if (bioCreationFragment != null) {
            bioCreationFragment.displayReceivedData(ancestry);
        }
    }

    /**
     * Creates the four wizard pages and keeps the first three in public fields so the activity can
     * reach them. A recreated page replaces the stored reference.
     */
    public static class ViewPagerFragmentAdapter extends FragmentStateAdapter {
        public AncestryClassCreationFragment ancestryInstance;
        public AbilityCreationFragment abilityInstance;
        public BioCreationFragment bioInstance;

        public ViewPagerFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                default:
                    return null;
                case 0:
                    ancestryInstance = AncestryClassCreationFragment.instance();
                    return ancestryInstance;
                case 1:
                    abilityInstance = AbilityCreationFragment.instance();
                    return abilityInstance;
                case 2:
                    bioInstance = BioCreationFragment.instance();
                    return bioInstance;
                case 3:
                    return EquipmentCreationFragment.instance();
            }
        }

        @Override
        public int getItemCount() {
            // This count must agree with setTabTitle, the cases in onPageSelected and
            // createFragment. Page 3 is the last one and shows the finish button.
            return 4;
        }
    }
}

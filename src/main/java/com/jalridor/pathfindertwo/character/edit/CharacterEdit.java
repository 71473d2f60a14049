/*
 * Runs a seven-page editor for one character. A ViewPager2 adapter loads each page's data from the
 * character database the first time that page is created, keeps it in fields of this activity
 * (some of them static), and returns the matching fragment. onCreate sets the theme, clears the
 * cached data, reads the character id from the launching intent, and wires up the tabs, the
 * conditions strip and a draggable button that opens battle mode. The options menu opens battle
 * mode, deletes the character after a confirmation, shares an exported JSON file, or opens the
 * dice roller. Both database handlers must exist before createFragment runs, because every page
 * load goes through them.
 */
package com.jalridor.pathfindertwo.character.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.ConditionsAdapter;
import com.jalridor.pathfindertwo.character.BattleModeActivity;
import com.jalridor.pathfindertwo.content.ExportHelper;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.CharactersHandler;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.Ancestry;
import com.jalridor.pathfindertwo.database.model.Background;
import com.jalridor.pathfindertwo.database.model.Condition;
import com.jalridor.pathfindertwo.database.model.Deity;
import com.jalridor.pathfindertwo.database.model.character.CharacterArmor;
import com.jalridor.pathfindertwo.database.model.character.CharacterBio;
import com.jalridor.pathfindertwo.database.model.character.CharacterFeat;
import com.jalridor.pathfindertwo.database.model.character.CharacterInfo;
import com.jalridor.pathfindertwo.database.model.character.CharacterItem;
import com.jalridor.pathfindertwo.database.model.character.CharacterSkill;
import com.jalridor.pathfindertwo.database.model.character.CharacterSpell;
import com.jalridor.pathfindertwo.database.model.character.CharacterSpellInfo;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeapon;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeaponArmor;
import com.jalridor.pathfindertwo.dmtools.RollDiceActivity;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.ModelTypes;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacterEdit extends AppCompatActivity {
    /**
     * The action bar, kept so the page 0 loader can set the title to the character's name once it
     * has been read.
     */
    public ActionBar ab;
    private GlobalHandler globalHandler;
    /**
     * Stays 0 unless the intent carries a parsable "characterId" string. Page 3 treats 0 as a new
     * character with no spell info to load.
     */
    public int characterId = 0;
    private CharactersHandler charactersHandler;
    /**
     * Static, so it outlives this instance and other classes can reach it. onCreate nulls it, so a
     * new activity reloads it rather than showing a previous character.
     */
    public static CharacterInfo characterInfo;
    public CharacterBio characterBio;
    public static ArrayList<CharacterSpell> characterSpells;
    public ConditionsAdapter conditionsAdapter;
    public RecyclerView recycleCondition;
    public ArrayList<Condition> characterConditions;
    public ArrayList<CharacterFeat> characterFeats;
    public ArrayList<CharacterItem> characterItems;
    public ArrayList<CharacterSkill> characterSkills;
    public CharacterSpellInfo characterSpellsInfo;
    /**
     * Static and not cleared in onCreate. Only the page 1 loader assigns it, and it does so
     * together with characterWeaponArmors.
     */
    public static ArrayList<CharacterWeapon> characterWeapons;
    /**
     * Holds the weapons (flag true) and armors (flag false) in one list. It is static and is
     * rebuilt whenever it is null or empty.
     */
    public static ArrayList<CharacterWeaponArmor> characterWeaponArmors;
    
    /**
     * The start position of the current gesture in raw screen coordinates. onDragTouch measures
     * movement against this point.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * The gap between the view's position and the finger, kept so the button moves with the finger
     * without jumping to it.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * The movement allowance for one gesture. ACTION_DOWN resets it to 100, so the starting value
     * of 10 only matters if a move arrives before any down.
     */
    private float dragDistance = 10;

    /**
     * Serves the seven tabs in a fixed order: info, equipment, items, spells, skills, feats, bio.
     * Each case loads its data only if the cached field is still empty, so recreating a page
     * reuses what is already in memory.
     */
    public class CharacterViewPagerAdapter extends FragmentStateAdapter {

        private int currentPosition;

        public CharacterViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Records the last page that was built. Because of the offscreen limit, this can be a
            // neighbour of the visible page rather than the visible page itself.
            this.currentPosition = position;
            switch (position) {
                case 0:
                    // Loads the base row, then resolves the ancestry. The background and deity are
                    // resolved only when their ids are positive, so an id of 0 leaves them unset.
                    if (characterInfo == null) {
                        characterInfo = new CharacterInfo(charactersHandler.loadCharacter(characterId,
                                "characters", DbColumnTypes.CHARACTER_INFO_COLUMNS));
                        characterInfo.setAncestry(new Ancestry(globalHandler.getHashMap("ancestries",
                                characterInfo.getAncestryId(), DbColumnTypes.baseSpinnerAncestry)));
                        if (characterInfo.getBackgroundId() > 0) {
                            characterInfo.setBackground(new Background(globalHandler.getHashMap("backgrounds",
                                    characterInfo.getBackgroundId(), DbColumnTypes.spinnerBase)));
                        }
                        if (ab != null) {
                            ab.setTitle(characterInfo.getName());
                        }
                        if (characterInfo.getDeityId() > 0) {
                            characterInfo.setDeity(new Deity(globalHandler.getHashMap("deities",
                                    characterInfo.getDeityId(), DbColumnTypes.spinnerBase)));

                        }
                        // The conditions list is filled here only as part of the first info load.
                        // The strip built in onCreate reads its conditions separately.
                        if (characterConditions == null) {
                            characterConditions = charactersHandler.getCharacterConditions(characterId);
                        }
                    }
                    return CharacterInfoFragment.Instance();
                case 1:
                    // An empty list counts as not loaded, so a character with no weapons or armor
                    // queries the database again each time this page is created.
                    if ((characterWeaponArmors == null) || (characterWeaponArmors.size() == 0)) {
                        characterWeaponArmors = new ArrayList<>();
                        characterWeapons = charactersHandler.loadCharacterArrayList(characterId,
                                "character_weapons", DbColumnTypes.CHARACTER_WEAPON_COLUMNS, ModelTypes.CHARACTER_WEAPONS);
                        for (CharacterWeapon weapon: characterWeapons) {
                            characterWeaponArmors.add(new CharacterWeaponArmor(weapon, true));
                        }
                        ArrayList<CharacterArmor> characterArmors = charactersHandler.loadCharacterArrayList(characterId,
                                "character_armors", DbColumnTypes.CHARACTER_ARMOR_COLUMNS, ModelTypes.CHARACTER_ARMORS);
                        for (CharacterArmor armor: characterArmors) {
                            characterWeaponArmors.add(new CharacterWeaponArmor(armor, false));
                        }
                    }
                    return CharacterEquipmentFragment.Instance();
                case 2:
                    if (characterItems == null) {
                        characterItems = charactersHandler.loadCharacterArrayList(characterId,
                                "character_items", DbColumnTypes.CHARACTER_ITEMS_COLUMNS, ModelTypes.CHARACTER_ITEMS);
                    }
                    return CharacterItemsFragment.Instance();
                case 3:
                    if (characterSpells == null) {
                        characterSpells = charactersHandler.loadCharacterArrayList(characterId,
                                "character_spells", DbColumnTypes.CHARACTER_SPELLS_COLUMNS, ModelTypes.CHARACTER_SPELLS);
                    }
                    // Spell info stays null for an unsaved character (id 0), so the spells page
                    // must cope with a null value.
                    if (characterSpellsInfo == null) {
                        // only load if not a new character!
                        if (characterId > 0) {
                            characterSpellsInfo = new CharacterSpellInfo(
                                    charactersHandler.loadSpellsInfo(characterId, DbColumnTypes.characterSpellsPerDayColumns));
                        }
                    }

                    return CharacterSpellsFragment.Instance();
                case 4:
                    if (characterSkills == null) {
                        characterSkills = charactersHandler.loadCharacterArrayList(characterId,
                                "character_skills", DbColumnTypes.CHARACTER_SKILLS_COLUMNS, ModelTypes.CHARACTER_SKILLS);
                    }
                    return CharacterSkillsFragment.Instance();
                case 5:
                    if (characterFeats == null) {
                        characterFeats = charactersHandler.loadCharacterArrayList(characterId,
                                "character_feats", DbColumnTypes.CHARACTER_FEATS_COLUMNS, ModelTypes.CHARACTER_FEATS);
                    }
                    return CharacterFeatsFragment.Instance();
                case 6:
                    if (characterBio == null) {
                        characterBio = new CharacterBio(charactersHandler.loadCharacter(
                                characterId, "character_bios", DbColumnTypes.CHARACTER_BIO_COLUMNS));
                    }
                    return CharacterBioFragment.Instance();
            }

            // Reached only for a position outside 0 to 6. getItemCount keeps the pager from asking
            // for one.
            return null;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        @Override
        public int getItemCount() {
            // Must match the lengths of the title and icon arrays in onCreate, which have seven
            // entries each, because setTabTextAndIcon indexes them by position.
            return 7;
        }
    }

    /**
     * Checks in a way that depends on the API level. Below M it always returns true, and from
     * O_MR1 on it returns the system setting. In between, when the setting reports false, it tries
     * to add and remove an invisible overlay view.
     */
    public static boolean canDrawOverlays(Context context)
    {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M )
        {
            return true;
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O_MR1){
            return  Settings.canDrawOverlays(context);
        } else {
            if (Settings.canDrawOverlays(context)) return true;

            // Fall back to adding and removing a test overlay view.
            try {
                WindowManager mgr = (WindowManager) context.getSystemService(WINDOW_SERVICE);

                if (mgr == null) return false; //getSystemService might return null

                View viewToAdd = new View(context);
                // Creates a zero-size window that cannot take focus or touch, so the test cannot
                // be seen or interfere with input. The window type depends on whether the device
                // runs O or later.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        0,
                        0,
                        Build.VERSION.SDK_INT>=Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY:WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSPARENT);

                viewToAdd.setLayoutParams(params);

                mgr.addView(viewToAdd, params);

                mgr.removeView(viewToAdd);

                // Success means the window manager accepted the view. If it rejects the add, an
                // exception is caught and the method falls through to return false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_input_delete)
            .setTitle(R.string.delete)
            .setMessage(R.string.delete_character_str)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Deletes by the id of the static characterInfo, which is set only once page 0
                    // has been created. Going back afterwards leaves the editor for the removed
                    // character.
                    charactersHandler.deleteCharacter(characterInfo.getId());
                    onBackPressed();
                    dialog.dismiss();

                }

            })
            .setNegativeButton(R.string.no, null)
            .show();
    }

    private static void setTabTextAndIcon(String[] tabAttributesTitles, int[] tabAttributesIcons, TabLayout.Tab tab, int position) {
        tab.setText(tabAttributesTitles[position]);
        tab.setIcon(tabAttributesIcons[position]);
    }
    /**
     * Lets the floating button be dragged, and treats a short touch as a tap. Each move subtracts
     * the total distance from the start point, not the step since the last move. For example, a
     * move 30 px right and 40 px down costs 70, leaving 30. A second event at the same place costs
     * 70 again, leaving -40, so lifting then counts as a drag and does not launch battle mode.
     */
    private boolean onDragTouch(View v, MotionEvent event) {
        boolean result;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragDistance = 100;
                touchOffsetX = v.getX() - event.getRawX();
                touchOffsetY = v.getY() - event.getRawY();
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();

                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                dragDistance -= Math.abs(event.getRawX() -touchStartX) + Math.abs(event.getRawY() - touchStartY);
                v.setY(event.getRawY() + touchOffsetY);
                v.setX(event.getRawX() + touchOffsetX);

                result = true;
                break;
            case MotionEvent.ACTION_UP:
                // A positive allowance means the finger stayed close enough to count as a tap.
                // Battle mode gets the id as an int extra named "character_id".
                if (dragDistance > 0) {
                    Intent intent = new Intent(this, BattleModeActivity.class);
                    intent.putExtra("character_id", characterId);
                    startActivity(intent);
                }
                result = true;
                break;
            // Returning false for other actions, such as cancel, leaves them unhandled by this
            // listener.
            default:
                result = false;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Records that the user left through back before finishing. The home button and the delete
        // dialog also go through here, so they set the same preference.
        mPrefs.setBooleanPref(this, "character_edit_back", true);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference is stored as a string. "1" selects the dark theme, and any other value
        // falls back to the light one.
        String theme = mPrefs.getStringPref(this, "pref_theme", "0");
        switch (theme) {
            case "0":
                setTheme(R.style.AppTheme);
                break;
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
                break;
        }
        // Clears the cached page data, including the static fields shared across instances, so
        // each page reloads from the database for the character being opened.
        characterInfo = null;
        characterBio = null;
        characterSpells = null;
        characterConditions = null;
        characterFeats = null;
        characterItems = null;
        characterSkills = null;
        characterSpellsInfo = null;
        characterWeaponArmors = null;
        setContentView(R.layout.character_edit_main);
        Intent intent = getIntent();
        try {
            if (intent.hasExtra("characterId")) {
                // The id arrives as a string extra. A missing or non-numeric value leaves
                // characterId at 0, and the exception is discarded.
                characterId = Integer.parseInt(intent.getStringExtra("characterId"));
            }
        }
        catch (Exception ignored){

        }

        CharacterViewPagerAdapter viewPagerAdapter = new CharacterViewPagerAdapter(getSupportFragmentManager(), getLifecycle());

        ViewPager2 pager = findViewById(R.id.pager);
        pager.setAdapter(viewPagerAdapter);
        // Keeps the equipment page built next to the info page, so the shared weapon and armor
        // list that battle mode updates is loaded before battle mode can open.
        pager.setOffscreenPageLimit(1);
        String[] tabAttributesTitles = {"Info", "Equipment", "Items", "Spells", "Skills", "Feats", "Bio"};

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        int[] tabAttributesIcons = {R.drawable.ic_heart, R.drawable.ic_item, R.drawable.ic_treasure, R.drawable.ic_spell, R.drawable.ic_skill, R.drawable.ic_feat, R.drawable.ic_book_cover};
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, pager,
                (tab, position) -> setTabTextAndIcon(tabAttributesTitles, tabAttributesIcons, tab, position));
        mediator.attach();


        ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);


        }

        charactersHandler = new CharactersHandler();
        globalHandler = new GlobalHandler();
        // Pages restored after a recreation (e.g. rotation) skip createFragment, so their data
        // is loaded here the same way before their views are built.
        if (savedInstanceState != null) {
            // Calling createFragment only for its side effects. The fragments it returns are
            // thrown away, and only the cached fields it fills are kept.
            for (int i = 0; i < viewPagerAdapter.getItemCount(); i++) viewPagerAdapter.createFragment(i);
        }
        recycleCondition = findViewById(R.id.conditions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Reads the conditions straight from the database for the strip, independent of the
        // characterConditions field. The strip is hidden when the list is empty.
        ArrayList<Condition> conditions = charactersHandler.getCharacterConditions(characterId);
        recycleCondition.setLayoutManager(layoutManager);
        if (!conditions.isEmpty()) {
            recycleCondition.setVisibility(View.VISIBLE);
            conditionsAdapter = new ConditionsAdapter(conditions, this);

            recycleCondition.setAdapter(conditionsAdapter);
        } else {
            // No conditions
            recycleCondition.setVisibility(View.GONE);
        }
        // This is non-null here only if the restore loop above ran page 0. Otherwise the page 0
        // loader sets the title later through ab.
        if (characterInfo != null) {
            ab.setTitle(characterInfo.getName());
        }



        FloatingActionButton fab = findViewById(R.id.addbtn);
        // The drag-to-open button is offered only above KitKat. On KitKat and older it is hidden,
        // and battle mode is still available from the menu.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            fab.setOnTouchListener((v, event) -> CharacterEdit.this.onDragTouch(v, event));
        } else {
            fab.setVisibility(View.GONE);
        }

        View loadingView = findViewById(R.id.loadingCharacter);
        // Loading is treated as finished once the layout is wired, although page data is loaded
        // later as pages are created.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.character_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Cases that break fall through to return true. Only unknown ids reach the superclass.
        switch (item.getItemId()) {
            case R.id.battlemode:
                intent = new Intent(this, BattleModeActivity.class);
                intent.putExtra("character_id", characterId);
                startActivity(intent);
                return true;
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.export:
                File tmpFile = null;
                GlobalHandler globalHandler = new GlobalHandler();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Sends the character's data under the key "characters". With the org.json
                    // put, a null value removes the key, so the object is empty only in that case
                    // and no file is written.
                    jsonObject.put("characters", globalHandler.getAllCharacterData(characterId, new JSONArray()));

                    if (jsonObject.length() > 0) {
                        tmpFile = new ExportHelper().createJsonFile(this, jsonObject);
                    }

                    if (tmpFile != null) {
                        // Exposes the temporary file through the app's FileProvider authority,
                        // which is read from a string resource. The receiving app then gets a
                        // content URI instead of a file path.
                        Uri fileUri = FileProvider.getUriForFile(
                                this,
                                getString(R.string.content_provider),// FILEPROVIDER
                                tmpFile);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pathfinder_two_content));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.extra_text_first_half)
                                + " characters " + getString(R.string.extra_text_second_half));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        // Filter on available programs to cast this to.
                        this.startActivity(Intent.createChooser(shareIntent, getString(R.string.share_content)));
                    }
                } catch (JSONException e) {
                    // A JSON failure is only logged. The item is still reported as handled, and
                    // nothing is shared.
                    e.printStackTrace();
                }
                return true;
            case R.id.print:
                break;
            case R.id.rolldice:
                // Sets a flag before opening the dice roller. This class only writes it and never
                // reads it back.
                mPrefs.setBooleanPref(this, "destroy_popout", true);
                intent = new Intent();
                intent.setClass(this, RollDiceActivity.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                onBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Answers request code 112 with a toast telling the user whether writing to storage
            // was granted. The request itself is not made in this class.
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.can_export_now, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(this, R.string.not_allowed_to_write_storage, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onStop() {
        // Only calls the superclass. The cached character data stays in memory while the activity
        // is stopped.
        super.onStop();
    }
}

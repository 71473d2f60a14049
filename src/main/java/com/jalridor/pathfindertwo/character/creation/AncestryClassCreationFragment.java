package com.jalridor.pathfindertwo.character.creation;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.Calculations;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.handlers.SpinnersHandler;
import com.jalridor.pathfindertwo.database.model.Ancestry;
import com.jalridor.pathfindertwo.database.model.Background;
import com.jalridor.pathfindertwo.database.model.ClassData;
import com.jalridor.pathfindertwo.database.model.Deity;
import com.jalridor.pathfindertwo.database.model.Equipment;
import com.jalridor.pathfindertwo.database.model.character.CharacterArmor;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeapon;
import com.jalridor.pathfindertwo.database.model.character.CharacterWeaponArmor;
import com.jalridor.pathfindertwo.types.DbColumnTypes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Character step of character creation. The spinners pick ancestry, class, background and, for a
 * cleric, a deity; every choice goes straight into characterInfo, where CharacterCreation checks
 * it before the user may leave this page. Each spinner starts with a "Select one" entry with id 0,
 * which counts as nothing chosen.
 */
public class AncestryClassCreationFragment extends Fragment {

    /**
     * Implemented by the host activity, which passes the chosen ancestry on to the bio page.
     */
    public interface AncestryDataListener {
        void sendData(Ancestry ancestry);
    }

    /**
     * Name of the placeholder entry; AbilityCreationFragment ignores an ancestry named like this.
     */
    private static final String SELECT_ONE = "Select one";

    private CharacterCreation characterCreation;
    private AncestryDataListener ancestryDataListener;
    private LinearLayout deityLayout;

    public static AncestryClassCreationFragment instance() {
        return new AncestryClassCreationFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The hosting activity must implement AncestryDataListener, or this cast fails.
        ancestryDataListener = (AncestryDataListener) context;
    }

    private static <T> void fillSpinner(Spinner spinner, ArrayList<T> values) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(spinner.getContext(),
                android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * A real ancestry (id above 0) goes to the bio page, and its boosts and flaws to the ability
     * page, which applies them when it is shown next.
     */
    private void onAncestrySelected(Ancestry ancestry) {
        characterCreation.characterInfo.setAncestry(ancestry);
        characterCreation.characterInfo.setAncestryId(ancestry.getId());

        if (ancestry.getId() > 0) {
            ancestryDataListener.sendData(ancestry);

            ViewPager2 pager = characterCreation.findViewById(R.id.pager);
            AbilityCreationFragment abilityFragment = ((CharacterCreation.ViewPagerFragmentAdapter) pager.getAdapter()).abilityInstance;
            if (abilityFragment != null) {
                abilityFragment.updateAbilities(ancestry.getAbilityBoost(), ancestry.getAbilityFlaws());
            }
        }
    }

    /**
     * The deity choice is shown only for a class whose name contains "cleric", the same test
     * CharacterCreation uses to require a deity.
     */
    private void onClassSelected(ClassData classData) {
        characterCreation.characterInfo.setClassData(classData);
        characterCreation.characterInfo.setClassId(classData.getId());

        if (classData.getName().toLowerCase().contains("cleric")) {
            deityLayout.setVisibility(View.VISIBLE);
        } else {
            deityLayout.setVisibility(View.GONE);
        }
    }

    private void onBackgroundSelected(Background background) {
        characterCreation.characterInfo.setBackground(background);
        characterCreation.characterInfo.setBackgroundId(background.getId());
    }

    private void onDeitySelected(Deity deity) {
        characterCreation.characterInfo.setDeity(deity);
        characterCreation.characterInfo.setDeityId(deity.getId());
    }

    /**
     * Fills the equipment page's catalogue with every weapon and armor, priced in copper. The keys
     * are the ones CharacterWeapon and CharacterArmor read; the id is the equipments id.
     */
    private void loadEquipmentCatalogue() {
        GlobalHandler globalHandler = new GlobalHandler();
        for (String type : new String[]{"Weapons", "Armor"}) {
            boolean weapon = type.equals("Weapons");
            for (Equipment equipment : globalHandler.getEquipmentArray(DbColumnTypes.equipmentCharacterCreation, type)) {
                HashMap<String, String> values = new HashMap<>();
                values.put("id", String.valueOf(equipment.getId()));
                values.put("name", equipment.getName());
                values.put("bulk", equipment.getBulk());
                values.put("cost", String.valueOf(Calculations.currencyToLowest(equipment.getPrice(), equipment.getCurrency())));
                values.put("damage", String.valueOf(equipment.getDamage()));
                values.put("armor", String.valueOf(equipment.getAc()));
                values.put("max_dex", String.valueOf(equipment.getDexCap()));
                characterCreation.equipmentArraylist.add(new CharacterWeaponArmor(
                        weapon ? new CharacterWeapon(values) : new CharacterArmor(values), weapon));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must be CharacterCreation, or this cast fails.
        characterCreation = (CharacterCreation) getActivity();
        LinearLayout ancestryView = (LinearLayout) inflater.inflate(R.layout.character_creation_ancestry, container, false);

        EditText nameEdit = ancestryView.findViewById(R.id.editCharactername);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                characterCreation.characterInfo.setName(String.valueOf(s));
            }
        });

        deityLayout = ancestryView.findViewById(R.id.deityLayout);
        deityLayout.setVisibility(View.GONE);

        SpinnersHandler spinnersHandler = new SpinnersHandler();

        // speed goes to the bio page; ability_boosts and ability_flaws to the ability page.
        ArrayList<Ancestry> ancestries = spinnersHandler.getAncestries(
                new String[]{"id", "name", "full_text", "hp", "speed", "ability_boosts", "ability_flaws"});
        ancestries.add(0, new Ancestry(0, "", SELECT_ONE, ""));
        final Spinner ancestrySpinner = ancestryView.findViewById(R.id.spinnerAncestry);
        fillSpinner(ancestrySpinner, ancestries);
        // Fires once for the initial selection as well, which sets the placeholder.
        ancestrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onAncestrySelected((Ancestry) ancestrySpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayList<ClassData> classes = spinnersHandler.getClasses();
        classes.add(0, new ClassData(0, "", SELECT_ONE, 0));
        final Spinner classSpinner = ancestryView.findViewById(R.id.spinnerClass);
        fillSpinner(classSpinner, classes);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onClassSelected((ClassData) classSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // ability1 and ability2 are the two choices of the ability page's background dialog.
        ArrayList<Background> backgrounds = spinnersHandler.getBackgrounds(
                new String[]{"id", "name", "full_text", "ability1", "ability2"});
        backgrounds.add(0, new Background(0, "", SELECT_ONE, null, null));
        final Spinner backgroundSpinner = ancestryView.findViewById(R.id.spinnerBackground);
        fillSpinner(backgroundSpinner, backgrounds);
        backgroundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onBackgroundSelected((Background) backgroundSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayList<Deity> deities = spinnersHandler.getDeities(DbColumnTypes.spinnerBase);
        deities.add(0, new Deity(0, SELECT_ONE));
        final Spinner deitySpinner = ancestryView.findViewById(R.id.spinnerDeity);
        fillSpinner(deitySpinner, deities);
        deitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onDeitySelected((Deity) deitySpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        loadEquipmentCatalogue();

        return ancestryView;
    }
}

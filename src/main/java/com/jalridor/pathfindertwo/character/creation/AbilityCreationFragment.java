/*
 * Lets the user spend ability boosts during character creation and keeps the shown scores,
 * modifier texts and totals in step with characterInfo on the host CharacterCreation activity.
 * Each of the six rows holds a base score, a modifier text taken from the static
 * CharacterCreation.abilityModifiers map, and a total. Plus and minus clicks go through
 * changeBoost, which moves the score by 2 for each spendable point and then recomputes every total
 * through applyTotals. The spendable count lives only as text in a TextView and is parsed again on
 * each click. When the points reach zero, showBackgroundDialog offers the background choice; its
 * dismiss handler folds the current totals into the base scores, applies the chosen +2 and grants
 * four new points.
 */
package com.jalridor.pathfindertwo.character.creation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.types.AbilityTypes;

import java.util.HashMap;

/**
 * Ability step of character creation. Each ability can take +2 boosts bought from the spendable
 * points. When the points run out, the user picks one of the background's two abilities. Ancestry
 * boosts and flaws arrive as modifier text through CharacterCreation.abilityModifiers.
 */
public class AbilityCreationFragment extends Fragment {

    /**
     * Host activity, cast from getActivity in onCreateView. Every method that reads characterInfo
     * or builds dialogs depends on it, so those methods only work once the view has been created.
     */
    private CharacterCreation characterCreation;

    /**
     * Each score view carries its ability index as a tag set in onCreateView, which sumTotal,
     * updateButtonState and the click listeners read back. spendablePoints and the score and total
     * views hold numbers as text, so every calculation parses them again, and non-numeric text
     * makes sumTotal throw.
     */
    private TextView strScore, chaScore, intScore, conScore, wisScore, dexScore, totalStr, totalCha, totalInt, totalDex,
            totalCon, totalWis, strMod, chaMod, intMod, dexMod, conMod, wisMod, spendablePoints, specialScore;
    /**
     * Each minus and plus button sits in the same row layout as its score view. The listeners rely
     * on the row order minus at child 1, score at child 2 and plus at child 3, so that order must
     * be kept.
     */
    private Button strMinusButton, intMinusButton, conMinusButton, wisMinusButton,
            chaMinusButton, dexMinusButton, strPlusButton, intPlusButton, conPlusButton, wisPlusButton,
            chaPlusButton, dexPlusButton;

    // Ability index (0 str, 1 con, 2 cha, 3 int, 4 wis, 5 dex) -> number of boosts applied
    private HashMap<Integer, Integer> boostCounts = new HashMap<>();
    /**
     * Holds the background ability picked in backgroundDialog, or null while no choice has been
     * made. While it is null, showBackgroundDialog can prompt and a boosted row keeps its plus
     * button. Once it is set, the prompt no longer appears, and the listeners hide a boosted row's
     * plus button after a click.
     */
    public String whichAbility = null;

    /**
     * A plusminus of MIN removes one boost (score -2, points +1); any other value adds one (score
     * +2, points -1). Example: score "10", points "4", plus gives 12 and 3. The key which must
     * already be in boostCounts, because the stored count is unboxed.
     */
    private void changeBoost(int which, TextView score, Integer plusminus) {
        // If the score text fails to parse, both values stay 0. If only the points text fails,
        // points stays 0 and the parsed score is kept.
        int abilityscore = 0, points = 0;
        try {
            abilityscore = Integer.parseInt(String.valueOf(score.getText()));
            points = Integer.parseInt(String.valueOf(spendablePoints.getText()));
        } catch (Exception ignored) {
        }
        if (plusminus == AbilityTypes.MIN) {
            abilityscore -= 2;
            points++;
            boostCounts.put(which, boostCounts.get(which) - 1);
        } else {
            abilityscore += 2;
            points--;
            boostCounts.put(which, boostCounts.get(which) + 1);
        }
        // The base score goes to characterInfo here, but applyTotals below overwrites every
        // ability with score plus modifier, so characterInfo ends up holding the total.
        setCharacterAbility(which, abilityscore);
        score.setText(String.valueOf(abilityscore));
        spendablePoints.setText(String.valueOf(points));

        // Runs before the calling listener adjusts its own row, so the listener's choice for the
        // clicked row's buttons wins over what this method sets.
        updatePlusButtons(points);

        // Recomputes all six totals, not just this row, and writes all of them to characterInfo.
        applyTotals();
    }

    public static AbilityCreationFragment instance() {
        return new AbilityCreationFragment();
    }

    /**
     * At zero points every plus button is hidden and the background prompt is offered. Otherwise
     * only rows with no boosts get their plus button shown, and boosted rows keep their current
     * visibility. Example: with 2 points and STR boosted once, strPlusButton is left as it was,
     * and the plus button of each row still at zero boosts is shown.
     */
    private void updatePlusButtons(int points) {
        if (points == 0) {
            // showBackgroundDialog does nothing once whichAbility is set, so this only prompts
            // before the background choice.
            showBackgroundDialog();
            strPlusButton.setVisibility(View.INVISIBLE);
            dexPlusButton.setVisibility(View.INVISIBLE);
            intPlusButton.setVisibility(View.INVISIBLE);
            conPlusButton.setVisibility(View.INVISIBLE);
            chaPlusButton.setVisibility(View.INVISIBLE);
            wisPlusButton.setVisibility(View.INVISIBLE);
        } else {
            if (boostCounts.get(AbilityTypes.STR) == 0) strPlusButton.setVisibility(View.VISIBLE);
            if (boostCounts.get(AbilityTypes.DEX) == 0) dexPlusButton.setVisibility(View.VISIBLE);
            if (boostCounts.get(AbilityTypes.INT) == 0) intPlusButton.setVisibility(View.VISIBLE);
            if (boostCounts.get(AbilityTypes.CON) == 0) conPlusButton.setVisibility(View.VISIBLE);
            if (boostCounts.get(AbilityTypes.CHA) == 0) chaPlusButton.setVisibility(View.VISIBLE);
            if (boostCounts.get(AbilityTypes.WIS) == 0) wisPlusButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * boost true writes "+2" and false writes "-2". Names are matched trimmed and
     * case-insensitively, and unknown entries are skipped. A later entry for the same ability
     * overwrites an earlier one. "extra" holds the number of free boosts as text.
     */
    private void putAbilityBoosts(String[] abilities, boolean boost) {
        String plusminus = boost ? "+2" : "-2";

        for (String s : abilities) {
            if (s.trim().equalsIgnoreCase("strength")) {
                CharacterCreation.abilityModifiers.put("strength", plusminus);
            } else if (s.trim().equalsIgnoreCase("constitution")) {
                CharacterCreation.abilityModifiers.put("constitution", plusminus);
            } else if (s.trim().equalsIgnoreCase("intelligence")) {
                CharacterCreation.abilityModifiers.put("intelligence", plusminus);
            } else if (s.trim().equalsIgnoreCase("wisdom")) {
                CharacterCreation.abilityModifiers.put("wisdom", plusminus);
            } else if (s.trim().equalsIgnoreCase("charisma")) {
                CharacterCreation.abilityModifiers.put("charisma", plusminus);
            } else if (s.trim().equalsIgnoreCase("dexterity")) {
                CharacterCreation.abilityModifiers.put("dexterity", plusminus);
            } else if (s.trim().equalsIgnoreCase("two free ability boosts")) {
                // The counts "2" and "1" are stored under "extra". restoreFromData later turns
                // that value into the spendable point text, replacing the current count rather
                // than adding to it.
                CharacterCreation.abilityModifiers.put("extra", "2");
            } else if (s.trim().equalsIgnoreCase("free")) {
                CharacterCreation.abilityModifiers.put("extra", "1");
            }
        }
    }

    /**
     * Maps an ability index to the matching characterInfo setter. An index outside the six
     * constants writes nothing.
     */
    private void setCharacterAbility(int abilityType, int ability) {
        switch (abilityType) {
            case AbilityTypes.STR:
                characterCreation.characterInfo.setStr(ability);
                break;
            case AbilityTypes.CON:
                characterCreation.characterInfo.setCon(ability);
                break;
            case AbilityTypes.INT:
                characterCreation.characterInfo.setIntel(ability);
                break;
            case AbilityTypes.WIS:
                characterCreation.characterInfo.setWis(ability);
                break;
            case AbilityTypes.CHA:
                characterCreation.characterInfo.setCha(ability);
                break;
            case AbilityTypes.DEX:
                characterCreation.characterInfo.setDex(ability);
        }
    }

    /**
     * Copies each total into its base score and sets every modifier to "0", so the modifiers and
     * boosts applied so far become part of the base. Example: score 12 with modifier "+2" shows
     * total 14; after this call the score is 14 and the modifier 0. Totals are not recomputed
     * here, and the button visibility matches boost counts that the caller resets to zero first.
     */
    private void resetAbilities() {
        strScore.setText((totalStr.getText()));
        conScore.setText((totalCon.getText()));
        intScore.setText((totalInt.getText()));
        dexScore.setText((totalDex.getText()));
        wisScore.setText((totalWis.getText()));
        chaScore.setText((totalCha.getText()));
        strMod.setText("0");
        chaMod.setText("0");
        intMod.setText("0");
        dexMod.setText("0");
        wisMod.setText("0");
        conMod.setText("0");
        strMinusButton.setVisibility(View.INVISIBLE);
        intMinusButton.setVisibility(View.INVISIBLE);
        conMinusButton.setVisibility(View.INVISIBLE);
        wisMinusButton.setVisibility(View.INVISIBLE);
        chaMinusButton.setVisibility(View.INVISIBLE);
        dexMinusButton.setVisibility(View.INVISIBLE);
        strPlusButton.setVisibility(View.VISIBLE);
        dexPlusButton.setVisibility(View.VISIBLE);
        intPlusButton.setVisibility(View.VISIBLE);
        conPlusButton.setVisibility(View.VISIBLE);
        chaPlusButton.setVisibility(View.VISIBLE);
        wisPlusButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only keys present in abilityModifiers overwrite a field; missing keys leave the current text.
     * "extra" replaces the spendable point count and is then removed, so showing the page again
     * does not hand out the free boosts a second time.
     */
    private void restoreFromData() {
        if (CharacterCreation.abilityModifiers.get("strength") != null)
            strMod.setText(CharacterCreation.abilityModifiers.get("strength"));
        if (CharacterCreation.abilityModifiers.get("constitution") != null)
            conMod.setText(CharacterCreation.abilityModifiers.get("constitution"));
        if (CharacterCreation.abilityModifiers.get("intelligence") != null)
            intMod.setText(CharacterCreation.abilityModifiers.get("intelligence"));
        if (CharacterCreation.abilityModifiers.get("wisdom") != null)
            wisMod.setText(CharacterCreation.abilityModifiers.get("wisdom"));
        if (CharacterCreation.abilityModifiers.get("charisma") != null)
            chaMod.setText(CharacterCreation.abilityModifiers.get("charisma"));
        if (CharacterCreation.abilityModifiers.get("dexterity") != null)
            dexMod.setText(CharacterCreation.abilityModifiers.get("dexterity"));
        if (CharacterCreation.abilityModifiers.get("extra") != null)
            spendablePoints.setText(CharacterCreation.abilityModifiers.remove("extra"));
    }

    /**
     * Sets one row's buttons from its score text: "8" hides minus, "18" hides plus, and otherwise
     * minus follows whether the row has boosts. A points text of "0" then hides plus in every
     * case. The row's boostCounts key comes from the score view's tag, so the tag must already be
     * set.
     */
    private void updateButtonState(Button minus, Button plus, TextView score) {
        if (score.getText().equals("8")) {
            minus.setVisibility(View.INVISIBLE);
            plus.setVisibility(View.VISIBLE);
        } else if (score.getText().equals("18")) {
            minus.setVisibility(View.VISIBLE);
            plus.setVisibility(View.INVISIBLE);
        } else if (boostCounts.get(Integer.parseInt(String.valueOf(score.getTag()))) > 0) {
            minus.setVisibility(View.VISIBLE);
            plus.setVisibility(View.VISIBLE);
        } else {
            minus.setVisibility(View.INVISIBLE);
            plus.setVisibility(View.VISIBLE);
        }
        if (String.valueOf(spendablePoints.getText()).equals("0")) {
            plus.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Adds the parsed score and modifier texts. Integer.parseInt accepts a leading plus sign, so
     * "+2" counts as 2. Example: score "10" with modifier "-2" gives a total of 8. Non-numeric
     * text throws NumberFormatException, which is not caught here.
     */
    private void sumTotal(TextView score, TextView modifier, TextView total) {
        int sum = Integer.parseInt(score.getText().toString())
                + Integer.parseInt(modifier.getText().toString());
        total.setText(String.valueOf(sum));
        setCharacterAbility(Integer.parseInt(String.valueOf(score.getTag())), sum);
    }

    /**
     * The row order does not matter, because each sumTotal touches only its own views. Afterwards
     * the totals are read back from the views and written to characterInfo a second time with the
     * same values.
     */
    private void applyTotals() {
        sumTotal(strScore, strMod, totalStr);
        sumTotal(intScore, intMod, totalInt);
        sumTotal(conScore, conMod, totalCon);
        sumTotal(wisScore, wisMod, totalWis);
        sumTotal(chaScore, chaMod, totalCha);
        sumTotal(dexScore, dexMod, totalDex);

        characterCreation.characterInfo.setStr(Integer.valueOf(String.valueOf(totalStr.getText())));
        characterCreation.characterInfo.setIntel(Integer.valueOf(String.valueOf(totalInt.getText())));
        characterCreation.characterInfo.setCon(Integer.valueOf(String.valueOf(totalCon.getText())));
        characterCreation.characterInfo.setCha(Integer.valueOf(String.valueOf(totalCha.getText())));
        characterCreation.characterInfo.setDex(Integer.valueOf(String.valueOf(totalDex.getText())));
        characterCreation.characterInfo.setWis(Integer.valueOf(String.valueOf(totalWis.getText())));
    }

    /**
     * Builds a dialog with one button per background ability, each labelled with one of the given
     * names. A click stores that name in whichAbility before dismissing. The order matters because
     * the dismiss listener reads whichAbility to decide which ability gets the +2.
     */
    public void backgroundDialog(String valueOne, String valueTwo) {
        TypedValue typedValue = new TypedValue();
        int theme;
        // Uses the activity theme's dialogTheme attribute when it resolves; otherwise it falls
        // back to PrintDialogTheme.
        if (characterCreation.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            theme = typedValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }
        final Dialog dialog = new Dialog(characterCreation, theme);
        dialog.setContentView(R.layout.dialog_background_creation);
        final Button abilityOne = dialog.findViewById(R.id.abilityOne);
        final Button abilityTwo = dialog.findViewById(R.id.abilityTwo);

        abilityOne.setText(valueOne);

        abilityOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichAbility = valueOne;
                dialog.dismiss();
            }
        });

        abilityTwo.setText(valueTwo);

        abilityTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichAbility = valueTwo;
                dialog.dismiss();
            }
        });

        // Clearing abilityModifiers drops all ancestry boosts, flaws and extra points. resetAbilities runs
        // before the chosen +2 is restored, so earlier totals become the new base. The chosen
        // ability then gets +2 and four fresh points are granted.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CharacterCreation.abilityModifiers.clear();
                for (Integer i : AbilityTypes.abilityList) {
                    boostCounts.put(i, 0);
                }
                resetAbilities();
                specialScore.setText(R.string.background_score);
                // The chosen name must match one of the ability names in putAbilityBoosts after
                // trimming, ignoring case; otherwise no modifier is written and no ability gains
                // the +2.
                putAbilityBoosts(new String[]{whichAbility}, true);
                spendablePoints.setText("4");
                // abilityModifiers was cleared above, so there is no "extra" key and the four
                // points just set stay in place.
                restoreFromData();
                applyTotals();
            }
        });
        // Back presses and outside touches cannot close the dialog, so the user has to pick one of
        // the two abilities.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the hosting activity is a CharacterCreation; any other host throws
        // ClassCastException.
        characterCreation = (CharacterCreation) getActivity();
        ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.character_creation_ability, container, false);

// references to textviews
        spendablePoints = scrollView.findViewById(R.id.spendablePoints);
        totalStr = scrollView.findViewById(R.id.totalSTR);
        totalInt = scrollView.findViewById(R.id.totalINT);
        totalCon = scrollView.findViewById(R.id.totalCON);
        totalWis = scrollView.findViewById(R.id.totalWIS);
        totalCha = scrollView.findViewById(R.id.totalCHA);
        totalDex = scrollView.findViewById(R.id.totalDEX);
        strMod = scrollView.findViewById(R.id.editSTRmod);
        intMod = scrollView.findViewById(R.id.editINTmod);
        conMod = scrollView.findViewById(R.id.editCONmod);
        wisMod = scrollView.findViewById(R.id.editWISmod);
        chaMod = scrollView.findViewById(R.id.editCHAmod);
        dexMod = scrollView.findViewById(R.id.editDEXmod);
        specialScore = scrollView.findViewById(R.id.specialscore);
        strMod.setText("0");
        conMod.setText("0");
        intMod.setText("0");
        wisMod.setText("0");
        chaMod.setText("0");
        dexMod.setText("0");

        strScore = scrollView.findViewById(R.id.editSTRscore);
        intScore = scrollView.findViewById(R.id.editINTscore);
        wisScore = scrollView.findViewById(R.id.editWISscore);
        dexScore = scrollView.findViewById(R.id.editDEXscore);
        conScore = scrollView.findViewById(R.id.editCONscore);
        chaScore = scrollView.findViewById(R.id.editCHAscore);

        // Every ability key must be present before any click, because changeBoost and the button
        // logic unbox the stored count.
        for (Integer i : AbilityTypes.abilityList) {
            boostCounts.put(i, 0);
        }

        // The tags carry the ability index that the listeners, sumTotal and updateButtonState read
        // back through getTag.
        strScore.setTag(AbilityTypes.STR);
        conScore.setTag(AbilityTypes.CON);
        intScore.setTag(AbilityTypes.INT);
        dexScore.setTag(AbilityTypes.DEX);
        wisScore.setTag(AbilityTypes.WIS);
        chaScore.setTag(AbilityTypes.CHA);


        strMinusButton = scrollView.findViewById(R.id.STRminusIcon);
        intMinusButton = scrollView.findViewById(R.id.INTminusIcon);
        conMinusButton = scrollView.findViewById(R.id.CONminusIcon);
        wisMinusButton = scrollView.findViewById(R.id.WISminusIcon);
        chaMinusButton = scrollView.findViewById(R.id.CHAminusIcon);
        dexMinusButton = scrollView.findViewById(R.id.DEXminusIcon);
        // Minus starts hidden because no row has boosts yet.
        strMinusButton.setVisibility(View.INVISIBLE);
        intMinusButton.setVisibility(View.INVISIBLE);
        conMinusButton.setVisibility(View.INVISIBLE);
        wisMinusButton.setVisibility(View.INVISIBLE);
        chaMinusButton.setVisibility(View.INVISIBLE);
        dexMinusButton.setVisibility(View.INVISIBLE);
        strPlusButton = scrollView.findViewById(R.id.STRplusIcon);
        intPlusButton = scrollView.findViewById(R.id.INTplusIcon);
        conPlusButton = scrollView.findViewById(R.id.CONplusIcon);
        wisPlusButton = scrollView.findViewById(R.id.WISplusIcon);
        chaPlusButton = scrollView.findViewById(R.id.CHAplusIcon);
        dexPlusButton = scrollView.findViewById(R.id.DEXplusIcon);

        // Shared by all six minus buttons. After changeBoost removes a boost, the row's buttons
        // are set from the new score: "8" hides minus, "18" hides plus, a row that still has
        // boosts keeps minus and shows plus only before the background choice, and a row back at
        // zero boosts hides minus. Example: score 12 with one boost becomes 10 with none, so minus
        // hides and plus shows.
        View.OnClickListener minusButtonListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Child 2 of the row is the score view, so the row layout must keep this position.
                TextView score = (TextView) ((ViewGroup) v.getParent()).getChildAt(2);
                changeBoost(Integer.valueOf(String.valueOf(score.getTag())), score, AbilityTypes.MIN);

                Button plus = (Button) ((ViewGroup) v.getParent()).getChildAt(3);
                if (score.getText().equals("8")) {
                    v.setVisibility(View.INVISIBLE);
                    plus.setVisibility(View.VISIBLE);
                } else if (score.getText().equals("18")) {
                    v.setVisibility(View.VISIBLE);
                    plus.setVisibility(View.INVISIBLE);
                } else if (boostCounts.get(Integer.parseInt(String.valueOf(score.getTag()))) > 0) {
                    v.setVisibility(View.VISIBLE);
                    if (whichAbility == null) {
                        plus.setVisibility(View.VISIBLE);
                    } else {
                        plus.setVisibility(View.INVISIBLE);
                    }
                } else {
                    v.setVisibility(View.INVISIBLE);
                    plus.setVisibility(View.VISIBLE);
                }
            }
        };

        strMinusButton.setOnClickListener(minusButtonListener);
        intMinusButton.setOnClickListener(minusButtonListener);
        conMinusButton.setOnClickListener(minusButtonListener);
        wisMinusButton.setOnClickListener(minusButtonListener);
        chaMinusButton.setOnClickListener(minusButtonListener);
        dexMinusButton.setOnClickListener(minusButtonListener);

        // Shared by all six plus buttons. After changeBoost adds a boost, minus becomes visible
        // once the row has boosts, and plus stays visible only while whichAbility is null.
        // Example: a score of 16 becomes 18, which hides plus and shows minus.
        View.OnClickListener plusListener = new View.OnClickListener() {

            public void onClick(View v) {
                TextView score = (TextView) ((ViewGroup) v.getParent()).getChildAt(2);
                changeBoost(Integer.parseInt(String.valueOf(score.getTag())), score, AbilityTypes.PLUS);

                // Child 1 of the row is the minus button.
                Button minus = (Button) ((ViewGroup) v.getParent()).getChildAt(1);
                if (score.getText().equals("8")) {
                    v.setVisibility(View.VISIBLE);
                    minus.setVisibility(View.INVISIBLE);
                } else if (score.getText().equals("18")) {
                    v.setVisibility(View.INVISIBLE);
                    minus.setVisibility(View.VISIBLE);
                } else {
                    if (boostCounts.get(Integer.parseInt(String.valueOf(score.getTag()))) > 0) {
                        if (whichAbility == null) {
                            v.setVisibility(View.VISIBLE);
                        } else {
                            v.setVisibility(View.INVISIBLE);
                        }
                        minus.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.VISIBLE);
                        minus.setVisibility(View.INVISIBLE);
                    }
                }

            }
        };

        strPlusButton.setOnClickListener(plusListener);
        intPlusButton.setOnClickListener(plusListener);
        conPlusButton.setOnClickListener(plusListener);
        wisPlusButton.setOnClickListener(plusListener);
        chaPlusButton.setOnClickListener(plusListener);
        dexPlusButton.setOnClickListener(plusListener);


        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only once a real ancestry is chosen, not the "select one" placeholder. Modifiers go
        // back to 0 before restoreFromData, so keys no longer in abilityModifiers leave no stale text.
        if (characterCreation.characterInfo.getAncestry() != null && !characterCreation.characterInfo.getAncestry().getName().toLowerCase().equals("select one")) {
            strMod.setText("0");
            conMod.setText("0");
            intMod.setText("0");
            wisMod.setText("0");
            chaMod.setText("0");
            dexMod.setText("0");
            restoreFromData();
            applyTotals();

            // Button states are refreshed after restoreFromData, which may have replaced the
            // spendable count, so the "0" check in updateButtonState sees the current value.
            updateButtonState(strMinusButton, strPlusButton, strScore);
            updateButtonState(intMinusButton, intPlusButton, intScore);
            updateButtonState(conMinusButton, conPlusButton, conScore);
            updateButtonState(wisMinusButton, wisPlusButton, wisScore);
            updateButtonState(chaMinusButton, chaPlusButton, chaScore);
            updateButtonState(dexMinusButton, dexPlusButton, dexScore);

        }
    }

    /**
     * Prompts only while no background ability has been chosen, and picks its message by whether
     * the spendable text is "0". In both dialogs, Yes opens backgroundDialog with the two
     * abilities of the character's background, and No just closes, leaving the choice for later.
     * Yes reads the background from characterInfo, so a background must be set by then.
     */
    public void showBackgroundDialog() {
        if (whichAbility == null) {
            if (String.valueOf(spendablePoints.getText()).equals("0")) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.all_ability_boosts_used)
                        .setCancelable(false)
                        .setMessage(R.string.used_up_all_boosts)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                backgroundDialog(characterCreation.characterInfo.getBackground().getAbilityOne(),
                                        characterCreation.characterInfo.getBackground().getAbilityTwo());
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                // When points remain, the message joins four parts with spaces, with the current
                // point text in the second part.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.free_ability_boosts_left)
                        .setCancelable(false)
                        .setMessage(getString(R.string.you_still_have) + " " + spendablePoints.getText() + " " + getString(R.string.free_ability_points_available) + " " + getString(R.string.continue_to_next_stage))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                backgroundDialog(characterCreation.characterInfo.getBackground().getAbilityOne(),
                                        characterCreation.characterInfo.getBackground().getAbilityTwo());
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            }

        }
    }

    /**
     * Clears abilityModifiers first, so earlier boosts, flaws and extra points are dropped. Both arguments
     * are comma-separated names. Flaws are written after boosts, so a flaw replaces a boost on the
     * same ability.
     */
    public void updateAbilities(String freeAbilityBoost, String flawAbility) {
        CharacterCreation.abilityModifiers.clear();
        if (freeAbilityBoost != null) {
            // Splitting on commas leaves the surrounding spaces, which putAbilityBoosts trims. So
            // "Strength, Free" sets strength to "+2" and extra to "1".
            String[] extras = freeAbilityBoost.split(",");
            putAbilityBoosts(extras, true);
        }
        if (flawAbility != null) {
            String[] downs = flawAbility.split(",");
            putAbilityBoosts(downs, false);
        }
    }
}

/*
 * Copies a character's spell figures from a map of column name to Integer into boxed fields. The
 * ten numbered values one through ten default to 0 and are overwritten only when the map holds a
 * non-null entry for that key, so a missing key reads back as 0. id, character_id,
 * spell_attack_bonus and spell_save_dc are copied as they are, so a missing key leaves that field
 * null.
 */
package com.jalridor.pathfindertwo.database.model.character;

import java.util.HashMap;

public class CharacterSpellInfo {
    /**
     * Zeroing first is needed because these fields are Integer, not int, and would otherwise stay
     * null for any key the map lacks; for example a map with only "id"=3, "character_id"=7 and
     * "two"=2 gives one 0, two 2 and the other eight 0, with both bonus fields null.
     */
    public CharacterSpellInfo(HashMap<String,Integer> hashMap) {
        one = 0;
        two = 0;
        three = 0;
        four = 0;
        five = 0;
        six = 0;
        seven = 0;
        eight = 0;
        nine = 0;
        ten = 0;


        id = hashMap.get("id");
        characterId = hashMap.get("character_id");
        if (hashMap.get("one") != null) {
            one = hashMap.get("one");
        }
        if (hashMap.get("two") != null) {
            two = hashMap.get("two");
        }
        if (hashMap.get("three") != null) {
            three = hashMap.get("three");
        }
        if (hashMap.get("four") != null) {
            four = hashMap.get("four");
        }
        if (hashMap.get("five") != null) {
            five = hashMap.get("five");
        }
        if (hashMap.get("six") != null) {
            six = hashMap.get("six");
        }
        if (hashMap.get("seven") != null) {
            seven = hashMap.get("seven");
        }
        if (hashMap.get("eight") != null) {
            eight = hashMap.get("eight");
        }
        if (hashMap.get("nine") != null) {
            nine = hashMap.get("nine");
        }
        if (hashMap.get("ten") != null) {
            ten = hashMap.get("ten");
        }
        // These two have no default, so getSpellAttackBonus and getSpellSaveDc return null when
        // the key is absent, and unboxing that result into an int throws NullPointerException.
        spellAttackBonus = hashMap.get("spell_attack_bonus");
        spellSaveDc = hashMap.get("spell_save_dc");
    }
    private Integer id;
    private Integer characterId;
    private Integer one; // 1
    private Integer two;
    private Integer three;
    private Integer four;
    private Integer five;
    private Integer six;
    private Integer seven;
    private Integer eight;
    private Integer nine;
    private Integer ten;

    private Integer spellAttackBonus;
    private Integer spellSaveDc;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCharacterId() {
        return characterId;
    }

    public void setCharacterId(Integer characterId) {
        this.characterId = characterId;
    }

    public Integer getOne() {
        return one;
    }

    public void setOne(Integer one) {
        // The setters accept null, so after setOne(null) the getter returns null even though the
        // constructor never leaves the ten numbered fields null.
        this.one = one;
    }

    public Integer getTwo() {
        return two;
    }

    public void setTwo(Integer two) {
        this.two = two;
    }

    public Integer getThree() {
        return three;
    }

    public void setThree(Integer three) {
        this.three = three;
    }

    public Integer getFour() {
        return four;
    }

    public void setFour(Integer four) {
        this.four = four;
    }

    public Integer getFive() {
        return five;
    }

    public void setFive(Integer five) {
        this.five = five;
    }

    public Integer getSix() {
        return six;
    }

    public void setSix(Integer six) {
        this.six = six;
    }

    public Integer getSeven() {
        return seven;
    }

    public void setSeven(Integer seven) {
        this.seven = seven;
    }

    public Integer getEight() {
        return eight;
    }

    public void setEight(Integer eight) {
        this.eight = eight;
    }

    public Integer getNine() {
        return nine;
    }

    public void setNine(Integer nine) {
        this.nine = nine;
    }

    public Integer getTen() {
        return ten;
    }

    public void setTen(Integer ten) {
        this.ten = ten;
    }

    public Integer getSpellAttackBonus() {
        return spellAttackBonus;
    }

    public void setSpellAttackBonus(Integer spellAttackBonus) {
        this.spellAttackBonus = spellAttackBonus;
    }

    public Integer getSpellSaveDc() {
        return spellSaveDc;
    }

    public void setSpellSaveDc(Integer spellSaveDc) {
        this.spellSaveDc = spellSaveDc;
    }
}

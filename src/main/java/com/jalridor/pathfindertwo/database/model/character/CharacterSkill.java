/*
 * Holds one character skill row, read from a string map keyed by column name, and exposes it
 * through getters and setters. The constructor needs a numeric "id" and parses each other numeric
 * column only when it is present and non-empty, so an absent or blank value leaves that int at 0.
 * The "ranks" column fills proficiency, and the character id is never read from the map, so it
 * stays 0 until setCharacterId is called. The updated flag starts false and changes only through
 * setUpdated.
 */
package com.jalridor.pathfindertwo.database.model.character;

import java.util.HashMap;

/**
 * Character Skill model
 */

public class CharacterSkill {
    private int id;
    private int characterId;
    private int skillId; // Skill
    private String name;
    private int ability;
    private int proficiency;
    private int item;
    private int mod;
    private int trained;
    private boolean updated;



    /**
     * A missing or non-numeric "id" makes Integer.parseInt throw NumberFormatException, as does
     * any present, non-empty value that is not an integer; for example a map with "id"="4" and
     * "ranks"="" gives id 4 and proficiency 0.
     */
    public CharacterSkill(HashMap<String,String> hashMap) {
        id = Integer.parseInt(hashMap.get("id"));
        if(hashMap.get("skill_id") != null && !hashMap.get("skill_id").equals("")) {
            skillId = Integer.parseInt(hashMap.get("skill_id"));
        }
        name = hashMap.get("name");
        if(hashMap.get("ability") != null && !hashMap.get("ability").equals("")) {
            ability = Integer.parseInt(hashMap.get("ability"));
        }
        // The map key differs from the field name, so a row must supply "ranks" for proficiency to
        // be set.
        if(hashMap.get("ranks") != null && !hashMap.get("ranks").equals("")) {
            proficiency = Integer.parseInt(hashMap.get("ranks"));
        }
        if(hashMap.get("item") != null && !hashMap.get("item").equals("")) {
            item = Integer.parseInt(hashMap.get("item"));
        }
        if(hashMap.get("mod") != null && !hashMap.get("mod").equals("")) {
            mod = Integer.parseInt(hashMap.get("mod"));
        }
        if(hashMap.get("trained") != null && !hashMap.get("trained").equals("")) {
            trained = Integer.parseInt(hashMap.get("trained"));
        }
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCharacterId() {
        return characterId;
    }

    public void setCharacterId(int characterId) {
        this.characterId = characterId;
    }

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAbility() {
        return ability;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    public int getProficiency() {
        return proficiency;
    }

    public void setProficiency(int proficiency) {
        this.proficiency = proficiency;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public int getMod() {
        return mod;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public int getTrained() {
        return trained;
    }

    public void setTrained(int trained) {
        this.trained = trained;
    }

    public boolean isUpdated() {
        return updated;
    }
    public void setUpdated(boolean updated) {
        this.updated = updated;
    }




}

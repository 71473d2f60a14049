/*
 * Holds one ancestry record as plain fields with getters and setters, filled either from explicit
 * id, text, name and speed or from a map of column names to string values. The map constructor
 * copies only the keys it recognizes and leaves every other field at its default of null or 0.
 * toString returns the name, so a list of these objects shows ancestry names.
 */
package com.jalridor.pathfindertwo.database.model;

import java.util.HashMap;

public class Ancestry {
    private int id;
    private String fullText;
    private String name;
    private String speed;
    private int hp;
    private String abilityBoost;
    private String abilityFlaws;
    private String size;
    private String languages;
    private String rarity;
    private String type;
    private String description;
    private String source;

    public String getAbilityBoost() {
        return abilityBoost;
    }

    public String getAbilityFlaws() {
        return abilityFlaws;
    }

    public String getDescription() {
        return description;
    }

    public String getFullText() {
        return fullText;
    }

    public int getHp() {
        return hp;
    }

    public int getId() {
        return id;
    }

    public String getLanguages() {
        return languages;
    }

    public String getName() {
        return name;
    }

    public String getRarity() {
        return rarity;
    }

    public String getSize() {
        return size;
    }

    public String getSource() {
        return source;
    }

    public String getSpeed() {
        return speed;
    }

    public String getType() {
        return type;
    }

    public void setAbilityBoost(String abilityBoost) {
        this.abilityBoost = abilityBoost;
    }

    public void setAbilityFlaws(String abilityFlaws) {
        this.abilityFlaws = abilityFlaws;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRarity(String rarity) {
        this.rarity = rarity;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Sets only id, fullText, name and speed; hp stays 0 and the remaining text fields stay null
     * until a setter fills them.
     */
    public Ancestry(int id, String fullText, String name, String speed) {
        this.id = id;
        this.fullText = fullText;
        this.name = name;
        this.speed = speed;
    }

    /**
     * A key that is absent or mapped to null leaves its field at the default. "id" and "hp" go
     * through Integer.parseInt, which throws NumberFormatException on text that is not a whole
     * number.
     */
    public Ancestry(HashMap<String, String> entry) {
        if (entry.get("id") != null) {
            this.id = Integer.parseInt(entry.get("id"));
        }
        if (entry.get("name") != null) {
            this.name = entry.get("name");
        }
        if (entry.get("full_text") != null) {
            this.fullText = entry.get("full_text");
        }
        if (entry.get("speed") != null) {
            this.speed = entry.get("speed");
        }
        // The empty-string check matters because parseInt("") throws; with it, a row whose hp
        // column is "" keeps hp at 0.
        if (entry.get("hp") != null && !entry.get("hp").equals("")) {
            this.hp = Integer.parseInt(entry.get("hp"));
        }
        if (entry.get("ability_flaws") != null) {
            this.abilityFlaws = entry.get("ability_flaws");
        }
        // The map key is plural, "ability_boosts", while the field is abilityBoost. Size,
        // languages, rarity, type, description and source are never read here and stay null.
        if(entry.get("ability_boosts") != null){
            this.abilityBoost = entry.get("ability_boosts");
        }


    }
}

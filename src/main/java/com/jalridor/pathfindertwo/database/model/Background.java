/*
 * Holds one background record with two ability strings, built either from explicit values or from
 * a map of column names to strings. toString returns the name for display in lists.
 */
package com.jalridor.pathfindertwo.database.model;

import java.util.HashMap;

public class Background {
    private int id;
    private String fullText;
    private String name;
    private String abilityOne;
    private String abilityTwo;
    private String source;

    public String getAbilityOne() {
        return abilityOne;
    }

    public String getAbilityTwo() {
        return abilityTwo;
    }

    public String getFullText() {
        return fullText;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public void setAbilityOne(String abilityOne) {
        this.abilityOne = abilityOne;
    }

    public void setAbilityTwo(String abilityTwo) {
        this.abilityTwo = abilityTwo;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Sets everything except source, which stays null.
     */
    public Background(int id, String fullText, String name, String abilityOne, String abilityTwo) {
        this.id = id;
        this.fullText = fullText;
        this.name = name;
        this.abilityOne = abilityOne;
        this.abilityTwo = abilityTwo;
    }

    /**
     * Unlike the other keys, "id" is parsed with no null check, so the map must hold a numeric
     * "id" or Integer.parseInt throws NumberFormatException. Any other missing key leaves its
     * field null; "ability1" and "ability2" fill abilityOne and abilityTwo.
     */
    public Background(HashMap<String, String> entry) {
        this.id = Integer.parseInt(entry.get("id"));
        if (entry.get("full_text") != null) {
            this.fullText = entry.get("full_text");
        }
        if (entry.get("name") != null) {
            this.name = entry.get("name");
        }
        if (entry.get("source") != null) {
            this.source = entry.get("source");
        }
        if (entry.get("ability1") != null) {
            this.abilityOne = entry.get("ability1");
        }
        if (entry.get("ability2") != null) {
            this.abilityTwo = entry.get("ability2");
        }
    }
}

/*
 * Holds one character class record, keeping hit points both as a number and as text, built from
 * explicit values or from a map of column names to strings. toString returns the name.
 */
package com.jalridor.pathfindertwo.database.model;

import java.util.HashMap;

public class ClassData {
    private int id;
    private String name;
    private String source;
    private String fullText;
    private int hitPointsInt;
    private String hitPointsText;
    private String keyAbility;

    public String getFullText() {
        return fullText;
    }

    public int getHitPointsInt() {
        return hitPointsInt;
    }

    public String getHitPointsText() {
        return hitPointsText;
    }

    public int getId() {
        return id;
    }

    public String getKeyAbility() {
        return keyAbility;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setHitPointsInt(int hitPointsInt) {
        this.hitPointsInt = hitPointsInt;
    }

    public void setHitPointsText(String hitPointsText) {
        this.hitPointsText = hitPointsText;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyAbility(String keyAbility) {
        this.keyAbility = keyAbility;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Leaves source, keyAbility and hitPointsText null.
     */
    public ClassData(int id, String fullText, String name, int hitPointsInt) {
        this.id = id;
        this.fullText = fullText;
        this.name = name;
        this.hitPointsInt = hitPointsInt;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * String fields are assigned straight from the map, so a missing key gives null. "id" must be
     * present and numeric, or parseInt throws.
     */
    public ClassData(HashMap<String, String> entry) {
        this.id = Integer.parseInt(entry.get("id"));
        this.name = entry.get("name");
        this.source = entry.get("source");
        this.fullText = entry.get("full_text");
        this.keyAbility = entry.get("key_ability");
        // Any parse failure is swallowed here, including a missing key (parseInt(null) throws
        // NumberFormatException) or text such as "". hitPointsInt then stays 0 while hitPointsText
        // still receives its raw value on the next line.
        try {
            this.hitPointsInt = Integer.parseInt(entry.get("hit_points_int"));
        } catch (Exception e) {
            // Leave as default of 0
        }
        this.hitPointsText = entry.get("hit_points_text");
    }
}

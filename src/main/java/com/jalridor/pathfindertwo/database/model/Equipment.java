/*
 * Holds one equipment record whose accessors come from Lombok's @Getter and @Setter, which
 * generate them for every field at compile time. The only constructor reads a map of column names
 * to strings, and toString returns the name.
 */
package com.jalridor.pathfindertwo.database.model;

import java.util.HashMap;

import lombok.Getter;
import lombok.Setter;

/**
 * Because the class declares a constructor, Java adds no no-argument constructor, so every
 * instance must be built from a map.
 */
@Getter
@Setter
public class Equipment {
    private int id;
    private String name;
    private String traits;
    private String description;
    private String bulk;
    private int strength;
    private int dexCap;
    private int damage;
    private int ac;
    private String checkPenalty;
    private String speed;
    private String type;
    private String fullText;
    private String source;
    private int price;
    private String currency;
    private String rarity;
    private int level;
    private String group;
    private int hp;
    private String hardness;
    private String effect;
    private String frequency;
    /**
     * "id" must be present and numeric; name and bulk are copied directly and are null when
     * absent. damage, strength, dex_cap, ac and price are parsed only when present and non-empty,
     * so "" leaves them at 0. full_text and currency skip "" too and stay null. Traits, type,
     * rarity, level and the other fields are never read here and keep their defaults.
     */
    public Equipment(HashMap<String, String> entry) {
        this.id = Integer.parseInt(entry.get("id"));
        this.name = entry.get("name");
        this.bulk = entry.get("bulk");
        if(entry.get("damage") != null && !(entry.get("damage").equals(""))){
            this.damage = Integer.parseInt(entry.get("damage"));
        }
        if(entry.get("strength") != null && !(entry.get("strength").equals(""))){
            this.strength = Integer.parseInt(entry.get("strength"));
        }
        if(entry.get("dex_cap") != null && !(entry.get("dex_cap").equals(""))){
            this.dexCap = Integer.parseInt(entry.get("dex_cap"));
        }
        if(entry.get("ac") != null && !(entry.get("ac").equals(""))){
            this.ac = Integer.parseInt(entry.get("ac"));
        }
        if(entry.get("full_text") != null && !(entry.get("full_text").equals(""))){
            this.fullText = entry.get("full_text");
        }
        if(entry.get("price") != null && !(entry.get("price").equals(""))){
            this.price = Integer.parseInt(entry.get("price"));
        }
        if(entry.get("currency") != null && !(entry.get("currency").equals(""))){
            this.currency = entry.get("currency");
        }
    }

    @Override
    public String toString() {
        return this.name;
    }
}

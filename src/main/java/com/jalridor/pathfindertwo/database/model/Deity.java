/*
 * Holds a deity record: alignment, domains, favored weapon, follower alignments and cleric spells.
 * Several of these are kept both as display text and as ids. Instances come from an id and name or
 * from a map of column names to strings, and toString returns the name.
 */
package com.jalridor.pathfindertwo.database.model;

import java.util.HashMap;

public class Deity {
    private int id;
    private String name;
    private String alignment;
    private String fullText;
    private String domains;
    /**
     * Domain ids and cleric spell ids are each kept as a single String, while favoredWeaponId is
     * an int. Nothing in this class splits or parses the id strings.
     */
    private String domainIds;
    private String favoredWeapon;
    private int favoredWeaponId;
    private String followerAlignments;
    private String clericSpells;
    private String clericSpellIds;
    private String source;

    public String getAlignment() {
        return alignment;
    }

    public String getClericSpellIds() {
        return clericSpellIds;
    }

    public String getClericSpells() {
        return clericSpells;
    }

    public String getDomainIds() {
        return domainIds;
    }

    public String getDomains() {
        return domains;
    }

    public String getFavoredWeapon() {
        return favoredWeapon;
    }

    public int getFavoredWeaponId() {
        return favoredWeaponId;
    }

    public String getFollowerAlignments() {
        return followerAlignments;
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

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setClericSpellIds(String clericSpellIds) {
        this.clericSpellIds = clericSpellIds;
    }

    public void setClericSpells(String clericSpells) {
        this.clericSpells = clericSpells;
    }

    public void setDomainIds(String domainIds) {
        this.domainIds = domainIds;
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }

    public void setFavoredWeapon(String favoredWeapon) {
        this.favoredWeapon = favoredWeapon;
    }

    public void setFavoredWeaponId(int favoredWeaponId) {
        this.favoredWeaponId = favoredWeaponId;
    }

    public void setFollowerAlignments(String followerAlignments) {
        this.followerAlignments = followerAlignments;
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

    /**
     * Sets only id and name; every other field stays null or 0.
     */
    public Deity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Reads only "id", "name" and "full_text"; all other fields stay null or 0 until setters fill
     * them. A missing "id" leaves id at 0, while non-numeric text makes parseInt throw.
     */
    public Deity(HashMap<String, String> entry) {
        if (entry.get("id") != null) {
            this.id = Integer.parseInt(entry.get("id"));
        }
        this.name = entry.get("name");
        this.fullText = entry.get("full_text");
    }

}

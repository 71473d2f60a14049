/*
 * Holds a character's descriptive profile (body traits, languages, personal history, personality
 * and relationships), mostly as free text. The map constructor copies each string column straight
 * across, so an absent key leaves its field null instead of failing. Only "id" is required, and
 * only "age" is converted to a number. The character id is not read from the map and must be
 * assigned with setCharacterId. The no-argument constructor leaves every field at its default for
 * building a bio through the setters.
 */
package com.jalridor.pathfindertwo.database.model.character;

import java.util.HashMap;

/**
 * Bio the character.
 *
 */
public class CharacterBio {

    private int id;

    private String resistances;

    private String size;

    private String speed;

    private String feet;

    private String notes;

    private String languages;

    private String ethnicity;

    private String nationality;

    private String birthplace;

    private int age;

    private String gender;

    private String appearance;

    private String ht;

    private String wt;

    private String attitude;

    private String beliefs;

    private String likes;

    private String dislikes;

    private String catchphrases;

    private String allies;

    private String enemies;

    private String organizations;

    private String toolProficiency;

    /**
     * Not filled by the map constructor, so it stays 0 until setCharacterId is called.
     */
    private int characterId;

    /**
     * Leaves ints at 0 and strings at null so the bio can be filled field by field through the
     * setters.
     */
    public CharacterBio() {

    }

    /**
     * Integer.parseInt on a missing "id" throws NumberFormatException, so the map must carry it.
     * String values are stored exactly as given, so an empty string stays empty and does not
     * become null.
     */
    public CharacterBio( HashMap<String, String> values ) {
        this.id = Integer.parseInt( values.get( "id" ) );

        this.resistances = values.get( "resistances" );

        this.size = values.get( "size" );

        this.speed = values.get( "speed" );

        this.feet = values.get( "feet" );

        this.notes = values.get( "notes" );

        this.languages = values.get( "languages" );

        this.ethnicity = values.get( "ethnicity" );

        this.nationality = values.get( "nationality" );

        this.birthplace = values.get( "birthplace" );

        // Only a null age is skipped. Any present value must parse as an integer, so an empty
        // string throws NumberFormatException, while a missing age leaves 0.
        if( values.get( "age" ) != null ) {
            this.age = Integer.parseInt( values.get( "age" ) );
        }

        this.gender = values.get( "gender" );

        this.appearance = values.get( "appearance" );

        this.ht = values.get( "ht" );

        this.wt = values.get( "wt" );

        this.attitude = values.get( "attitude" );

        this.beliefs = values.get( "beliefs" );

        this.likes = values.get( "likes" );

        this.dislikes = values.get( "dislikes" );

        this.catchphrases = values.get( "catchphrases" );

        this.allies = values.get( "allies" );

        this.enemies = values.get( "enemies" );

        // Reads from the column key "orginizations", which is spelled differently from the field
        // name. Changing either the key or the column breaks this mapping.
        this.organizations = values.get( "orginizations" );

        // The snake_case column "tool_proficiency" feeds the camelCase field.
        this.toolProficiency = values.get( "tool_proficiency" );

    }

    /**
     * Returns 0 when the map had no age, which cannot be told apart from a stored age of 0.
     */
    public int getAge() {
        return age;
    }

    public String getAllies() {
        return allies;
    }

    public String getAppearance() {
        return appearance;
    }

    public String getAttitude() {
        return attitude;
    }

    public String getBeliefs() {
        return beliefs;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public String getCatchphrases() {
        return catchphrases;
    }

    /**
     * Returns 0 for any bio built from a map unless setCharacterId ran afterwards.
     */
    public int getCharacterId() {
        return characterId;
    }

    public String getDislikes() {
        return dislikes;
    }

    public String getEnemies() {
        return enemies;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public String getFeet() {
        return feet;
    }

    public String getGender() {
        return gender;
    }

    public String getHt() {
        return ht;
    }

    public int getId() {
        return id;
    }

    public String getLanguages() {
        return languages;
    }

    public String getLikes() {
        return likes;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNotes() {
        return notes;
    }

    public String getOrganizations() {
        return organizations;
    }

    public String getResistances() {
        return resistances;
    }

    public String getSize() {
        return size;
    }

    public String getSpeed() {
        return speed;
    }

    public String getToolProficiency() {
        return toolProficiency;
    }

    public String getWt() {
        return wt;
    }

    /**
     * This setter and those below assign without validation; setAge accepts any int, including
     * negatives.
     */
    public void setAge( int age ) {
        this.age = age;
    }

    public void setAllies( String allies ) {
        this.allies = allies;
    }

    public void setAppearance( String appearance ) {
        this.appearance = appearance;
    }

    public void setAttitude( String attitude ) {
        this.attitude = attitude;
    }

    public void setBeliefs( String beliefs ) {
        this.beliefs = beliefs;
    }

    public void setBirthplace( String birthplace ) {
        this.birthplace = birthplace;
    }

    public void setCatchphrases( String catchphrases ) {
        this.catchphrases = catchphrases;
    }

    public void setCharacterId( int characterId ) {
        this.characterId = characterId;
    }

    public void setDislikes( String dislikes ) {
        this.dislikes = dislikes;
    }

    public void setEnemies( String enemies ) {
        this.enemies = enemies;
    }

    public void setEthnicity( String ethnicity ) {
        this.ethnicity = ethnicity;
    }

    public void setFeet( String feet ) {
        this.feet = feet;
    }

    public void setGender( String gender ) {
        this.gender = gender;
    }

    public void setHt( String ht ) {
        this.ht = ht;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setLanguages( String languages ) {
        this.languages = languages;
    }

    public void setLikes( String likes ) {
        this.likes = likes;
    }

    public void setNationality( String nationality ) {
        this.nationality = nationality;
    }

    public void setNotes( String notes ) {
        this.notes = notes;
    }

    public void setOrganizations( String organizations ) {
        this.organizations = organizations;
    }

    public void setResistances( String resistances ) {
        this.resistances = resistances;
    }

    public void setSize( String size ) {
        this.size = size;
    }

    public void setSpeed( String speed ) {
        this.speed = speed;
    }

    public void setToolProficiency( String toolProficiency ) {
        this.toolProficiency = toolProficiency;
    }

    public void setWt( String wt ) {
        this.wt = wt;
    }
}

/*
 * Holds one armor entry tied to a character, built from a string map of column values and printed
 * by toString as its name plus a price. The map constructor always parses the id. Every other
 * field is filled only when its key carries a usable value: a "notestxt" or "armortxt" value takes
 * precedence over the plain column, and "bulk" stands in for a missing "weight". The type field is
 * never read from the map, so it stays null until setType is called, and updated starts false
 * until setUpdated changes it.
 */
package com.jalridor.pathfindertwo.database.model.character;

import com.jalridor.pathfindertwo.content.Calculations;
import com.jalridor.pathfindertwo.types.CurrencyTypes;

import java.util.HashMap;

/**
 * Armor linked to a character.
 *
 */
public class CharacterArmor {

    private int id;

    private String name;

    private int characterId;

    private String notes;

    private int equipmentId;

    private String armor;

    private int maxDex;

    private int amount;

    private String weight;
    private int    cost;
    private String type;

    private boolean updated = false;

    /**
     * A missing or non-numeric "id" makes Integer.parseInt throw NumberFormatException, so the map
     * must carry it. The remaining keys are optional and leave their field at 0 or null when
     * absent.
     */
    public CharacterArmor( HashMap<String, String> values ) {
        this.id  = Integer.parseInt( values.get( "id" ) );

        this.name = values.get( "name" );

        // The id is kept only when positive, so "0" or "-3" leave characterId at 0. Only null is
        // checked first, so an empty string here reaches Integer.valueOf and throws
        // NumberFormatException.
        if( values.get( "character_id" ) != null && Integer.valueOf( values.get( "character_id" ) ) > 0 ) this.characterId = Integer.parseInt( values.get( "character_id" ) );
        if( values.get( "notes" ) != null && !values.get( "notes" ).equals( "" ) ) this.notes = values.get( "notes" );
        // This runs after the "notes" line, so a non-empty "notestxt" overrides it. The literal
        // string "null" is rejected so that it cannot replace real notes; for example, notes "a"
        // with notestxt "null" leaves notes as "a".
        if( values.get( "notestxt" ) != null && !values.get( "notestxt" ).equals( "" ) && !values.get( "notestxt" ).equals( "null" ) ) this.notes = values.get( "notestxt" );


        // Uses the same positive-only rule as character_id, so equipment ids of 0 or below leave
        // equipmentId at 0.
        if( values.get( "equipment_id" ) != null && Integer.valueOf( values.get( "equipment_id" ) ) > 0 ) this.equipmentId = Integer.parseInt( values.get( "equipment_id" ) );

        if( values.get( "armor" ) != null && !values.get( "armor" ).equals( "" ) ) this.armor = values.get( "armor" );
        // Mirrors the notes pair: "armortxt" wins over "armor" unless it is empty or the literal
        // "null".
        if( values.get( "armortxt" ) != null && !values.get( "armortxt" ).equals( "" ) && !values.get( "armortxt" ).equals( "null" ) ) this.armor = values.get( "armortxt" );

        // maxDex and amount below are parsed only when present and non-empty, and otherwise stay
        // 0.
        if( values.get( "max_dex" ) != null && !values.get( "max_dex" ).equals( "" ) ) this.maxDex = Integer.parseInt( values.get( "max_dex" ) );

        if( values.get( "amount" ) != null && !values.get( "amount" ).equals( "" ) ) this.amount = Integer.parseInt( values.get( "amount" ) );

        // Falls back to "bulk" only when "weight" is missing or empty. When both are present,
        // weight wins.
        if( values.get( "weight" ) != null && !values.get( "weight" ).equals( "" ) ) this.weight = values.get( "weight" );
        else if( values.get( "bulk" ) != null && !values.get( "bulk" ).equals( "" ) ) this.weight = values.get( "bulk" );

        // Cost is stored as a whole number. toString hands it to the currency conversion with the
        // unit "cp".
        if( values.get( "cost" ) != null && !values.get( "cost" ).equals( "" ) ) this.cost = Integer.parseInt( values.get( "cost" ) );

    }

    public int getAmount() {
        return amount;
    }

    public String getArmor() {
        return armor;
    }

    public int getCharacterId() {
        return characterId;
    }

    public int getCost() {
        return cost;
    }

    public int getEquipmentId() {
        return equipmentId;
    }

    public int getId() {
        return id;
    }

    public int getMaxDex() {
        return maxDex;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getType() {
        return type;
    }

    public String getWeight() {
        return weight;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setAmount( int amount ) {
        this.amount = amount;
    }

    public void setArmor( String armor ) {
        this.armor = armor;
    }

    public void setCharacterId( int characterId ) {
        this.characterId = characterId;
    }

    public void setCost( int cost ) {
        this.cost = cost;
    }

    public void setEquipmentId( int equipmentId ) {
        this.equipmentId = equipmentId;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setMaxDex( int maxDex ) {
        this.maxDex = maxDex;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setNotes( String notes ) {
        this.notes = notes;
    }

    public void setType( String type ) {
        this.type = type;
    }

    public void setUpdated( boolean updated ) {
        this.updated = updated;
    }

    public void setWeight( String weight ) {
        this.weight = weight;
    }

    /**
     * Visits the keys in CurrencyTypes.currencyList order and appends amount and key for each one
     * that has an entry in the converted map, prefixing the first with " | ". For example, if the
     * map held 2 under "gp" and 5 under "sp" and the list put gp first, the name "Leather" gives
     * "Leather  | 2 gp 5 sp ". When no key matches, the result is "Leather Free ".
     */
    @Override
    public String toString() {
        HashMap                  priceList = Calculations.currencyToHighest( this.cost, "cp" );
        // Remains "Free" only if no key in currencyList is found in priceList.
        String                   value     = "Free";
        boolean                  first     = true;
        for( String key : CurrencyTypes.currencyList ) {
            if( priceList.get( key ) != null ) {
                if( first ) {
                    value = " | " + priceList.get( key ) + " " + key;
                    first = false;
                } else {
                    value += " " + priceList.get( key ) + " " + key;
                }
            }
        }

        return this.name + " "
                + value + " ";
    }
}

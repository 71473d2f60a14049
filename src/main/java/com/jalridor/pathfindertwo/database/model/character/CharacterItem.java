/*
 * Links a character to an inventory item with its name, price text, weight text and quantity,
 * built from a string map of column values. The id and character id are required. The linked item
 * id is kept only when positive, and price and weight stay as raw strings with no numeric parsing.
 */
package com.jalridor.pathfindertwo.database.model.character;

import java.util.HashMap;

/**
 * Item linked to a character.
 *
 */
public class CharacterItem {
    /**
     * False until setUpdated is called, because the constructor never sets it.
     */
    private boolean updated;
    private int     id;
    private int     itemId;
    private int     characterId;
    private String  name;
    /**
     * Kept as text, so the stored price keeps its formatting and no arithmetic is done on it.
     */
    private String  gp;
    private String  weight;
    private int     amount;

    public CharacterItem( HashMap<String, String> values ) {
        // A missing or empty "id" or "character_id" throws NumberFormatException. For "item_id",
        // only null is skipped: "0" or a negative value leaves itemId at 0, while an empty string
        // throws from Integer.valueOf.
        this.id = Integer.parseInt( values.get( "id" ) );
        if( values.get( "item_id" ) != null && Integer.valueOf( values.get( "item_id" ) ) > 0 ) this.itemId = Integer.parseInt( values.get( "item_id" ) );
        this.characterId = Integer.parseInt( values.get( "character_id" ) );
        this.name = values.get( "name" );
        this.gp = values.get( "gp" );
        this.weight = values.get( "weight" );
        // The amount stays 0 when missing or empty.
        if( values.get( "amount" ) != null && !values.get( "amount" ).equals( "" ) ) this.amount = Integer.parseInt( values.get( "amount" ) );
    }

    public int getAmount() {
        return amount;
    }

    public int getCharacterId() {
        return characterId;
    }

    public String getGp() {
        return gp;
    }

    public int getId() {
        return id;
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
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

    public void setCharacterId( int characterId ) {
        this.characterId = characterId;
    }

    public void setGp( String gp ) {
        this.gp = gp;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setItemId( int itemId ) {
        this.itemId = itemId;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setUpdated( boolean updated ) {
        this.updated = updated;
    }

    public void setWeight( String weight ) {
        this.weight = weight;
    }
}

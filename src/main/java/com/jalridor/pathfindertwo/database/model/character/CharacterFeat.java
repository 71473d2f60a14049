/*
 * Links a character to a feat by id, with a display name and notes. The map constructor reads id,
 * name and notes directly. When a positive "feat_id" is present, it also fetches the matching row
 * from "feats" through a new GlobalHandler. The character id is never read from the map and is
 * assigned only through setCharacterId.
 */
package com.jalridor.pathfindertwo.database.model.character;

import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.Feat;
import com.jalridor.pathfindertwo.types.DbColumnTypes;

import java.util.HashMap;

/**
 * Feat linked to a character.
 *
 */
public class CharacterFeat {

    private int id;

    private String name;

    private String notes;

    private int characterId;

    /**
     * A value of 0 means no linked feat; it stays 0 when "feat_id" is missing or empty.
     */
    private int featId = 0;

    private boolean updated;

    public CharacterFeat( HashMap<String, String> values ) {
        GlobalHandler  handler  = null;
        HashMap<String,String> fdata = null;

        // A missing "id" makes Integer.parseInt throw NumberFormatException. Name and notes are
        // copied as given and may be null.
        this.id   = Integer.parseInt( values.get( "id" ) );
        this.notes = values.get( "notes" );
        this.name = values.get( "name" );
        if( values.get( "feat_id" ) != null && !values.get( "feat_id" ).equals( "" ) ) {
            this.featId = Integer.parseInt( values.get( "feat_id" ) );
            // A zero or negative feat id skips the lookup, so no handler is created.
            if( this.featId > 0 ) {
                handler = new GlobalHandler();
                fdata = handler.getHashMap( "feats", this.featId, DbColumnTypes.featColumns );
                // The loaded feat is constructed but not kept
                new Feat( fdata );
            }
        }
    }

    public int getCharacterId() {
        return characterId;
    }

    public int getFeatId() {
        return featId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setCharacterId( int characterId ) {
        this.characterId = characterId;
    }

    public void setFeatId( int featId ) {
        this.featId = featId;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setNotes( String notes ) {
        this.notes = notes;
    }

    public void setUpdated( boolean updated ) {
        this.updated = updated;
    }
}

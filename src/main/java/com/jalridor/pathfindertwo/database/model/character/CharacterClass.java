/*
 * Links a character to a class at a given level and hit point total, and can carry the class's
 * full ClassData. The map constructor parses the row's ids. When the class id is positive, it
 * fetches the class row through a new GlobalHandler and wraps it in ClassData, so building one
 * from a map performs a lookup. The second constructor builds an entry from a name, level and
 * class id without any lookup, leaving the ids, hp and classData empty.
 */
package com.jalridor.pathfindertwo.database.model.character;

import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.ClassData;
import com.jalridor.pathfindertwo.types.DbColumnTypes;

import java.util.HashMap;

/**
 * Class linked to a character.
 *
 */
public class CharacterClass {
    private int         id;
    private String      name;
    private int         level;
    private int         hp;
    private boolean     updated;
    private int         characterId;
    private int         classId;
    /**
     * Null when classId is 0 or below, or when the three-argument constructor was used, until
     * setClassData is called.
     */
    private ClassData   classData;

    /**
     * The "id", "character_id" and "class_id" keys are parsed without checks, so a missing or
     * empty value throws NumberFormatException. The name is not read from the map and stays null.
     */
    public CharacterClass( HashMap<String, String> values ) {
        GlobalHandler globalHandler;
        this.id = Integer.parseInt( values.get( "id" ) );
        this.characterId = Integer.parseInt( values.get( "character_id" ) );
        this.classId = Integer.parseInt( values.get( "class_id" ) );
        // A class id of 0 or below skips the lookup. For example, class_id "3" loads row 3 of
        // "classes" using the columns listed in DbColumnTypes.classColumns.
        if( this.classId > 0 ) {
            globalHandler = new GlobalHandler();
            HashMap<String, String> data = globalHandler.getHashMap( "classes", this.classId, DbColumnTypes.classColumns );
            this.classData = new ClassData( data );
        }
        // hp and level are optional and stay 0 when missing or empty.
        if( values.get( "hp" ) != null && !values.get( "hp" ).equals( "" ) ) {
            this.hp = Integer.parseInt( values.get( "hp" ) );
        }
        if( values.get( "level" ) != null && !values.get( "level" ).equals( "" ) ) {
            this.level = Integer.parseInt( values.get( "level" ) );
        }

    }

    /**
     * level is unboxed on assignment, so passing null throws NullPointerException.
     */
    public CharacterClass( String name, Integer level, int classId ) {
        this.name = name;
        this.level = level;
        this.classId = classId;
    }

    public int getCharacterId() {
        return characterId;
    }

    public ClassData getClassData() {
        return classData;
    }

    public int getClassId() {
        return classId;
    }

    public int getHp() {
        return hp;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /**
     * False unless setUpdated(true) was called, because neither constructor sets it.
     */
    public boolean isUpdated() {
        return updated;
    }

    public void setCharacterId( int characterId ) {
        this.characterId = characterId;
    }

    public void setClassData( ClassData classData ) {
        this.classData = classData;
    }

    public void setClassId( int classId ) {
        this.classId = classId;
    }

    public void setHp( int hp ) {
        this.hp = hp;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setLevel( int level ) {
        this.level = level;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setUpdated( boolean updated ) {
        this.updated = updated;
    }
}

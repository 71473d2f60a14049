/*
 * Holds the core record of a character: identity, ability scores, saves, hit points, conditions,
 * coins and links to ancestry, background, deity and class. The map constructor parses a few
 * required numeric columns without checks. Every other numeric column is parsed only when present
 * and non-empty, leaving 0 otherwise. The Ancestry, Background, Deity and ClassData objects and
 * the class id are never read from the map; they stay null or 0 until their setters are called, so
 * callers that need them must set them after construction. Every setter assigns directly without
 * range checks.
 */
package com.jalridor.pathfindertwo.database.model.character;

import com.jalridor.pathfindertwo.database.model.Ancestry;
import com.jalridor.pathfindertwo.database.model.Background;
import com.jalridor.pathfindertwo.database.model.ClassData;
import com.jalridor.pathfindertwo.database.model.Deity;

import java.util.HashMap;

/**
 * Root class of a character.
 *
 */
public class CharacterInfo {

    private int id;

    private String name;

    private String playername;

    private int initiative;

    private int str;

    private int dex;

    private int con;

    /**
     * Filled from the column key "int". The field cannot share that name because int is a Java
     * keyword.
     */
    private int intel;

    private int wis;

    private int cha;

    private int exp;

    private int proficiency;

    private int reflexTrained;

    private int tempHp;

    private int level;

    private int dying;

    private int wounded;

    private int reflex;

    private int inspiration;

    private int spellResistance;

    private int gp;

    private int pp;

    private int sp;

    private int ancestryId;

    private String avatar;

    private int backgroundId;

    /**
     * Not read by the map constructor, so it remains 0 unless setClassId is called.
     */
    private int classId;

    private int currentHp;

    private int deityId;

    private int ac;

    private int fortitude;

    private int will;

    private int alignment;

    private int fortitudeTrained;

    private int willTrained;

    private int baseAttackBonus;

    private int heroPoints;

    private int condition;

    private int cp;

    private int ep;

    private int perception;

    /**
     * This field and the three below are filled only through their setters, so a character built
     * from a map has null in all four.
     */
    private ClassData classData;

    private Background background;

    private Deity deity;

    private Ancestry ancestry;


    /**
     * Leaves every int at 0 and every reference null, for building a character through the
     * setters.
     */
    public CharacterInfo() {

    }

    /**
     * The keys "id", "ancestry_id", "level", "current_hp" and "temp_hp" are parsed
     * unconditionally. A missing or empty value for any of them throws NumberFormatException and
     * no object is created.
     */
    public CharacterInfo( HashMap<String, String> values ) {
        this.id = Integer.parseInt( values.get( "id" ) );

        this.ancestryId = Integer.parseInt( values.get( "ancestry_id" ) );

        // The avatar is copied as given and may be null.
        this.avatar = values.get( "avatar" );

        // From here on, optional ids and stats follow one rule: skipped when null or empty, parsed
        // otherwise. A skipped field keeps 0, while a present non-numeric value such as "abc"
        // still throws NumberFormatException.
        if( values.get( "background_id" ) != null && !values.get( "background_id" ).equals( "" )  ) {
            this.backgroundId = Integer.parseInt( values.get( "background_id" ) );
        }

        this.name = values.get( "name" );

        // The column "player_name" feeds the field playername.
        this.playername = values.get( "player_name" );

        this.level = Integer.parseInt( values.get( "level" ) );

        this.currentHp = Integer.parseInt( values.get( "current_hp" ) );


        this.tempHp = Integer.parseInt( values.get( "temp_hp" ) );

        if( values.get( "deity_id" ) != null && !values.get( "deity_id" ).equals( "" ) ) {
            this.deityId = Integer.parseInt( values.get( "deity_id" ) );
        }
        if( values.get( "initiative" ) != null && !values.get( "initiative" ).equals( "" )  ) {
            this.initiative = Integer.parseInt( values.get( "initiative" ) );
        }

        if( values.get( "ac" ) != null && !values.get( "ac" ).equals( "" ) ) {
            this.ac = Integer.parseInt( values.get( "ac" ) );
        }

        if( values.get( "str" ) != null && !values.get( "str" ).equals( "" ) ) {
            this.str = Integer.parseInt( values.get( "str" ) );
        }

        if( values.get( "dex" ) != null && !values.get( "dex" ).equals( "" ) ) {
            this.dex = Integer.parseInt( values.get( "dex" ) );
        }

        if( values.get( "con" ) != null && !values.get( "con" ).equals( "" ) ) {
            this.con = Integer.parseInt( values.get( "con" ) );
        }

        // The "int" column is stored in intel.
        if( values.get( "int" ) != null && !values.get( "int" ).equals( "" ) ) {
            this.intel = Integer.parseInt( values.get( "int" ) );
        }

        if( values.get( "wis" ) != null && !values.get( "wis" ).equals( "" ) ) {
            this.wis = Integer.parseInt( values.get( "wis" ) );
        }

        if( values.get( "cha" ) != null && !values.get( "cha" ).equals( "" ) ) {
            this.cha = Integer.parseInt( values.get( "cha" ) );
        }

        if( values.get( "fortitude" ) != null && !values.get( "fortitude" ).equals( "" ) ) {
            this.fortitude = Integer.parseInt( values.get( "fortitude" ) );
        }

        if( values.get( "reflex" ) != null && !values.get( "reflex" ).equals( "" ) ) {
            this.reflex = Integer.parseInt( values.get( "reflex" ) );
        }

        if( values.get( "will" ) != null && !values.get( "will" ).equals( "" ) ) {
            this.will = Integer.parseInt( values.get( "will" ) );
        }

        // The trained values are kept as plain ints alongside the save totals above; nothing here
        // derives one from the other.
        if( values.get( "fortitude_trained" ) != null && !values.get( "fortitude_trained" ).equals( "" ) ) {
            this.fortitudeTrained = Integer.parseInt( values.get( "fortitude_trained" ) );
        }

        if( values.get( "reflex_trained" ) != null && !values.get( "reflex_trained" ).equals( "" ) ) {
            this.reflexTrained = Integer.parseInt( values.get( "reflex_trained" ) );
        }

        if( values.get( "will_trained" ) != null && !values.get( "will_trained" ).equals( "" ) ) {
            this.willTrained = Integer.parseInt( values.get( "will_trained" ) );
        }

        if( values.get( "base_attack_bonus" ) != null && !values.get( "base_attack_bonus" ).equals( "" ) ) {
            this.baseAttackBonus = Integer.parseInt( values.get( "base_attack_bonus" ) );
        }

        if( values.get( "spell_resistance" ) != null && !values.get( "spell_resistance" ).equals( "" ) ) {
            this.spellResistance = Integer.parseInt( values.get( "spell_resistance" ) );
        }

        if( values.get( "exp" ) != null && !values.get( "exp" ).equals( "" ) ) {
            this.exp = Integer.parseInt( values.get( "exp" ) );
        }

        if( values.get( "hero_points" ) != null && !values.get( "hero_points" ).equals( "" ) ) {
            this.heroPoints = Integer.parseInt( values.get( "hero_points" ) );
        }

        if( values.get( "alignment" ) != null && !values.get( "alignment" ).equals( "" ) ) {
            this.alignment = Integer.parseInt( values.get( "alignment" ) );
        }

        if( values.get( "condition" ) != null && !values.get( "condition" ).equals( "" ) ) {
            this.condition = Integer.parseInt( values.get( "condition" ) );
        }

        if( values.get( "dying" ) != null && !values.get( "dying" ).equals( "" ) ) {
            this.dying = Integer.parseInt( values.get( "dying" ) );
        }

        if( values.get( "wounded" ) != null && !values.get( "wounded" ).equals( "" ) ) {
            this.wounded = Integer.parseInt( values.get( "wounded" ) );
        }

        // Coin counts are stored per denomination as separate ints, with no conversion between
        // them here.
        if( values.get( "cp" ) != null && !values.get( "cp" ).equals( "" ) ) {
            this.cp = Integer.parseInt( values.get( "cp" ) );
        }

        if( values.get( "gp" ) != null && !values.get( "gp" ).equals( "" ) ) {
            this.gp = Integer.parseInt( values.get( "gp" ) );
        }

        if( values.get( "pp" ) != null && !values.get( "pp" ).equals( "" ) ) {
            this.pp = Integer.parseInt( values.get( "pp" ) );
        }

        if( values.get( "sp" ) != null && !values.get( "sp" ).equals( "" ) ) {
            this.sp = Integer.parseInt( values.get( "sp" ) );
        }

        if( values.get( "ep" ) != null && !values.get( "ep" ).equals( "" ) ) {
            this.ep = Integer.parseInt( values.get( "ep" ) );
        }

        if( values.get( "proficiency" ) != null && !values.get( "proficiency" ).equals( "" ) ) {
            this.proficiency = Integer.parseInt( values.get( "proficiency" ) );
        }

        if( values.get( "perception" ) != null && !values.get( "perception" ).equals( "" ) ) {
            this.perception = Integer.parseInt( values.get( "perception" ) );
        }

        if( values.get( "inspiration" ) != null && !values.get( "inspiration" ).equals( "" ) ) {
            this.inspiration = Integer.parseInt( values.get( "inspiration" ) );
        }

    }

    public int getAc() {
        return ac;
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * Null unless setAncestry was called, even when ancestryId is non-zero.
     */
    public Ancestry getAncestry() {
        return ancestry;
    }

    public int getAncestryId() {
        return ancestryId;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Null unless setBackground was called, regardless of backgroundId.
     */
    public Background getBackground() {
        return background;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public int getBaseAttackBonus() {
        return baseAttackBonus;
    }

    public int getCha() {
        return cha;
    }

    /**
     * Null unless setClassData was called.
     */
    public ClassData getClassData() {
        return classData;
    }

    /**
     * Returns 0 for characters built from a map until setClassId runs.
     */
    public int getClassId() {
        return classId;
    }

    public int getCon() {
        return con;
    }

    public int getCondition() {
        return condition;
    }

    public int getCp() {
        return cp;
    }

    public int getCurrentHp() {
        return currentHp;
    }

    /**
     * Null unless setDeity was called, even when deityId was loaded from the map.
     */
    public Deity getDeity() {
        return deity;
    }

    public int getDeityId() {
        return deityId;
    }

    public int getDex() {
        return dex;
    }

    public int getDying() {
        return dying;
    }

    public int getEp() {
        return ep;
    }

    public int getExp() {
        return exp;
    }

    public int getFortitude() {
        return fortitude;
    }

    public int getFortitudeTrained() {
        return fortitudeTrained;
    }

    public int getGp() {
        return gp;
    }

    public int getHeroPoints() {
        return heroPoints;
    }

    public int getId() {
        return id;
    }

    public int getInitiative() {
        return initiative;
    }

    public int getInspiration() {
        return inspiration;
    }

    public int getIntel() {
        return intel;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getPerception() {
        return perception;
    }

    public String getPlayername() {
        return playername;
    }

    public int getPp() {
        return pp;
    }

    public int getProficiency() {
        return proficiency;
    }

    public int getReflex() {
        return reflex;
    }

    public int getReflexTrained() {
        return reflexTrained;
    }

    public int getSp() {
        return sp;
    }

    public int getSpellResistance() {
        return spellResistance;
    }

    public int getStr() {
        return str;
    }

    public int getTempHp() {
        return tempHp;
    }

    public int getWill() {
        return will;
    }

    public int getWillTrained() {
        return willTrained;
    }

    public int getWis() {
        return wis;
    }

    public int getWounded() {
        return wounded;
    }

    public void setAc( int ac ) {
        this.ac = ac;
    }

    public void setAlignment( int alignment ) {
        this.alignment = alignment;
    }

    /**
     * Does not update ancestryId. The object and the id are stored independently and can disagree.
     */
    public void setAncestry( Ancestry ancestry ) {
        this.ancestry = ancestry;
    }

    public void setAncestryId( int ancestryId ) {
        this.ancestryId = ancestryId;
    }

    public void setAvatar( String avatar ) {
        this.avatar = avatar;
    }

    /**
     * Leaves backgroundId unchanged, so the id and the object are kept in step only by the caller.
     */
    public void setBackground( Background background ) {
        this.background = background;
    }

    public void setBackgroundId( int backgroundId ) {
        this.backgroundId = backgroundId;
    }

    public void setBaseAttackBonus( int baseAttackBonus ) {
        this.baseAttackBonus = baseAttackBonus;
    }

    public void setCha( int cha ) {
        this.cha = cha;
    }

    /**
     * Does not touch classId. Setting both keeps getClassId and getClassData consistent.
     */
    public void setClassData( ClassData data ) {
        this.classData = data;
    }

    public void setClassId( int classId ) {
        this.classId = classId;
    }

    public void setCon( int con ) {
        this.con = con;
    }

    public void setCondition( int condition ) {
        this.condition = condition;
    }

    public void setCp( int cp ) {
        this.cp = cp;
    }

    /**
     * No bound against a maximum or against tempHp is applied; negative values are stored as
     * given.
     */
    public void setCurrentHp( int currentHp ) {
        this.currentHp = currentHp;
    }

    /**
     * Leaves deityId unchanged, so the id and the object can disagree.
     */
    public void setDeity( Deity deity ) {
        this.deity = deity;
    }

    public void setDeityId( int deityId ) {
        this.deityId = deityId;
    }

    public void setDex( int dex ) {
        this.dex = dex;
    }

    /**
     * Stored as given. No rule in this class ties dying to wounded.
     */
    public void setDying( int dying ) {
        this.dying = dying;
    }

    public void setEp( int ep ) {
        this.ep = ep;
    }

    public void setExp( int exp ) {
        this.exp = exp;
    }

    public void setFortitude( int fortitude ) {
        this.fortitude = fortitude;
    }

    public void setFortitudeTrained( int fortitudeTrained ) {
        this.fortitudeTrained = fortitudeTrained;
    }

    public void setGp( int gp ) {
        this.gp = gp;
    }

    public void setHeroPoints( int heroPoints ) {
        this.heroPoints = heroPoints;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setInitiative( int initiative ) {
        this.initiative = initiative;
    }

    public void setInspiration( int inspiration ) {
        this.inspiration = inspiration;
    }

    public void setIntel( int intel ) {
        this.intel = intel;
    }

    public void setLevel( int level ) {
        this.level = level;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setPerception( int perception ) {
        this.perception = perception;
    }

    public void setPlayername( String playername ) {
        this.playername = playername;
    }

    public void setPp( int pp ) {
        this.pp = pp;
    }

    public void setProficiency( int proficiency ) {
        this.proficiency = proficiency;
    }

    public void setReflex( int reflex ) {
        this.reflex = reflex;
    }

    public void setReflexTrained( int reflexTrained ) {
        this.reflexTrained = reflexTrained;
    }

    public void setSp( int sp ) {
        this.sp = sp;
    }

    public void setSpellResistance( int spellResistance ) {
        this.spellResistance = spellResistance;
    }

    public void setStr( int str ) {
        this.str = str;
    }

    public void setTempHp( int tempHp ) {
        this.tempHp = tempHp;
    }

    public void setWill( int will ) {
        this.will = will;
    }

    public void setWillTrained( int willTrained ) {
        this.willTrained = willTrained;
    }

    public void setWis( int wis ) {
        this.wis = wis;
    }

    public void setWounded( int wounded ) {
        this.wounded = wounded;
    }
}

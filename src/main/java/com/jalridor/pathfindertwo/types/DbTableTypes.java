/*
 * Database table names as constants, plus arrays that group them so callers can loop over a set of
 * tables or offer them as choices. The arrays reuse the constants, so changing one constant
 * updates every group that holds it. Only tableTypes, and the "General link" entry of
 * categoryBase, use literal strings instead.
 */
package com.jalridor.pathfindertwo.types;

/**
 * This class is the collection of database tables.
 * DbTableTypes used everywhere to get the same values shared through the application
 */
public class DbTableTypes {
    public static final String ARCHETYPES_TABLE = "archetypes";
    public static final String ANCESTRIES_TABLE = "ancestries";
    public static final String BACKGROUNDS_TABLE = "backgrounds";
    public static final String CLASSES_TABLE = "classes";
    public static final String DEITIES_TABLE = "deities";
    public static final String DOMAINS_TABLE = "domains";
    public static final String EQUIPMENTS_TABLE = "equipments";
    public static final String FEATS_TABLE = "feats";
    public static final String HAZARDS_TABLE = "hazards";
    public static final String MONSTERS_TABLE = "monsters";
    public static final String MONSTERS_FAMILY_TABLE = "monsterfamilies";
    public static final String SKILLS_TABLE = "skills";
    public static final String SPELLS_TABLE = "spells";
    public static final String TRAITS = "traits";

    /**
     * These two strings equal InitiativeTypes.TABLEINITIATIVELIST and TABLEINITIATIVEITEM, so
     * either class names the same tables.
     */
    public static final String INITIATIVE_LIST_TABLE = "initiative_lists";
    public static final String INITIATIVE_ITEMS_TABLE = "initiative_items";
    public static final String STATUS_TABLE = "status_effects";

    public static final String CAMPAIGN_TABLE = "campaign";
    public static final String LOCATION_TABLE = "locations";
    public static final String CLASS_FEATURES = "classfeatures";

    /**
     * allCharacterTables repeats all eleven character table constants in a different order, so a
     * new character table must be added there too or loops over that array will skip it.
     */
    public static final String CHARACTERS = "characters";
    public static final String CHARACTER_BIOS = "character_bios";
    public static final String CHARACTER_SKILLS = "character_skills";
    public static final String CHARACTER_SPELLS = "character_spells";
    public static final String CHARACTER_SPELLS_INFO = "character_spells_info";
    public static final String CHARACTER_CLASSES = "character_classes";
    public static final String CHARACTER_ARMORS = "character_armors";
    public static final String CHARACTER_WEAPONS = "character_weapons";
    public static final String CHARACTER_ITEMS = "character_items";
    public static final String CHARACTER_FEATS = "character_feats";
    public static final String CHARACTER_CONDITIONS_TABLE = "character_conditions";

    // All tables for the characters
    public static final String[] allCharacterTables = {
            CHARACTERS,
            CHARACTER_BIOS,
            CHARACTER_SKILLS,
            CHARACTER_SPELLS,
            CHARACTER_CLASSES,
            CHARACTER_WEAPONS,
            CHARACTER_ARMORS,
            CHARACTER_ITEMS,
            CHARACTER_FEATS,
            CHARACTER_SPELLS_INFO,
            CHARACTER_CONDITIONS_TABLE
    };

    /**
     * Thirteen content tables, sorted by table name; campaign, locations and the character tables
     * are not included.
     */
    public static final String[] searchTableNames = {
            ANCESTRIES_TABLE,
            ARCHETYPES_TABLE,
            BACKGROUNDS_TABLE,
            CLASSES_TABLE,
            DEITIES_TABLE,
            DOMAINS_TABLE,
            EQUIPMENTS_TABLE,
            FEATS_TABLE,
            HAZARDS_TABLE,
            MONSTERS_TABLE,
            SKILLS_TABLE,
            SPELLS_TABLE,
            TRAITS
    };

    /**
     * Holds the same tables as searchTableNames, plus MONSTERS_FAMILY_TABLE after HAZARDS_TABLE,
     * for fourteen entries.
     */
    public static final String[] sourceTableNames = {
            ANCESTRIES_TABLE,
            ARCHETYPES_TABLE,
            BACKGROUNDS_TABLE,
            CLASSES_TABLE,
            DEITIES_TABLE,
            DOMAINS_TABLE,
            EQUIPMENTS_TABLE,
            FEATS_TABLE,
            HAZARDS_TABLE,
            MONSTERS_FAMILY_TABLE,
            MONSTERS_TABLE,
            SKILLS_TABLE,
            SPELLS_TABLE,
            TRAITS
    };

    /**
     * Sixteen entries: the literal "General link", then TRAITS and MONSTERS_TABLE, then the
     * remaining content tables in name order, then LOCATION_TABLE and CAMPAIGN_TABLE.
     */
    public static final String[] categoryBase = {
            "General link",
            TRAITS,
            MONSTERS_TABLE,
            ANCESTRIES_TABLE,
            ARCHETYPES_TABLE,
            BACKGROUNDS_TABLE,
            CLASSES_TABLE,
            DEITIES_TABLE,
            DOMAINS_TABLE,
            EQUIPMENTS_TABLE,
            FEATS_TABLE,
            HAZARDS_TABLE,
            SKILLS_TABLE,
            SPELLS_TABLE,
            LOCATION_TABLE,
            CAMPAIGN_TABLE
    };

    /**
     * Looked up by integer code from 0 to 12, where index 0 is empty and index 3 is "-";
     * tableTypes[4] gives "spells" and tableTypes[12] gives "ancestries".
     */
    public static final String[] tableTypes = {
            "", "equipments", "classes", "-", "spells", "skills", "monsters",
            "feats", "backgrounds", "domains", "deities", "hazards", "ancestries"
    };
}

/*
 * Database column names, as single strings for filters and as String arrays that each list the
 * columns one query reads. The single names match the literals SpellSearchActivity writes into its
 * LIKE clauses, such as "source" and "rarity". Each array lists its columns in a fixed order, so
 * code that reads cursor columns by position depends on that order, while reads by name do not.
 */
package com.jalridor.pathfindertwo.types;

/**
 * This class is the collection of database tables columns.
 * DbColumnTypes used everywhere to get the same values shared through the application
 */
public class DbColumnTypes {
    /**
     * Plain column names used for WHERE and ORDER BY style filters, such as the "bookmark LIKE ?"
     * clause that SpellSearchActivity matches with "%1%".
     */
    public static String NAME = "name";
    public static String ID = "id";
    public static String TYPE = "type";
    public static String RARITY = "rarity";
    public static String ALIGNMENT = "alignment";
    public static String CR = "cr";
    public static String SIZE = "size";
    public static String FAMILY = "family";
    public static String TRAITS = "traits";
    public static String CHARACTER_ID = "character_id";
    public static String BOOKMARK = "bookmark";
    public static String COMPLEXITY = "complexity";
    public static String CUSTOM = "custom";
    public static String SOURCE = "source";
    public static String LEVEL = "level";
    /**
     * Stored as "ability1" and "ability2", the same strings as ItemGetTypes.ABILITY1 and ABILITY2.
     */
    public static String ABILITY_ONE = "ability1";
    public static String ABILITY_TWO = "ability2";
    public static String FOLLOWER_ALIGNMENTS = "follower_alignments";

    /**
     * Reads only id, name, full_text and level for each spell.
     */
    public static final String[] BATTLE_MODE_SPELLS = {
            "id",
            "name",
            "full_text",
            "level"
    };

    public static final String[] CHARACTER_ANCESTRY_COLUMNS = {
            "id",
            "hp",
            "name"
    };

    /**
     * Forty-two columns for one character row: the scores use three-letter names (str, dex, con,
     * int, wis, cha), money uses five coin columns including ep, which CurrencyTypes does not
     * list, and each save (fortitude, reflex, will) has a matching *_trained column.
     */
    public static final String[] CHARACTER_INFO_COLUMNS = {
            "id",
            "ancestry_id",
            "background_id",
            "name",
            "player_name",
            "level",
            "max_hp",
            "current_hp",
            "temp_hp",
            "deity_id",
            "homeland",
            "initiative",
            "ac",
            "str",
            "dex",
            "con",
            "int",
            "wis",
            "cha",
            "pp",
            "gp",
            "cp",
            "ep",
            "sp",
            "fortitude",
            "reflex",
            "will",
            "base_attack_bonus",
            "spell_resistance",
            "exp",
            "hero_points",
            "alignment",
            "condition",
            "dying",
            "wounded",
            "avatar",
            "perception",
            "proficiency",
            "inspiration",
            "fortitude_trained",
            "reflex_trained",
            "will_trained"
    };

    /**
     * Twenty-five columns for one character's biography, tied to the character by character_id.
     */
    public static final String[] CHARACTER_BIO_COLUMNS = {
            "id",
            "character_id",
            "resistances",
            "size",
            "speed",
            "feet",
            "notes",
            "languages",
            "ethnicity",
            "nationality",
            "birthplace",
            "age",
            "gender",
            "appearance",
            "ht",
            "wt",
            "attitude",
            "beliefs",
            "likes",
            "dislikes",
            "catchphrases",
            "allies",
            "enemies",
            "orginizations",
            "tool_proficiency"
    };

    /**
     * Weapons and armor both carry character_id for the owner and equipment_id for the equipment
     * row; only weapons have is_battle_item.
     */
    public static final String[] CHARACTER_WEAPON_COLUMNS = {
            "id",
            "name",
            "character_id",
            "attacktxt",
            "damagetxt",
            "notes",
            "amount",
            "weight",
            "type",
            "is_battle_item",
            "equipment_id"
    };

    public static final String[] CHARACTER_ARMOR_COLUMNS = {
            "id",
            "name",
            "armortxt",
            "character_id",
            "max_dex",
            "amount",
            "notestxt",
            "type",
            "equipment_id",
            "weight"
    };

    /**
     * Pairs character_id with spell_id, and keeps used, learned and is_battle_item alongside them.
     */
    public static final String[] CHARACTER_SPELLS_COLUMNS = {
            "id",
            "name",
            "used",
            "character_id",
            "spell_id",
            "learned",
            "is_battle_item"
    };

    /**
     * Holds item_id and character_id with gp, weight and amount for each carried item.
     */
    public static final String[] CHARACTER_ITEMS_COLUMNS = {
            "id",
            "item_id",
            "character_id",
            "name",
            "gp",
            "weight",
            "amount"
    };

    public static final String[] CHARACTER_SKILLS_COLUMNS = {
            "id",
            "skill_id",
            "name",
            "character_id",
            "ability",
            "item",
            "ranks",
            "mod",
            "trained"
    };

    public static final String[] CHARACTER_FEATS_COLUMNS = {
            "id",
            "feat_id",
            "name",
            "notes"
    };

    /**
     * Thirteen columns: id, per-day slots named "one" through "ten", then spell_save_dc and
     * spell_attack_bonus.
     */
    public static final String[] characterSpellsPerDayColumns = {
            "id",
            "one",
            "two",
            "three",
            "four",
            "five",
            "six",
            "seven",
            "eight",
            "nine",
            "ten",
            "spell_save_dc",
            "spell_attack_bonus"
    };

    /**
     * Lists only what a character list row shows: id, ancestry_id, name, avatar, dying and
     * bookmark.
     */
    public static final String[] charactersList = {
            "id",
            "ancestry_id",
            "name",
            "avatar",
            "dying",
            "bookmark"
    };

    /**
     * Minimal projection of id, name and full_text; spinnerBaseAncestry adds hp to it.
     */
    public static final String[] spinnerBase = {
            "id",
            "name",
            "full_text"
    };

    public static final String[] spinnerBaseAncestry = {
            "id",
            "name",
            "full_text",
            "hp"
    };

    /**
     * Eleven columns; equipmentAutoComplete reads eight of them, leaving out full_text, price and
     * currency, in a different order.
     */
    public static final String[] equipmentCharacterCreation = {
            "id",
            "name",
            "type",
            "full_text",
            "price",
            "bulk",
            "damage",
            "strength",
            "dex_cap",
            "ac",
            "currency"
    };

    public static final String[] equipmentAutoComplete = {
            "id",
            "name",
            "type",
            "dex_cap",
            "damage",
            "strength",
            "ac",
            "bulk"
    };

    /**
     * Carries price and currency together, so a price can be read with its coin code, such as
     * "gp".
     */
    public static final String[] itemAutoComplete = {
            "id",
            "name",
            "price",
            "currency",
            "bulk"
    };

    /**
     * Leaves out name and reads only id, level and full_text.
     */
    public static final String[] spellAdapterSpells = {
            "id",
            "level",
            "full_text"
    };

    public static final String[] skillsAutoComplete = {
            "id",
            "name",
            "ability"
    };

    public static final String[] featColumns = {
            "id",
            "level",
            "prerequisites",
            "full_text",
            "name"
    };

    /**
     * Hit points are held twice, as hit_points_int for arithmetic and hit_points_text for display.
     */
    public static final String[] classColumns = {
            "id",
            "name",
            "full_text",
            "key_ability",
            "hit_points_int",
            "hit_points_text"
    };

    /**
     * Links a character to a class through character_id and class_id, with level and hp kept for
     * that class.
     */
    public static final String[] characterClassData = {
            "id",
            "character_id",
            "level",
            "hp",
            "class_id"
    };

    /**
     * Adds price, level and currency to the usual id, name and full_text, along with bookmark.
     */
    public static final String[] generateLoot = {
            "id",
            "price",
            "level",
            "currency",
            "name",
            "full_text",
            "bookmark"
    };

    /**
     * Holds the same four columns in the same order as spinnerBaseAncestry.
     */
    public static final String[] baseSpinnerAncestry = {
            "id",
            "name",
            "full_text",
            "hp"
    };

    /**
     * Holds no id column; it lists six filter columns that match RARITY, FAMILY, TYPE, SIZE, CR
     * and SOURCE above.
     */
    public static final String[] searchMonster = {
            "rarity",
            "family",
            "type",
            "size",
            "cr",
            "source"
    };

}

/*
 * Field and column name strings for reading item records, so each lookup by name uses the same
 * spelling. Several strings are shared with other classes: SOURCE and BOOKMARK match
 * DbColumnTypes, and the ability, school and price keys match IntentItemTypes.
 */
package com.jalridor.pathfindertwo.types;

/**
 * This is the type class for gets by items with cursor
 */
public class ItemGetTypes {
    public static final String NAME = "name";
    public static final String FULL_TEXT = "full_text";
    public static final String ID = "id";
    public static final String LEVEL = "level";
    public static final String CUSTOM = "custom";
    public static final String SCHOOL = "school";
    public static final String TYPE = "type";
    public static final String PREREQUISITES = "prerequisites";
    public static final String TABLE = "table";
    public static final String DESCRIPTION = "description";
    public static final String ALIGNMENT = "alignment";
    public static final String HP = "hp";
    public static final String FAMILY = "family";
    public static final String SHORT_TEXT = "short_text";
    public static final String ABILITY1 = "ability1";
    public static final String ABILITY2 = "ability2";
    public static final String SOURCE = "source";
    public static final String ABILITY_BOOSTS = "ability_boosts";
    public static final String PRICE = "price";
    public static final String RANGE = "range";
    /**
     * The constant name is singular but the string is "targets"; lookups use the string.
     */
    public static final String TARGET = "targets";
    public static final String FAVORED_WEAPON = "favored_weapon";
    public static final String DOMAIN_SPELL = "domain_spell";
    public static final String ADVANCED_DOMAIN_SPELL = "advanced_domain_spell";
    public static final String ABILITY = "ability";
    public static final String HIT_POINTS_INT = "hit_points_int";
    public static final String ANCESTRY = "ancestry";
    /**
     * SpellSearchActivity's bookmark button filters this column with "bookmark LIKE ?" and the
     * argument "%1%".
     */
    public static final String BOOKMARK = "bookmark";
    public static final String CURRENCY = "currency";
    public static final String AVATAR = "avatar";
    public static final String SEPTITLE = "sepTitel";
    /**
     * Stored as "cr", the same string as DbColumnTypes.CR and the "cr" entry in searchMonster.
     */
    public static final String CHALLENGE_RATING = "cr";
    public static final String CATEGORY = "category";
    public static final String ABILITY_FLAWS = "ability_flaws";
    public static final String DYING = "dying";
}

/*
 * Intent extra keys in two groups. The first group carries a list query between activities: the
 * filter clause, its arguments, the title, the table and the item type. In the second group, each
 * key has the same string as an ItemGetTypes constant, from "name" to "price".
 */
package com.jalridor.pathfindertwo.types;

/**
 * The class collects all the convert keys used in intents.
 * IntentItemTypes uses to convert values between activity's.
 */
public final class IntentItemTypes {
    /**
     * like, stringArray, table and itemType equal IntentTypes.LIKE, STRING_ARRAY, TABLE and
     * ITEM_TYPE, so extras written with one class can be read with the other; SpellSearchActivity
     * takes title from here and the rest from IntentTypes.
     */
    public static final String like = "like";
    public static final String stringArray = "string_array";
    public static final String title = "title";
    public static final String table = "table";
    public static final String itemType = "itemType";

    /* Cursor values */
    public static final String NAMEINTENT = "name";
    public static final String FAVOREDWEAPONINTENT = "favored_weapon";
    public static final String DOMAINSPELLINTENT = "domain_spell";
    public static final String FAMILYINTENT = "family";
    public static final String ALIGNMENTINTENT = "alignment";
    public static final String SCHOOLINTENT = "school";
    public static final String TYPEINTENT = "type";
    public static final String PREREQUISITESINTENT = "prerequisites";
    public static final String LEVELINTENT = "level";
    public static final String DESCRIPTIONINTENT = "description";
    public static final String CURRENCYINTENT = "currency";
    public static final String SHORTTEXTINTENT = "short_text";
    public static final String HITPOINTSINTINTENT = "hit_points_int";
    public static final String HPINTENT = "hp";
    public static final String ABILITYINTENT = "ability";
    public static final String ABILITY1INTENT = "ability1";
    public static final String ABILITY2INTENT = "ability2";
    public static final String SOURCEINTENT = "source";
    public static final String ABILITYBOOSTSINTENT = "ability_boosts";
    public static final String PRICEINTENT = "price";
}

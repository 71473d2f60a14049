/*
 * Intent extra keys shared between activities. SpellSearchActivity puts the clause under LIKE, its
 * ArrayList of "?" arguments in the same order under STRING_ARRAY, plus TABLE and ITEM_TYPE,
 * before starting ListActivity. Typing "fire" alone gives "name LIKE ?" with ["%fire%"].
 */
package com.jalridor.pathfindertwo.types;

/**
 * The class collects all the convert keys used in intents.
 * IntentTypes uses to convert values between activity's.
 */
public class IntentTypes {
    public static final String ITEM_TYPE = "itemType";
    public static final String LIKE = "like";
    public static final String STRING_ARRAY = "string_array";
    public static final String TABLE = "table";
    public static final String ADD_BUTTON = "addButton";
    // For IsBookmarked
    public static final String IS_BOOKMARKED = "isBookmarked";
    public static final String CHARACTER_ID = "characterId";

    public static final String CHARACTER_EDIT_BACK = "character_edit_back";
    public static final String CHARACTER_SPELL = "character_spell";
    public static final String ITEM_EDIT = "ITEM_EDIT";

    public static final String NAME = "name";
    public static final String SEARCH_NAME = "searchName";
    public static final String GOLD_VALUE = "goldvalue";
    public static final String CRMIN_SPINNER = "crminSpinner";

    public static final String FAMILY = "family";
    public static final String FULL_TEXT = "full_text";
    public static final String ID = "id";

    public static final String ENCOUNTERS = "encounters";
}

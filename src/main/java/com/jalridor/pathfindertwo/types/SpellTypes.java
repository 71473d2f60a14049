package com.jalridor.pathfindertwo.types;

/**
 * Choices of the add-spell dialog. The selected strings go to SearchHandler.getSpells, where
 * "All" turns the filter off, a tradition is matched with LIKE and a level is compared as is.
 */
public class SpellTypes {
    public static final String[] traditions = {"All", "Arcane", "Divine", "Occult", "Primal"};

    public static final String[] spellLevels = {"All", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
}

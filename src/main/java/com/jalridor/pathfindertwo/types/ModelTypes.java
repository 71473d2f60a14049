/*
 * Defines integer codes 0 to 6 for kinds of character data, plus characterSpellsInfo at 7, so all
 * eight codes are distinct.
 */
package com.jalridor.pathfindertwo.types;

public class ModelTypes {
    public static final int CHARACTER_FEATS = 0;
    public static final int CHARACTER_SPELLS = 1;
    public static final int CHARACTER_SKILLS = 2;
    public static final int CHARACTER_ITEMS = 3;
    public static final int CHARACTER_WEAPONS = 4;
    public static final int CHARACTER_CLASSES = 5;
    public static final int CHARACTER_ARMORS = 6;

    public static final int characterSpellsInfo = 7;
}

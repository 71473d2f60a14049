/*
 * Maps six ability-score codes, 0 to 5, to full and short names. Each constant indexes both lists,
 * so intel (3) gives "Intelligence" and "Int".
 */
package com.jalridor.pathfindertwo.types;

import java.util.ArrayList;
import java.util.Arrays;

public class ModTypes {
    public final static int str = 0;
    public final static int con = 1;
    public final static int dex = 2;
    public final static int intel = 3;
    public final static int wis = 4;
    public final static int cha = 5;

    public static final ArrayList<String> getMod = new ArrayList<>(Arrays.asList("Strength","Constitution","Dexterity","Intelligence","Wisdom","Charisma"));
    public static final ArrayList<String> getModShort = new ArrayList<>(Arrays.asList("Str","Con","Dex","Int","Wis","Cha"));

}

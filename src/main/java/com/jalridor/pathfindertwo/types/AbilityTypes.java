/*
 * Integer codes for the six ability scores and a MIN/PLUS pair; abilityList holds the score codes
 * in value order, so each code equals its list index.
 */
package com.jalridor.pathfindertwo.types;

import java.util.Arrays;
import java.util.List;

/**
 * All the types for the abilities scores
 */
public class AbilityTypes {
    public static final int MIN = 0;
    public static final int PLUS = 1;

    public static final int STR = 0;
    public static final int CON = 1;
    public static final int CHA = 2;
    public static final int INT = 3;
    public static final int WIS = 4;
    public static final int DEX = 5;

    /**
     * Arrays.asList returns a fixed-size list, so add and remove throw; index 3 holds INT, whose
     * value is 3.
     */
    public static List<Integer> abilityList =
            Arrays.asList(AbilityTypes.STR,AbilityTypes.CON, AbilityTypes.CHA, AbilityTypes.INT,
                    AbilityTypes.WIS, AbilityTypes.DEX);
}

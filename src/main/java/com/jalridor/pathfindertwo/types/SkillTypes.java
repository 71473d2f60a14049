/*
 * Defines proficiency ranks 0 to 4. Each rank indexes its display name in getSkillTrained and keys
 * its bonus in getTrainedValue, which is twice the rank, so expert (2) gives "Expert" and 4.
 */
package com.jalridor.pathfindertwo.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SkillTypes {
    public static final int untrained = 0;
    public static final int trained = 1;
    public static final int expert = 2;
    public static final int master = 3;
    public static final int legendary = 4;

    public static final ArrayList<String> getSkillTrained = new ArrayList<>(Arrays.asList("Untrained","Trained","Expert","Master","Legendary"));
    public static final HashMap<Integer, Integer> getTrainedValue = new HashMap<Integer, Integer>() {{put(untrained, 0); put(trained, 2); put(expert, 4); put(master, 6); put(legendary, 8);}};

}

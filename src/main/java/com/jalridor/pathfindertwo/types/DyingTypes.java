package com.jalridor.pathfindertwo.types;

/**
 * Dying types for the character tab
 */
public class DyingTypes {
    /**
     * The index equals the dying value: 0 is not dying and 4 is the highest shown.
     */
    public static final String[] dyingArray = {"Not dying",
            "Dying 1",
            "Dying 2",
            "Dying 3",
            "Dying 4"
    };
}

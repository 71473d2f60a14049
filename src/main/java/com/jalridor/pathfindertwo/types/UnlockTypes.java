/*
 * Holds two unlock codes, 1 and 2, as non-final static fields.
 */
package com.jalridor.pathfindertwo.types;

public class UnlockTypes {
    public static int DM_TOOLS = 1;
    public static int CHARACTER_MANAGER = 2;
}

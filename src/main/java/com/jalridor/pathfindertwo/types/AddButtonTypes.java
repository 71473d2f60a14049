package com.jalridor.pathfindertwo.types;

/**
 * These are the types used for the add button for adding a new item
 */
public class AddButtonTypes {
    /**
     * Boxed Integer constants; compare them with equals rather than ==.
     */
    public static final Integer LOCATION = 0;
    public static final Integer CHARACTER = 1;
    public static final Integer CAMPAIGN = 2;
    public static final Integer HOUSERULE = 3;
}

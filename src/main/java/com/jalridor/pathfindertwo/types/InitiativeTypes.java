package com.jalridor.pathfindertwo.types;

/**
 * This is the type class for the initiative items
 */
public class InitiativeTypes {
    public static final String INITIATIVESLISTID = "initiativeListId";

    public static final String ROUNDNUMBER = "roundNumber";

    /**
     * The same table name as DbTableTypes.INITIATIVE_LIST_TABLE; the two must be kept in sync.
     */
    public static final String TABLEINITIATIVELIST = "initiative_lists";
    public static final String TABLEINITIATIVEITEM = "initiative_items";
    /**
     * "conditions" differs from DbTableTypes.STATUS_TABLE, which is "status_effects".
     */
    public static final String TABLESTATUS = "conditions";
}

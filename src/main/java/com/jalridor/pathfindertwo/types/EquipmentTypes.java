/*
 * Equipment kinds as int codes and display labels; equipmentArray puts armorStr at index 0 and
 * weaponStr at index 1, matching the armor and weapon codes.
 */
package com.jalridor.pathfindertwo.types;

/**
 * All the types for equipment
 */
public class EquipmentTypes {
    public static final int armor = 0;
    public static final int weapon = 1;
    public static final String weaponStr = "Weapons";
    public static final String armorStr = "Armor";
    public static final String equipmentStr = "Equipment";
    public static final String[] equipmentArray = {
            armorStr,
            weaponStr
    };
}

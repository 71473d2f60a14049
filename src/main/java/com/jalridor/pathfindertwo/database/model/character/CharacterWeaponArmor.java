/*
 * Wraps either an armor or a weapon object with a flag saying which one it is, and takes its name
 * from the wrapped object's toString, so a CharacterWeapon shows its name together with its price.
 */
package com.jalridor.pathfindertwo.database.model.character;

/**
 * This is a temp model for use in code
 */

public class CharacterWeaponArmor {
    private Object armorOrWeapon;
    private boolean weapon;
    public CharacterWeaponArmor() {
    }

    public Object getArmorOrWeapon() {
        return armorOrWeapon;
    }
    /**
     * Throws NullPointerException if no object was set, as after the no-argument constructor.
     */
    public String getName() {
        return armorOrWeapon.toString();
    }

    public boolean isWeapon() {
        return weapon;
    }

    public void setArmorOrWeapon(Object armorOrWeapon) {
        this.armorOrWeapon = armorOrWeapon;
    }

    public void setWeapon(boolean weapon) {
        this.weapon = weapon;
    }

    public CharacterWeaponArmor(Object armorOrWeapon, boolean weapon) {
        this.armorOrWeapon = armorOrWeapon;
        this.weapon = weapon;
    }
}

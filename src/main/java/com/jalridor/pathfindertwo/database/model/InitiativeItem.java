/*
 * Holds one initiative entry in memory. The constructor takes every value positionally, and
 * afterwards only current hp, initiative, status and its rounds can change through setters, while
 * the rest stays as built.
 */
package com.jalridor.pathfindertwo.database.model;

/**
 * Row of initiative_items: a creature or character in an initiative list. iBonus is the
 * initiative modifier, exp the xp it is worth, isMonster 0 or 1, statusId the condition id
 * (0 for none) and effectRounds the rounds that condition lasts.
 */
public class InitiativeItem {
    private int id;
    private String name;
    private int maxHp;
    private int currentHp;
    private int iBonus;
    /**
     * Kept apart from iBonus, and nothing here derives one from the other, so a changed modifier
     * does not alter a stored initiative.
     */
    private int initiative;
    private int exp;
    private int armor;
    private int characterId;
    private int statusId;
    private int initiativeListId;
    private int isMonster;
    private int effectRounds;

    /**
     * All arguments but name are ints, so two swapped arguments still compile; modifier is stored
     * in iBonus, xp in exp and statusEffectId in statusId.
     */
    public InitiativeItem(int id, String name, int maxHp, int currentHp, int modifier, int initiative, int xp, int armor,
                          int characterId, int statusEffectId, int initiativeListId, int isMonster, int effectRounds) {
        this.id = id;
        this.name = name;
        this.maxHp = maxHp;
        this.currentHp = currentHp;
        this.iBonus = modifier;
        this.initiative = initiative;
        this.exp = xp;
        this.armor = armor;
        this.characterId = characterId;
        this.statusId = statusEffectId;
        this.initiativeListId = initiativeListId;
        this.isMonster = isMonster;
        this.effectRounds = effectRounds;
    }

    public int getArmor() {
        return armor;
    }

    public int getCharacterId() {
        return characterId;
    }

    public int getCurrentHp() {
        return currentHp;
    }

    public int getEffectRounds() {
        return effectRounds;
    }

    public int getExp() {
        return exp;
    }

    public int getIBonus() {
        return iBonus;
    }

    public int getId() {
        return id;
    }

    public int getInitiative() {
        return initiative;
    }

    public int getIsMonster() {
        return isMonster;
    }

    public int getMaxHp() {
        return maxHp;
    }

    public String getName() {
        return name;
    }

    public int getStatusId() {
        return statusId;
    }

    /**
     * Stores the value as given; nothing keeps it between 0 and maxHp.
     */
    public void setCurrentHp(int currentHp) {
        this.currentHp = currentHp;
    }

    public void setEffectRounds(int effectRounds) {
        this.effectRounds = effectRounds;
    }

    public void setInitiative(int initiative) {
        this.initiative = initiative;
    }

    /**
     * Leaves effectRounds untouched, so the rounds of the previous condition remain until
     * setEffectRounds is called.
     */
    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }
}

/*
 * Models a weapon a character owns, built either from a string map of column values or from a
 * name, cost, amount and equipment id, and renders itself with its price through toString. The map
 * constructor takes each display text from a numeric column and then lets a matching text column
 * override it, so attack and damage come from "attacktxt" and "damagetxt" when those are non-empty
 * and not the string "null". Both constructors start attack, damage and notes as empty strings,
 * while type is set by neither and stays null until setType.
 */
package com.jalridor.pathfindertwo.database.model.character;

import com.jalridor.pathfindertwo.content.Calculations;
import com.jalridor.pathfindertwo.types.CurrencyTypes;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Character Weapon model
 */

public class CharacterWeapon implements Serializable{

    private int id;
    private int characterId;
    private int equipmentId;
    private String name;
    private String type;
    private int cost;
    private String attack;
    private String damage;
    private String notes;
    private int amount;
    private String weight;
    private int isBattleItem;

    private boolean updated;

    public CharacterWeapon(HashMap<String,String> hashMap) {
        attack = "";
        damage = "";
        notes = "";

        id = Integer.parseInt(hashMap.get("id"));
        // These ids are kept only when positive, so 0 or a negative value leaves the field at 0; a
        // present value that is empty or not a number makes Integer.valueOf throw
        // NumberFormatException.
        if(hashMap.get("character_id") != null && Integer.valueOf(hashMap.get("character_id"))>0) {
            characterId = Integer.parseInt(hashMap.get("character_id"));
        }
        if(hashMap.get("equipment_id") != null && Integer.valueOf(hashMap.get("equipment_id"))>0) {
            equipmentId = Integer.parseInt(hashMap.get("equipment_id"));
        }

        name = hashMap.get("name");
        // Any value but "0" is copied, even an empty string; "attacktxt" below then replaces it
        // when that text is non-empty and not "null".
        if(hashMap.get("attack") != null && !hashMap.get("attack").equals("0")) {
            attack = hashMap.get("attack");
        }
        if(hashMap.get("attacktxt") != null && !hashMap.get("attacktxt").equals("") && !hashMap.get("attacktxt").equals("null")) {
            attack = hashMap.get("attacktxt");
        }
        // The numeric damage becomes a single-die string, so "8" turns into "1d8", unless
        // "damagetxt" below supplies its own text.
        if(hashMap.get("damage") != null && !hashMap.get("damage").equals("0")) {
            damage = "1d" + hashMap.get("damage");
        }
        if(hashMap.get("damagetxt") != null && !hashMap.get("damagetxt").equals("") && !hashMap.get("damagetxt").equals("null")) {
            damage = hashMap.get("damagetxt");
        }
        if(hashMap.get("notes") != null && !hashMap.get("notes").equals("")) {
            notes = hashMap.get("notes");
        }
        // "weight" takes priority over "bulk"; with neither present, weight stays null rather than
        // empty.
        if(hashMap.get("weight") != null && !hashMap.get("weight").equals("")) {
            weight = hashMap.get("weight");
        }else{
            if(hashMap.get("bulk") != null && !hashMap.get("bulk").equals("")) {
                weight = hashMap.get("bulk");
            }
        }

        if(hashMap.get("amount") != null && !hashMap.get("amount").equals("")) {
            amount = Integer.parseInt(hashMap.get("amount"));
        }
        if(hashMap.get("cost") != null && !hashMap.get("cost").equals("")) {
            cost = Integer.parseInt(hashMap.get("cost"));
        }
        if(hashMap.get("is_battle_item") != null && !hashMap.get("is_battle_item").equals("")) {
            isBattleItem = Integer.parseInt(hashMap.get("is_battle_item"));
        }

    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCharacterId() {
        return characterId;
    }

    public void setCharacterId(int characterId) {
        this.characterId = characterId;
    }

    public int getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(int equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCost() {
        return cost;
    }

    /**
     * Takes an Integer that is unboxed into the int field, so passing null throws
     * NullPointerException.
     */
    public void setCost(Integer cost) {
        this.cost = cost;
    }

    public String getAttack() {
        return attack;
    }

    public void setAttack(String attack) {
        this.attack = attack;
    }

    public String getDamage() {
        return damage;
    }

    public void setDamage(String damage) {
        this.damage = damage;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getIsBattleItem() {
        return isBattleItem;
    }
    public void setIsBattleItem(int isBattleItem) {
        this.isBattleItem = isBattleItem;
    }


    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Each currency in CurrencyTypes.currencyList order that has an entry in the map is added
        // to the price text; the first one replaces "Free" with " | " plus its amount and
        // currency, and later ones append a space before theirs. If the map held gp 1 and sp 5
        // with gp listed first, a weapon named Dagger prints "Dagger  | 1 gp 5 sp "; with no
        // entries it prints "Dagger Free ".
        HashMap<String,Integer> hash = Calculations.currencyToHighest(cost,"cp");
        String text = "Free";
        boolean first = true;
        for (String currency : CurrencyTypes.currencyList) {
            if(hash.get(currency)!=null){
                if(first){
                    text = " | "+hash.get(currency).toString()+" "+currency;
                    first = false;
                }else {
                    text += " " + hash.get(currency).toString() + " "+currency;
                }
            }
        }

        return name+" "+text+" ";
    }

    /**
     * Leaves id, characterId and isBattleItem at 0 and weight and type null, so those need setters
     * if a caller relies on them.
     */
    public CharacterWeapon(String name, int cost, int amount, int equipmentId) {
        attack = "";
        damage = "";
        notes = "";

        this.equipmentId = equipmentId;
        this.name = name;
        this.cost = cost;
        this.amount = amount;
    }


}

package com.jalridor.pathfindertwo.database.model;

import java.util.HashMap;

/**
 * Skill row, used for the skill suggestions. ability holds the full ability name, e.g.
 * "Dexterity", as listed in ModTypes.getMod.
 */
public class Skill {
    private int id;
    private String name;
    private String ability;

    public String getAbility() {
        return ability;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Skill(HashMap<String, String> entry) {
        if (entry.get("id") != null && !entry.get("id").equals("")) {
            this.id = Integer.parseInt(entry.get("id"));
        }
        this.name = entry.get("name");
        this.ability = entry.get("ability");
    }
}

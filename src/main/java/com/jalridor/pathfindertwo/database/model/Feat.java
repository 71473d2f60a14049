package com.jalridor.pathfindertwo.database.model;

import java.util.HashMap;

/**
 * Feat row, used for the feat suggestions. Only id and name are read; a missing id leaves 0.
 */
public class Feat {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Feat(HashMap<String, String> entry) {
        if (entry.get("id") != null && !entry.get("id").equals("")) {
            this.id = Integer.parseInt(entry.get("id"));
        }
        this.name = entry.get("name");
    }
}

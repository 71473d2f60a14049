package com.jalridor.pathfindertwo.database.model;

import java.util.HashMap;

/**
 * Spell row. The map constructor takes whichever columns were read (spellAdapterSpells has no
 * name, search results have no full text), so missing values stay null or 0.
 */
public class Spell {
    private int id;
    private String name;
    private int level;
    private String fullText;

    public String getFullText() {
        return fullText;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public Spell(int id, String name, int level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }

    public Spell(HashMap<String, String> entry) {
        if (entry.get("id") != null && !entry.get("id").equals("")) {
            this.id = Integer.parseInt(entry.get("id"));
        }
        this.name = entry.get("name");
        if (entry.get("level") != null && !entry.get("level").equals("")) {
            this.level = Integer.parseInt(entry.get("level"));
        }
        this.fullText = entry.get("full_text");
    }
}

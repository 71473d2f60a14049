/*
 * Plain holder for an archetype record (id, name, short and full text, type and source) with one
 * getter and one setter per field and no other logic. No constructor is declared, so Java supplies
 * the no-argument one, and every field starts null or 0 until set.
 */
package com.jalridor.pathfindertwo.database.model;

public class Archetype {
    private int id;
    private String name;
    private String shortText;
    private String fullText;
    private String type;
    private String source;

    public String getFullText() {
        return fullText;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortText() {
        return shortText;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }
}

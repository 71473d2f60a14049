/*
 * Plain holder for a class feature: its id, name, level, an int classId and a features string. It
 * has only getters and setters and the implicit no-argument constructor, so numbers start at 0 and
 * strings at null.
 */
package com.jalridor.pathfindertwo.database.model;

public class ClassFeature {
    private int id;
    private String name;
    private int level;
    private int classId;
    private String features;

    public int getClassId() {
        return classId;
    }

    public String getFeatures() {
        return features;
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

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }
}

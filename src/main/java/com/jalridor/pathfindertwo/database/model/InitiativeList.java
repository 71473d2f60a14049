package com.jalridor.pathfindertwo.database.model;

/**
 * Row of initiative_lists. Id 1 is the default list, -1 a list that could not be created.
 */
public class InitiativeList {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public InitiativeList(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        // Label in the list spinner.
        return this.name;
    }
}

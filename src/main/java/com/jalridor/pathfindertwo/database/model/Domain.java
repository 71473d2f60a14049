/*
 * Plain holder for a domain record: name, description, full text, source, and two spells (the
 * domain spell and the advanced domain spell). It has only getters and setters and the implicit
 * no-argument constructor, so ids start at 0 and strings at null until set.
 */
package com.jalridor.pathfindertwo.database.model;

public class Domain {
    private int id;
    private String name;
    private String description;
    /**
     * Each spell is stored twice, as an int id and a name string. The setters update the two
     * independently, so callers must set both to keep them matching.
     */
    private int domainSpellId;
    private String domainSpell;
    private int advancedDomainSpellId;
    private String advancedDomainSpell;
    private String fullText;
    private String source;

    public String getAdvancedDomainSpell() {
        return advancedDomainSpell;
    }

    public int getAdvancedDomainSpellId() {
        return advancedDomainSpellId;
    }

    public String getDescription() {
        return description;
    }

    public String getDomainSpell() {
        return domainSpell;
    }

    public int getDomainSpellId() {
        return domainSpellId;
    }

    public String getFullText() {
        return fullText;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public void setAdvancedDomainSpell(String advancedDomainSpell) {
        this.advancedDomainSpell = advancedDomainSpell;
    }

    public void setAdvancedDomainSpellId(int advancedDomainSpellId) {
        this.advancedDomainSpellId = advancedDomainSpellId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDomainSpell(String domainSpell) {
        this.domainSpell = domainSpell;
    }

    public void setDomainSpellId(int domainSpellId) {
        this.domainSpellId = domainSpellId;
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

    public void setSource(String source) {
        this.source = source;
    }
}

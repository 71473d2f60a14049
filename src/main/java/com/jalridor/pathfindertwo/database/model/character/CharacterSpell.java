/*
 * Builds a character spell from a string map of column values and, when it links to a spell, loads
 * that spell's own row so the full Spell model is held beside the link id. "id" must be numeric,
 * while used, learned and is_battle_item are parsed only when present and non-empty and otherwise
 * stay 0. The character id is not taken from the map and stays 0 until setCharacterId is called.
 */
package com.jalridor.pathfindertwo.database.model.character;

import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.Spell;
import com.jalridor.pathfindertwo.types.DbColumnTypes;

import java.util.HashMap;

public class CharacterSpell {
    private int id;
    private int characterId;
    private boolean updated;
    private String name;
    private int spellId;    //  Link
    private Spell spell;    //  Spell model
    private int used;
    private int learned;
    private int isBattleItem;



    public CharacterSpell(HashMap<String,String> hashMap) {
        id = Integer.parseInt(hashMap.get("id"));
        name = hashMap.get("name");
        if(hashMap.get("spell_id") != null && !hashMap.get("spell_id").equals("")) {
            spellId = Integer.parseInt(hashMap.get("spell_id"));

            // The lookup runs only for ids above 0, so a spell_id of "0" or a negative value
            // leaves spell null while spellId still holds that number; each constructed object
            // creates its own GlobalHandler and runs the query during construction.
            if(spellId > 0) {
                GlobalHandler gh = new GlobalHandler();
                spell = new Spell(gh.getHashMap("spells", spellId, DbColumnTypes.spellAdapterSpells));
            }
        }
        if(hashMap.get("used") != null && !hashMap.get("used").equals("")) {
            used = Integer.parseInt(hashMap.get("used"));
        }
        if(hashMap.get("learned") != null && !hashMap.get("learned").equals("")) {
            learned = Integer.parseInt(hashMap.get("learned"));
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

    public int getSpellId() {
        return spellId;
    }

    /**
     * Changes only the link id; the Spell loaded in the constructor is left as it was, so setSpell
     * must also be called if the two should match.
     */
    public void setSpellId(int spellId) {
        this.spellId = spellId;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getLearned() {
        return learned;
    }

    public void setLearned(int learned) {
        this.learned = learned;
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
    public Spell getSpell() {
        return spell;
    }
    public void setSpell(Spell spell) {
        this.spell = spell;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

}

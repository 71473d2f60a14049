/*
 * Picks a drawable resource id for a record given as a string map, based mainly on its "table"
 * entry and then on its "type", "school" or "name" text. getIcon starts from the scroll icon and
 * sets a base icon for each table. Keyword passes then overwrite that result, so within a run of
 * independent checks the last match decides. Name-based class, background and ancestry passes run
 * after the table switch and also apply to monsters, and a final step gives deities, domains and
 * hazards fixed icons. The integer category constants sit beside the method, which does not read
 * them.
 */
package com.jalridor.pathfindertwo.types;

import com.jalridor.pathfindertwo.R;

import java.util.HashMap;

public class ItemTypes {
    /**
     * At -1 this code lies outside the 1 to 15 range of the category codes below, so it cannot
     * collide with any of them.
     */
    public static final int custom = -1;

    /**
     * The category codes run from 1 to 15 with no repeats; getIcon does not use them and keys on
     * table-name strings instead.
     */
    public static final int EQUIPMENT_TYPES = 1;
    public static final int CLASSES_TYPES = 2;
    public static final int ARCH_TYPES = 3;
    public static final int SPELLS_TYPES = 4;
    public static final int SKILLS_TYPES = 5;
    public static final int MONSTERTYPES = 6;
    public static final int FEATS_TYPES = 7;
    public static final int BACKGROUND_TYPES = 8;
    public static final int DOMAINS_TYPES = 9;
    public static final int DEITIES_TYPES = 10;
    public static final int HAZARDS_TYPES = 11;
    public static final int ANCESTRIES_TYPES = 12;
    public static final int LOCATION_TYPES = 13;
    public static final int CAMPAIGN_TYPES = 14;
    public static final int CHARACTER_TYPES = 15;

    /**
     * Returns an R.drawable id for the given map, which must itself be non-null. Missing or null
     * entries are tolerated: name falls back to an empty string, and a null table gives the
     * backpack icon. Every keyword test other than the table name lowercases the text and does a
     * substring match.
     */
    public static int getIcon(HashMap<String, String> itemmap) {
        // The table is compared with exact, case-sensitive equals, so only lowercase plural names
        // such as "feats", "equipments" or "monsters" select a branch.
        String table = itemmap.get("table");
        // An empty default keeps every later name.toLowerCase().contains call on a non-null value,
        // and an empty name matches no keyword.
        String name = "";
        if (itemmap.containsKey("name") && itemmap.get("name") != null) {
            name= itemmap.get("name");
        }
        // type is reused as scratch text: first the equipment type, spell school or monster type,
        // then the name for the class and ancestry passes.
        String type = "";
        // Scroll survives only where nothing later overwrites it, as for campaign records.
        int icon = R.drawable.scroll;
        // A null table skips every branch and ends on backpack, since each later pass also
        // requires a non-null table.
        if (table != null) {
            if (table.equals("feats")) {
                icon = R.drawable.feature;
            } else if (table.equals("locations")) {
                icon = R.drawable.ic_map;
            } else if (table.equals("campaign")) {
                icon = R.drawable.scroll;
            } else if (table.equals("equipments")) {
                // A present key yields whatever value is stored, possibly null, which leads to
                // backpack below. Only an absent key gets "Equipment", which matches none of the
                // type keywords and so also ends on backpack.
                if (itemmap.containsKey("type")) {
                    type = itemmap.get("type");
                } else {
                    type = "Equipment";
                }
                // The type checks form an else-if chain, so the first keyword found wins: a type
                // "Armor Shield" gives armor, not shield. A type containing scroll keeps the
                // starting scroll icon.
                if (type != null) {
                    if (type.toLowerCase().contains("armor")) {
                        icon = R.drawable.armor;
                    } else if (type.toLowerCase().contains("weapon")) {
                        icon = R.drawable.blade;
                    } else if (type.toLowerCase().contains("shield")) {
                        icon = R.drawable.shield;
                    } else if (type.toLowerCase().contains("rod")) {
                        icon = R.drawable.crystal_wand;
                    } else if (type.toLowerCase().contains("potion")) {
                        icon = R.drawable.potion_ball;
                    } else if (type.toLowerCase().contains("ring")) {
                        icon = R.drawable.power_ring;
                    } else if (type.toLowerCase().contains("scroll")) {
                        // scrolls keep the default scroll icon
                    } else if (type.toLowerCase().contains("staff")) {
                        icon = R.drawable.wizard_staff;
                    } else if (type.toLowerCase().contains("wand")) {
                        icon = R.drawable.lunar_wand;
                    } else {
                        icon = R.drawable.backpack;
                    }
                } else {
                    icon = R.drawable.backpack;
                }
                // From here each name check is an independent if, so every matching keyword
                // overwrites the type result and the last match wins. For example, "Bag of
                // Holding" with type "Wondrous" first gets backpack, then swap_bag from bag.
                if (name.toLowerCase().contains("amulet") || name.toLowerCase().contains("necklace")) {
                    icon = R.drawable.necklace;
                }
                if (name.toLowerCase().contains("arrow")) {
                    icon = R.drawable.arrow_cluster;
                }
                if (name.toLowerCase().contains("bag") || name.toLowerCase().contains("sack")) {
                    icon = R.drawable.swap_bag;
                }
                if (name.toLowerCase().contains("belt")) {
                    icon = R.drawable.belt;
                }
                if (name.toLowerCase().contains("boots") || name.toLowerCase().contains("shoes")) {
                    icon = R.drawable.boots;
                }
                if (name.toLowerCase().contains("bracers")) {
                    icon = R.drawable.bracers;
                }
                if (name.toLowerCase().contains("candle")) {
                    icon = R.drawable.candle_light;
                }
                if (name.toLowerCase().contains("cloak") || name.toLowerCase().contains("mantle")) {
                    icon = R.drawable.cloak;
                }
                if (name.toLowerCase().contains("cape")) {
                    icon = R.drawable.cape;
                }
                if (name.toLowerCase().contains("dagger")) {
                    icon = R.drawable.dagger;
                }
                if (name.toLowerCase().contains("dust")) {
                    icon = R.drawable.dust_cloud;
                }
                if (name.toLowerCase().contains("quiver")) {
                    icon = R.drawable.quiver;
                }
                if (name.toLowerCase().contains("eye")) {
                    icon = R.drawable.arcane_eye;
                }
                if (name.toLowerCase().contains("gem")) {
                    icon = R.drawable.emerald;
                }
                if (name.toLowerCase().contains("gloves")) {
                    icon = R.drawable.gloves;
                }
                if (name.toLowerCase().contains("helm")) {
                    icon = R.drawable.closed_barbute;
                }
                if (name.toLowerCase().contains("mace")) {
                    icon = R.drawable.flanged_mace;
                }
                if (name.toLowerCase().contains("horn")) {
                    icon = R.drawable.hunting_horn;
                }
                if (name.toLowerCase().contains("manual") || name.toLowerCase().contains("book") || name.toLowerCase().contains("tome")) {
                    icon = R.drawable.book_cover;
                }
                if (name.toLowerCase().contains("talisman") || name.toLowerCase().contains("periapt")) {
                    icon = R.drawable.tribal_pendant;
                }
                if (name.toLowerCase().contains("wings")) {
                    icon = R.drawable.feathered_wing;
                }
                // A name containing shield replaces the type icon even when the type matched armor
                // or weapon; only the weapon-name checks below can override it.
                if (name.toLowerCase().contains("shield")) {
                    icon = R.drawable.shield;
                }
                //Weapons below
                if (name.toLowerCase().contains("flail")) {
                    icon = R.drawable.flail;
                }
                if (name.toLowerCase().contains("spear")) {
                    icon = R.drawable.spear_hook;
                }
                if (name.toLowerCase().contains("halberd")) {
                    icon = R.drawable.halberd;
                }
                if (name.toLowerCase().contains("axe")) {
                    icon = R.drawable.battle_axe;
                }
                // Every crossbow name also contains bow, so the crossbow check must follow this
                // one: "Heavy Crossbow" sets bow, then crossbow.
                if (name.toLowerCase().contains("bow")) {
                    icon = R.drawable.bow;
                }
                if (name.toLowerCase().contains("crossbow")) {
                    icon = R.drawable.crossbow;
                }
                // Repeating the arrow check after bow means a name such as "Longbow Arrow" ends as
                // arrow_cluster rather than bow.
                if (name.toLowerCase().contains("arrow")) {
                    icon = R.drawable.arrow_cluster;
                }
                if (name.toLowerCase().contains("mace")) {
                    icon = R.drawable.flanged_mace;
                }
                if (name.toLowerCase().contains("club")) {
                    icon = R.drawable.club;
                }
                // The plural check runs after the singular one, so "Longbow Arrows" goes bow, then
                // arrow_cluster, then quiver.
                if (name.toLowerCase().contains("arrows")) {
                    icon = R.drawable.quiver;
                }
                if (name.toLowerCase().contains("hammer")){
                    icon = R.drawable.hammer;
                }
                // This is a plain three-letter substring test, so it matches any name containing
                // those letters, not only the whole word.
                if (name.toLowerCase().contains("net")){
                    icon = R.drawable.net;
                }
            } else if (table.equals("spells")) {
                // An absent or null school gives an empty string, which matches none of the school
                // checks.
                if (itemmap.containsKey("school") && itemmap.get("school") != null) {
                    // Unlike the equipment branch, a null school is checked here, so type is never
                    // null in this branch.
                    type = itemmap.get("school");
                } else {
                    type = "";
                }

                // Spells replace the scroll default with backpack, so a spell with no recognised
                // school and no name keyword shows the backpack.
                icon = R.drawable.backpack;
                // The school checks use prefixes such as enchant, evoca, illus and abjura, so
                // forms like "Enchantment" or "Evocation" match; the chain stops at the first hit.
                if (type.toLowerCase().contains("enchant")) {
                    icon = R.drawable.enchantment;
                } else if (type.toLowerCase().contains("evoca")) {
                    icon = R.drawable.evocation;
                } else if (type.toLowerCase().contains("illus")) {
                    icon = R.drawable.illusion;
                } else if (type.toLowerCase().contains("abjura")) {
                    icon = R.drawable.abjuration;
                } else if (type.toLowerCase().contains("transmutation")) {
                    icon = R.drawable.transmutation;
                } else if (type.toLowerCase().contains("necromancy")) {
                    icon = R.drawable.necromancy;
                } else if (type.toLowerCase().contains("divination")) {
                    icon = R.drawable.divination;
                } else if (type.toLowerCase().contains("conjuration")) {
                    icon = R.drawable.conjuration;
                }
                // The name checks overwrite the school icon and each other, with general keywords
                // before specific ones. "Fireball" sets fire_flame on fire, then fire_ball; "Fire
                // Shield" sets fire_flame, then fire_shield.
                if (name.toLowerCase().contains("fire") || name.toLowerCase().contains("flame") || name.toLowerCase().contains("burn") || name.toLowerCase().contains("heat")) {
                    icon = R.drawable.fire_flame;
                }
                if (name.toLowerCase().contains("fireball") || name.toLowerCase().contains("fire bolt")) {
                    icon = R.drawable.fire_ball;
                }
                if (name.toLowerCase().contains("fire shield")) {
                    icon = R.drawable.fire_shield;
                }
                if (name.toLowerCase().contains("breath")) {
                    icon = R.drawable.fire_breath;
                }
                if (name.toLowerCase().contains("ice") || name.toLowerCase().contains("cold") || name.toLowerCase().contains("freez") || name.toLowerCase().contains("frost")) {
                    icon = R.drawable.ice;
                }
                if (name.toLowerCase().contains("ice bolt") || name.toLowerCase().contains("freezing sphere")) {
                    icon = R.drawable.ice_bolt;
                }
                if (name.toLowerCase().contains("snow")) {
                    icon = R.drawable.ice_snow;
                }
                if (name.toLowerCase().contains("ice shield")) {
                    icon = R.drawable.ice_shield;
                }
                if (name.toLowerCase().contains("acid")) {
                    icon = R.drawable.acid_bolt;
                }
                if (name.toLowerCase().contains("poison")) {
                    icon = R.drawable.acid;
                }
                // A lightning name passes through three steps: light sets light, lightning sets
                // lightning, and "Lightning Shield" ends on lightning_shield.
                if (name.toLowerCase().contains("light")) {
                    icon = R.drawable.light;
                }
                if (name.toLowerCase().contains("lightning") || name.toLowerCase().contains("electri")) {
                    icon = R.drawable.lightning;
                }
                if (name.toLowerCase().contains("lightning shield")) {
                    icon = R.drawable.lightning_shield;
                }
                if (name.toLowerCase().contains("aura")) {
                    icon = R.drawable.aura;
                }
                if (name.toLowerCase().contains("armor") || name.toLowerCase().contains("armour")) {
                    icon = R.drawable.armor;
                }
                if (name.toLowerCase().contains("curse")) {
                    icon = R.drawable.curse;
                }
                if (name.toLowerCase().contains("nature")) {
                    icon = R.drawable.nature;
                }
                if (name.toLowerCase().contains("detect")) {
                    icon = R.drawable.detect;
                }
                if (name.toLowerCase().contains("ward")) {
                    icon = R.drawable.ward;
                }
                if (name.toLowerCase().contains("feather")) {
                    icon = R.drawable.feather;
                }
                if (name.toLowerCase().contains("scroll")) {
                    icon = R.drawable.scroll;
                }
                if (name.toLowerCase().contains("lock")) {
                    icon = R.drawable.lock;
                }
                if (name.toLowerCase().contains("barkskin")) {
                    icon = R.drawable.barkskin;
                }
                if (name.toLowerCase().contains("eye")) {
                    icon = R.drawable.arcane_eye;
                }
                if (name.toLowerCase().contains("charm")) {
                    icon = R.drawable.charm;
                }
                if (name.toLowerCase().contains("blade") || name.toLowerCase().contains("sword")) {
                    icon = R.drawable.blade;
                }
                // "Blade Ward" shows why order matters: ward sets ward, blade then sets blade, and
                // this check finally sets blade_ward.
                if (name.toLowerCase().contains("blade ward")) {
                    icon = R.drawable.blade_ward;
                }
                if (name.toLowerCase().contains("dagger")) {
                    icon = R.drawable.dagger;
                }
                if (name.toLowerCase().contains("missile") || name.toLowerCase().contains("arrow")) {
                    icon = R.drawable.striking_arrows;
                }
                if (name.toLowerCase().contains("animal") || name.toLowerCase().contains("snake")) {
                    icon = R.drawable.plants_and_animals;
                }
                if (name.toLowerCase().contains("monster")) {
                    icon = R.drawable.mite_alt;
                }
                if (name.toLowerCase().contains("dragon")) {
                    icon = R.drawable.dragonxml;
                }
                if (name.toLowerCase().contains("orb")) {
                    icon = R.drawable.orb;
                }
                if (name.toLowerCase().contains("water")) {
                    icon = R.drawable.water_drop;
                }
                if (name.toLowerCase().contains("weather")) {
                    icon = R.drawable.weather;
                }
                // This is the last spell check, so wind, storm or elemental beats any earlier
                // match: "Ice Storm" sets ice, then ends as wind.
                if (name.toLowerCase().contains("wind") || name.toLowerCase().contains("storm") || name.toLowerCase().contains("elemental")) {
                    icon = R.drawable.wind;
                }
            } else if (table.equals("monsters")) {
                // A missing or null type counts as beast. The type is lowercased once here, so the
                // tests below compare lowercase text.
                if (itemmap.get("type") != null && itemmap.containsKey("type")) {
                    type = itemmap.get("type").toLowerCase();
                } else {
                    type = "beast";
                }
                // Only beast is a substring test; every other type must equal the word exactly,
                // and any unlisted type falls to sea_dragon. The name passes below can still
                // replace this icon.
                if (type.contains("beast")) {
                    icon = R.drawable.beast;
                } else if (type.equals("plant")) {
                    icon = R.drawable.carnivorous_plant;
                } else if (type.equals("fey")) {
                    icon = R.drawable.fairy;
                } else if (type.equals("monstrosity")) {
                    icon = R.drawable.fish_monster;
                } else if (type.equals("aberration")) {
                    icon = R.drawable.evil_minion;
                } else if (type.equals("celestial")) {
                    icon = R.drawable.angel_outfit;
                } else if (type.equals("construct")) {
                    icon = R.drawable.robot_golem;
                } else if (type.equals("elemental")) {
                    icon = R.drawable.wind;
                } else if (type.equals("humanoid")) {
                    icon = R.drawable.monk_face;
                } else if (type.equals("fiend")) {
                    icon = R.drawable.daemon_skull;
                } else if (type.equals("dragon")) {
                    icon = R.drawable.dragonxml;
                } else if (type.equals("giant")) {
                    icon = R.drawable.giant;
                } else if (type.equals("undead")) {
                    icon = R.drawable.shambling_zombie;
                } else if (type.equals("ooze")) {
                    icon = R.drawable.slime;
                } else {
                    icon = R.drawable.sea_dragon;
                }
            } else {
                // Classes, backgrounds, ancestries, deities, domains, hazards and any other table
                // start from backpack here; later passes may replace it.
                icon = R.drawable.backpack;
            }
        } else {
            icon = R.drawable.backpack;
        }

        // This class and background pass reads the record's name, not its monster type, and also
        // runs for monsters. It is an else-if chain, so the first listed keyword found wins, and
        // with no match the earlier icon stays. A humanoid monster "Goblin Warrior" goes from
        // monk_face to fighter here.
        if (table != null && (table.equals("monsters") || table.equals("classes") || table.equals("backgrounds"))) {
            type = name;
            if (type.toLowerCase().contains("wizard")) {
                icon = R.drawable.spell_book;
            } else if (type.toLowerCase().contains("warlock")) {
                icon = R.drawable.warlock_eye;
            } else if (type.toLowerCase().contains("sorcer")) {
                icon = R.drawable.magic_swirl;
            } else if (type.toLowerCase().contains("warrior") || type.toLowerCase().contains("fighter")) {
                icon = R.drawable.fighter;
            } else if (type.toLowerCase().contains("ranger")) {
                icon = R.drawable.bowman;
            } else if (type.toLowerCase().contains("druid")) {
                icon = R.drawable.sickle;
            } else if (type.toLowerCase().contains("priest") || type.toLowerCase().contains("cleric") || type.toLowerCase().contains("acolyte")) {
                icon = R.drawable.robe;
            } else if (type.toLowerCase().contains("paladin")) {
                icon = R.drawable.palladin;
            } else if (type.toLowerCase().contains("monk")) {
                icon = R.drawable.monk_face;
            } else if (type.toLowerCase().contains("rogue") || type.toLowerCase().contains("urchin") || type.toLowerCase().contains("thief")) {
                icon = R.drawable.cloak_dagger;
            } else if (type.toLowerCase().contains("bard") || type.toLowerCase().contains("entertain") || type.toLowerCase().contains("minstrel")) {
                icon = R.drawable.lyre;
            } else if (type.toLowerCase().contains("barbar")) {
                icon = R.drawable.barbarian;
            } else if (type.toLowerCase().contains("artisan") || type.toLowerCase().contains("craft")) {
                icon = R.drawable.tinker;
            } else if (type.toLowerCase().contains("charlatan")) {
                icon = R.drawable.shaking_hands;
            } else if (type.toLowerCase().contains("scholar") || type.toLowerCase().contains("sage")) {
                icon = R.drawable.wisdom;
            } else if (type.toLowerCase().contains("common")) {
                icon = R.drawable.shirt;
            } else if (type.toLowerCase().contains("noble")) {
                icon = R.drawable.cash;
            } else if (type.toLowerCase().contains("courtier")) {
                icon = R.drawable.corset;
            } else if (type.toLowerCase().contains("criminal") || type.toLowerCase().contains("robber")) {
                icon = R.drawable.robber;
            } else if (type.toLowerCase().contains("traveler")) {
                icon = R.drawable.journey;
            } else if (type.toLowerCase().contains("agent") || type.toLowerCase().contains("spy")) {
                icon = R.drawable.spy;
            } else if (type.toLowerCase().contains("hero")) {
                icon = R.drawable.ninja_heroic_stance;
            } else if (type.toLowerCase().contains("haunted")) {
                icon = R.drawable.haunting;
            } else if (type.toLowerCase().contains("jester")) {
                icon = R.drawable.jester_hat;
            } else if (type.toLowerCase().contains("knight")) {
                icon = R.drawable.fighter;
            } else if (type.toLowerCase().contains("soldier")) {
                icon = R.drawable.guards;
            } else if (type.toLowerCase().contains("outlander")) {
                icon = R.drawable.stone_spear;
            } else if (type.toLowerCase().contains("thug")) {
                icon = R.drawable.strong;
            } else if (type.toLowerCase().contains("ninja")) {
                icon = R.drawable.ninja_head;
            } else if (type.toLowerCase().contains("sailor") || type.toLowerCase().contains("captain")) {
                icon = R.drawable.anchor;
            }
        }

        // The ancestry pass runs after the class pass, so for a monster a matching ancestry
        // keyword replaces any class icon: "Goblin Warrior" ends as goblin. Elf names match on elf
        // or elv, so "Elven" is covered.
        if (table != null && (table.equals("monsters") || table.equals("ancestries"))) {
            type = name;
            if (type.toLowerCase().contains("half el") || type.toLowerCase().contains("elf") || type.toLowerCase().contains("elv")) {
                icon = R.drawable.woman_elf_face;
            } else if (type.toLowerCase().contains("human")) {
                icon = R.drawable.monk_face;
            } else if (type.toLowerCase().contains("aasimar")) {
                icon = R.drawable.angel_outfit;
            } else if (type.toLowerCase().contains("dwarve") || type.toLowerCase().contains("dwarf")) {
                icon = R.drawable.dwarf_face;
            } else if (type.toLowerCase().contains("gnome")) {
                icon = R.drawable.bad_gnome;
            } else if (type.toLowerCase().contains("orc")) {
                icon = R.drawable.orc_head;
            } else if (type.toLowerCase().contains("halfling")) {
                icon = R.drawable.hobbit;
            } else if (type.toLowerCase().contains("tiefling")) {
                icon = R.drawable.thiefling;
            } else if (type.toLowerCase().contains("aarakocra")) {
                icon = R.drawable.bird_twitter;
            } else if (type.toLowerCase().contains("goblin")) {
                icon = R.drawable.goblin;
            } else if (type.toLowerCase().contains("dragon")) {
                icon = R.drawable.dragonxml;
            } else if (type.toLowerCase().contains("lizard")) {
                icon = R.drawable.lizardman;
            } else if (type.toLowerCase().contains("goliath") || type.toLowerCase().contains("ogre")) {
                icon = R.drawable.ogre;
            } else if (type.toLowerCase().contains("triton") || type.toLowerCase().contains("fish")) {
                icon = R.drawable.triton;
            } else if (type.toLowerCase().contains("tiger") || type.toLowerCase().contains("tabaxi")) {
                icon = R.drawable.tiger;
            } else if (type.toLowerCase().contains("yuan") || type.toLowerCase().contains("snake")) {
                icon = R.drawable.snake;
            } else if (table.equals("ancestries")) {
                icon = R.drawable.fighter;
            }
        }

        // This runs last without reading the name, so deities, domains and hazards always get
        // their fixed icon.
        if (table != null && table.equals("deities")) {
            icon = R.drawable.ic_deity;
        } else if (table != null && table.equals("domains")) {
            icon = R.drawable.ic_domain;
        } else if (table != null && table.equals("hazards")) {
            icon = R.drawable.ic_hazard;
        }

        return icon;
    }
}

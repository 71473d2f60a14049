/*
 * Holds a condition record and works out which icon is drawn for it. Instances come from an
 * explicit id and name or from a map of column names to strings, which may carry a positive "icon"
 * resource id and an "icon_background". getIcon prefers that stored icon and otherwise looks up a
 * drawable named after the condition. The static getRightIcon maps an effect name to a fixed
 * drawable and background without needing any instance.
 */
package com.jalridor.pathfindertwo.database.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.jalridor.pathfindertwo.R;

import java.util.HashMap;

public class Condition {
    private int id;
    private String name;
    private String description;
    /**
     * Null when the record carried no positive icon id; getIconInt then reports 0.
     */
    private Integer icon;
    private Integer iconBackground;
    private String source;

    public String getDescription() {
        return description;
    }

    /**
     * Builds a resource name from the lowercased name plus "_effect_black": a name "Prone" gives
     * "prone_effect_black". A stored icon id then overrides that lookup. getIdentifier returns 0
     * when no such drawable exists, and in that case the method returns null instead of a
     * Drawable. name must be non-null, because toLowerCase runs before the stored icon is checked.
     */
    public Drawable getIcon(Context context) {
        Resources res = context.getResources();

        int icon_id = res.getIdentifier(this.name.toLowerCase() + "_effect_black", "drawable", context.getPackageName());

        if(this.icon != null){
            icon_id = this.icon;
        }

        if(icon_id == 0){
            return null;
        }

        return res.getDrawable(icon_id);
    }

    public Integer getIconBackground() {
        return iconBackground;
    }

    /**
     * Unboxes the icon to a plain int, giving 0 when none is stored, so callers can test it the
     * same way as a missing resource id.
     */
    public int getIconInt() {
        if(this.icon == null){
            return 0;
        } else {
            return this.icon;
        }
    }
    /**
     * Returns a two-element array: index 0 is the drawable resource id and index 1 is the
     * background. The background starts as R.color.black, and when the theme resolves the
     * themedDarkColor attribute, that attribute's data replaces it.
     */
    public static Integer[] getRightIcon(Activity activity, String effect) {
        Integer icon = 0;
        Integer icon_background = R.color.black;

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        boolean didResolve = theme.resolveAttribute(R.attr.themedDarkColor, typedValue, true);

        if(didResolve){
            icon_background = typedValue.data;
        }

        // Matching ignores case and the first matching branch wins. Several names share one icon;
        // for example "hidden" gives ic_hidden on darkgrey. Branches that set only the icon keep
        // the theme-derived or black background. An unmatched name returns {0, background}. effect
        // must be non-null.
        if (effect.equalsIgnoreCase("slowed")) {
            icon = R.drawable.ic_slowed;
            icon_background = R.color.white;
        } else if (effect.equalsIgnoreCase("sickened")) {
            icon = R.drawable.ic_sick;
            icon_background = R.color.white;
        } else if (effect.equalsIgnoreCase("clumsy")) {
            icon = R.drawable.ic_clumsy;
            icon_background = R.color.white;
        } else if (effect.equalsIgnoreCase("dying")) {
            icon = R.drawable.ic_dead;
            icon_background = R.color.white;
        } else if (effect.equalsIgnoreCase("poisoned")) {
            icon = R.drawable.poison_drop;
            icon_background = R.color.purple;
        } else if (effect.equalsIgnoreCase("undetected") || effect.equalsIgnoreCase("unnoticed") || effect.equalsIgnoreCase("hidden")) {
            icon = R.drawable.ic_hidden;
            icon_background = R.color.darkgrey;
        } else if (effect.equalsIgnoreCase("blinded")) {
            icon = R.drawable.blinded_effect_black;
        } else if (effect.equalsIgnoreCase("charmed")) {
            icon = R.drawable.charmed_effect_black;
            icon_background = R.color.pink;
        } else if (effect.equalsIgnoreCase("deafened")) {
            icon = R.drawable.ic_deaf;
        } else if (effect.equalsIgnoreCase("fatigued")) {
            icon = R.drawable.fatigued_effect_black;
        } else if (effect.equalsIgnoreCase("exhaustion")) {
            icon = R.drawable.exhausted_effect_black;
        } else if (effect.equalsIgnoreCase("prone")) {
            icon = R.drawable.prone_effect_black;
        } else if (effect.equalsIgnoreCase("paralyzed")) {
            icon = R.drawable.paralyzed_effect_black;
            icon_background = R.color.yellow;
        } else if (effect.equalsIgnoreCase("invisible")) {
            icon = R.drawable.invisible_effect_black;
        } else if (effect.equalsIgnoreCase("incapacitated")) {
            icon = R.drawable.incapacitated_effect_black;
            icon_background = R.color.red;
        } else if (effect.equalsIgnoreCase("grappled")) {
            icon = R.drawable.grappled_effect_black;
        } else if (effect.equalsIgnoreCase("frightened")) {
            icon = R.drawable.frightened_effect_black;
        } else if (effect.equalsIgnoreCase("petrified")) {
            icon = R.drawable.petrified_effect_black;
        } else if (effect.equalsIgnoreCase("unconscious") || effect.equalsIgnoreCase("dazzled")) {
            icon = R.drawable.unconscious_effect_black;
        } else if (effect.equalsIgnoreCase("restrained")) {
            icon = R.drawable.restrained_effect_black;
        } else if (effect.equalsIgnoreCase("stunned") || effect.equalsIgnoreCase("confused") || effect.equalsIgnoreCase("stupefied")) {
            icon = R.drawable.stunned_effect_black;
        } else if (effect.equalsIgnoreCase("unfriendly") || effect.equalsIgnoreCase("hostile")) {
            icon = R.drawable.ic_unfriendly;
        } else if (effect.equalsIgnoreCase("grabbed")) {
            icon = R.drawable.ic_grab;
        } else if (effect.equalsIgnoreCase("quickened") || effect.equalsIgnoreCase("fleeing")) {
            icon = R.drawable.ic_fast;
        } else if (effect.equalsIgnoreCase("persistent damage") || effect.equalsIgnoreCase("doomed")) {
            icon = R.drawable.ic_damage;
        } else if (effect.equalsIgnoreCase("encumbered")) {
            icon = R.drawable.ic_bag;
        } else if (effect.equalsIgnoreCase("flat-footed")) {
            icon = R.drawable.ic_foot;
        } else if (effect.equalsIgnoreCase("drained")) {
            icon = R.drawable.ic_drained;
        } else if (effect.equalsIgnoreCase("fascinated")) {
            icon = R.drawable.ic_fascinated;
        } else if(effect.equalsIgnoreCase("enfeebled") || effect.equalsIgnoreCase("immobilized") || effect.equalsIgnoreCase("wounded")) {
            icon = R.drawable.ic_weak;
        } else if (effect.equalsIgnoreCase("controlled")) {
            icon = R.drawable.ic_controlled;
        } else if (effect.equalsIgnoreCase("helpful")) {
            icon = R.drawable.ic_helpful;
        } else if (effect.equalsIgnoreCase("friendly")) {
            icon = R.drawable.ic_friendly;
        } else if(effect.equalsIgnoreCase("indifferent")) {
            icon = R.drawable.ic_nothing;
        } else if(effect.equalsIgnoreCase("observed")){
            icon = R.drawable.ic_watching;
        } else if(effect.equalsIgnoreCase("broken")){
            icon = R.drawable.ic_broken;
        }

        return new Integer[]{icon, icon_background};
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public void setIconBackground(Integer iconBackground) {
        this.iconBackground = iconBackground;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Condition(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * "id" must be present and numeric. The icon is stored only when the "icon" key is present and
     * parses above 0, so "0" leaves icon null and getIcon falls back to the name lookup.
     */
    public Condition(HashMap<String, String> entry) {
        this.id = Integer.parseInt(entry.get("id"));
        this.description = entry.get("description");
        this.name = entry.get("name");
        this.source = entry.get("source");
        if(entry.get("icon") != null && Integer.parseInt(entry.get("icon")) > 0){
            this.icon = Integer.parseInt(entry.get("icon"));
            // icon_background is read only inside the icon branch, so a background that comes
            // without a positive icon is ignored.
            if(entry.get("icon_background") != null){
                this.iconBackground = Integer.parseInt(entry.get("icon_background"));
            }
        }
    }
}

/*
 * Feeds Skill suggestions to an autocomplete field by filtering a saved copy of all skills on
 * their names and loading the matches back into the adapter. The filter works in two halves:
 * performFiltering builds the match list off the UI thread, and publishResults replaces the shown
 * items with it and refreshes the view.
 */
package com.jalridor.pathfindertwo.adapters.autocomplete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.database.model.Skill;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for all Skills
 */

public class SkillsAutoAdapter extends ArrayAdapter<Skill> {

    private List<Skill> allSkills;

    public SkillsAutoAdapter(Context context, List<Skill> skills) {
        super(context, 0, skills);
        allSkills = new ArrayList<>(skills);
    }

    @Override
    public Filter getFilter() {
        return skillFilter;
    }

    private Filter skillFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Returns the name so that picking a suggestion fills the field with readable text.
            return ((Skill)resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<Skill> suggestedSkills = new ArrayList<>();

            if (constraint == null || constraint.length() == 0 ) {
                suggestedSkills.addAll(allSkills);
            }
            else {
                String filterPattern = constraint.toString().toLowerCase().trim();

                // Each skill is tested against the whole trimmed pattern. For input "Ath" the
                // pattern becomes "ath", which matches any name containing those letters in a row,
                // in any case.
                for (Skill skill : allSkills) {
                    if (skill.getName().toLowerCase().contains(filterPattern)) {
                        suggestedSkills.add(skill);
                    }
                }
            }

            results.values = suggestedSkills;
            results.count = suggestedSkills.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            //noinspection unchecked
            addAll((ArrayList)results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_auto_complete, parent, false);
        }
        TextView textViewName = convertView.findViewById(R.id.textViewName);
        Skill skill = getItem(position);
        // If getItem returns null, the recycled row keeps whatever text it showed last.
        if (skill != null) {
            textViewName.setText(skill.getName());
        }
        return convertView;
    }
}

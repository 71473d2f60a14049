/*
 * Offers Feat suggestions for an autocomplete field in the same way as the equipment adapter. A
 * full copy of the feats is kept, each query filters that copy by name, and the matches replace
 * the items shown in the list, each drawn as a single name row.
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
import com.jalridor.pathfindertwo.database.model.Feat;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for all feats
 */

public class FeatsAutoAdapter extends ArrayAdapter<Feat>{

    private List<Feat> allFeats;

    public FeatsAutoAdapter(Context context, List<Feat> feats) {
        super(context, 0, feats);
        // Kept apart from the adapter's list, which publishResults empties and refills, so that
        // later, broader queries can still find every feat.
        allFeats = new ArrayList<>(feats);
    }

    @Override
    public Filter getFilter() {
        return featFilter;
    }

    private Filter featFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Feat)resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<Feat> featSuggestions = new ArrayList<>();

            // A null or empty query, such as when the field is cleared, returns all feats.
            if (constraint == null || constraint.length() == 0 ) {
                featSuggestions.addAll(allFeats);
            }
            else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (Feat feat : allFeats) {
                    if (feat.getName().toLowerCase().contains(filterPattern)) {
                        featSuggestions.add(feat);
                    }
                }
            }

            results.values = featSuggestions;
            results.count = featSuggestions.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; clearing first stops new matches from being stacked on top of
            // the previous ones.
            clear();
            //noinspection unchecked
            addAll((List)results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; otherwise the old row is reused
        // and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_auto_complete, parent, false);
        }
        TextView textViewName = convertView.findViewById(R.id.textViewName);
        Feat feat = getItem(position);
        if (feat != null) {
            textViewName.setText(feat.getName());
        }
        return convertView;
    }
}

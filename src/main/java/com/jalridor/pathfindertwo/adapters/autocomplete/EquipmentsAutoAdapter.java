/*
 * Supplies Equipment suggestions to an autocomplete text field, matching what the user types
 * against each item's name. The constructor keeps a private copy of the full list. The filter
 * builds a matching subset from that copy on each query, and publishResults swaps the subset into
 * the adapter's displayed list. getView then draws each shown item as its name.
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
import com.jalridor.pathfindertwo.database.model.Equipment;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for all Equipments
 */

public class EquipmentsAutoAdapter extends ArrayAdapter<Equipment> {

    private List<Equipment> allEquipments;

    public EquipmentsAutoAdapter(Context context, List<Equipment> equipments) {
        super(context, 0, equipments);
        // The copy is needed because publishResults clears the adapter's own list, and filtering
        // must always start from the full set rather than from the last result.
        allEquipments = new ArrayList<>(equipments);
    }

    @Override
    public Filter getFilter() {
        return equipmentFilter;
    }

    private Filter equipmentFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Decides the text written into the field when a suggestion is chosen: the item's name
            // rather than the object's toString.
            return ((Equipment)resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<Equipment> equipmentSuggestions = new ArrayList<>();

            if (constraint == null || constraint.length() == 0 ) {
                equipmentSuggestions.addAll(allEquipments);
            }
            else {
                // Matching is a case-insensitive substring test, so "SW" finds "Longsword". A
                // constraint of only spaces trims to an empty pattern, which every name contains,
                // so all items are returned.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (Equipment equipment : allEquipments) {
                    if (equipment.getName().toLowerCase().contains(filterPattern)) {
                        equipmentSuggestions.add(equipment);
                    }
                }
            }
            results.values = equipmentSuggestions;
            results.count = equipmentSuggestions.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            //noinspection unchecked
            addAll((List)results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_auto_complete, parent, false);
        }
        TextView textViewName = convertView.findViewById(R.id.textViewName);
        Equipment equipment = getItem(position);
        if (equipment != null) {
            textViewName.setText(equipment.getName());
        }
        return convertView;
    }
}

package com.jalridor.pathfindertwo.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.database.model.Condition;

import java.util.ArrayList;

/**
 * Status effect spinner of the initiative screens: each row shows the condition's icon and name.
 * The item id is the condition's id, which the callers store as status_effect_id; the "Nothing"
 * entry (id -1) gives 0, the value the tracker reads as no condition.
 */
public class ImageSpinnerAdapter extends ArrayAdapter<Condition> {

    public ImageSpinnerAdapter(Context context, ArrayList<Condition> conditions) {
        // ArrayAdapter puts each condition's toString(), its name, into the name view.
        super(context, R.layout.item_image_spinner, R.id.name, conditions);
    }

    @Override
    public long getItemId(int position) {
        return Math.max(getItem(position).getId(), 0);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        setIcon(row, position);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = super.getDropDownView(position, convertView, parent);
        setIcon(row, position);
        return row;
    }

    /**
     * Condition.getIcon gives the stored icon or the one named after the condition, or null (as
     * for "Nothing"), which leaves the icon empty. The icons are black, so they are tinted with
     * the theme's darktowhite colour as the initiative rows do.
     */
    private void setIcon(View row, int position) {
        ImageView icon = row.findViewById(R.id.icon);
        icon.setImageDrawable(getItem(position).getIcon(getContext()));
        TypedValue typedValue = new TypedValue();
        if (getContext().getTheme().resolveAttribute(R.attr.darktowhite, typedValue, true)) {
            icon.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
        }
    }
}

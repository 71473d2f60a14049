/*
 * Binds a list of conditions to a RecyclerView. Each row shows a condition's name, underlined to
 * mark it as tappable, and an icon chosen from that name. Tapping the name opens a popup with the
 * condition's description. The adapter keeps a reference to the given list, and its item count
 * follows that list's size.
 */
package com.jalridor.pathfindertwo.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.database.model.Condition;

import java.util.ArrayList;

public class ConditionsAdapter extends RecyclerView.Adapter<ConditionsAdapter.MyItemView> {
    private ArrayList<Condition> conditions;
    private Activity activity;

    public ConditionsAdapter(ArrayList<Condition> conditions, Activity activity){
        this.conditions = conditions;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return conditions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyItemView holder, int position) {
        Condition condition = conditions.get(position);
        holder.title.setText(condition.getName());

        // Only the first drawable in the returned array is used for the row icon.
        Integer[] drawables = Condition.getRightIcon(activity, condition.getName());
        holder.icon.setImageResource(drawables[0]);

        // OR-ing in the underline flag keeps the paint flags the view already has.
        holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.showPopup(activity, condition.getName(), condition.getDescription());
            }
        });
    }

    @NonNull
    @Override
    public MyItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the layout parameters resolve.
        View itemRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conditions, parent, false);

        return new MyItemView(itemRow);
    }

    public static class MyItemView extends RecyclerView.ViewHolder{
        public TextView title;
        public ImageView icon;

        public MyItemView(@NonNull View itemView) {
            super(itemView);

            this.title = itemView.findViewById(R.id.title);
            this.icon = itemView.findViewById(R.id.icon);
        }
    }
}

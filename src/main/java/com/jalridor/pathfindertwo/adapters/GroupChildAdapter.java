/*
 * Feeds an ExpandableListView from a list of group titles and a map from title to child texts.
 * Every count, child lookup and child view goes through childrenOf, which turns a group position
 * into its title and then into that title's list. Group and child rows use the platform's simple
 * list layouts, and a passed-in view is reused. Children cannot be selected.
 */
package com.jalridor.pathfindertwo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Two-level list: each group title is a key of the children map, and its children are the texts
 * stored under that key (in DungeonActivity, the loot names of one room).
 */
public class GroupChildAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groups;
    /**
     * Keyed by group title, so two groups with the same title show the same children.
     */
    private Map<String, ArrayList<String>> children;

    public GroupChildAdapter(Context context, List<String> groups, Map<String, ArrayList<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    /**
     * A group with no entry in the map has no children.
     */
    private List<String> childrenOf(int groupPosition) {
        List<String> list = children.get(groups.get(groupPosition));
        if (list == null) {
            // A fresh empty list instead of null, so getChildrenCount gives 0 and getChildView is
            // never asked for that group's children.
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenOf(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list view does not match rows
        // by id across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no view is passed in for reuse; a reused view just gets its text
            // replaced.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Child rows use a different layout from group rows, so they are inflated separately
            // and reused the same way.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(childrenOf(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}

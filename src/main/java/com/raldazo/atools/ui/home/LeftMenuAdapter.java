/*
 * Feeds an ExpandableListView from two parallel lists: the group names and, at the same index,
 * that group's menu items. Every row view is inflated fresh on each call, and convertView is
 * ignored. Badges are attached to the item's text view through BadgeView.
 */
package com.raldazo.atools.ui.home;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.raldazo.atools.R;

import java.util.ArrayList;

/**
 * Adapter of the left-hand menu: one group per name, each with its entries' icon and text. Entries
 * are marked "new" or "root" with a badge, as the tool list marks its rows.
 */
public class LeftMenuAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<String> mGroups;
    /**
     * There must be one inner list per group name, in the same order, because getChildrenCount and
     * getChild index this list by group position.
     */
    private ArrayList<ArrayList<ExtAbMenuItem>> mChilds;

    public LeftMenuAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<ExtAbMenuItem>> childs) {
        mContext = context;
        mGroups = groups;
        mChilds = childs;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChilds.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChilds.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they change whenever the lists change; hasStableIds
        // therefore reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The root of the group layout must be a TextView, or this cast throws.
        TextView title = (TextView) LayoutInflater.from(mContext).inflate(R.layout.main_menu_list_group, parent, false);
        title.setText(mGroups.get(groupPosition));
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Passing the parent with false takes the parent's layout params without attaching the
        // view; the list attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_menu_list_child, parent, false);
        ExtAbMenuItem item = mChilds.get(groupPosition).get(childPosition);
        ((ImageView) view.findViewById(R.id.public_icon)).setImageResource(item.getIconId());
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(item.getText());
        // An item that is both root and new gets two badges on the same text view: "root" at the
        // vertical centre on the right with a right margin of 8, and "new" centred with a right
        // margin of 2.
        if (item.isNeedRoot()) {
            BadgeView badge = new BadgeView(mContext);
            badge.setText("root");
            badge.setTargetView(text);
            badge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            badge.setBadgeMargin(0, 0, 8, 0);
        }
        if (item.isNew()) {
            BadgeView badge = new BadgeView(mContext);
            badge.setText("new");
            badge.setTargetView(text);
            badge.setBadgeGravity(Gravity.CENTER);
            badge.setBadgeMargin(0, 0, 2, 0);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

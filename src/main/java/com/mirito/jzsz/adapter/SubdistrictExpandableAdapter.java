/*
 * Groups a flat list of Subdistrict entries under their district names for an expandable list:
 * districts are the groups, sorted by name, and each group's children are its subdistricts in the
 * order they arrived. setSubdistrictList rebuilds the whole grouping each time. Every later lookup
 * turns a group position into a district name by walking the sorted keys, then reads that name's
 * list. Until a list is set, or after null is set, there are no groups.
 */
package com.mirito.jzsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Subdistrict;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class SubdistrictExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Keys are district names in ascending order; each value holds at least one Subdistrict.
     */
    private TreeMap<String, List<Subdistrict>> mSubdistrictMap;
    
    /**
     * Plain String.compareTo order, which compares character codes, so "B" sorts before "a".
     */
    static Comparator<String> ascendingComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    };
    
    public SubdistrictExpandableAdapter(Context ctx) {
        mContext = ctx;
    }
    
    public void setSubdistrictList(List<Subdistrict> list) {
        mSubdistrictMap = getGroupedMap(list);
    }
    
    /**
     * Returns null for a null list. Entries sharing a district name go into one list in input
     * order, so A1, B1, A2 gives {A: [A1, A2], B: [B1]}.
     */
    private static TreeMap<String, List<Subdistrict>> getGroupedMap(List<Subdistrict> subdistrictList) {
        if (subdistrictList == null) {
            return null;
        }
        TreeMap<String, List<Subdistrict>> map = new TreeMap<String, List<Subdistrict>>(ascendingComparator);
        for (Subdistrict s : subdistrictList) {
            String name = s.getDistrictName();
            List<Subdistrict> dividedSubdistrictList = map.get(name);
            if (dividedSubdistrictList == null) {
                dividedSubdistrictList = new ArrayList<Subdistrict>();
                map.put(name, dividedSubdistrictList);
            }
            dividedSubdistrictList.add(s);
        }
        return map;
    }

    @Override
    public int getGroupCount() {
        return mSubdistrictMap != null ? mSubdistrictMap.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Goes through getGroup, so each call walks the keys again and its cost grows with the
        // number of districts.
        String key = (String) getGroup(groupPosition);
        if (key != null) {
            List<Subdistrict> list = mSubdistrictMap.get(key);
            if (list != null) {
                return list.size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mSubdistrictMap != null) {
            // Walks the keys in ascending order and returns the one at groupPosition; with groups
            // "A", "B", "C", position 1 gives "B". A position past the end gives the last key, and
            // an empty map gives null.
            Iterator<String> iter = mSubdistrictMap.keySet().iterator();
            int i = 0;
            String s = null;
            while (iter.hasNext()) {
                s = iter.next();
                if (i++ == groupPosition) {
                    return s;
                }
            }
            return s;
        }
        else {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = (String) getGroup(groupPosition);
        if (key != null) {
            List<Subdistrict> list = mSubdistrictMap.get(key);
            if (list != null) {
                return list.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group 2, child 3 gives id 203.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, which shift whenever a new list is set.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder cvh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subdistrict_list_child_item, null);
            cvh = new ChildViewHolder();
            cvh.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(cvh);
            
        } else {
            cvh = (ChildViewHolder) convertView.getTag();
        }
        Subdistrict subdistrict = (Subdistrict) getChild(groupPosition, childPosition);
        // A null child leaves the recycled row's previous name showing.
        if (subdistrict != null) {
            cvh.name.setText(subdistrict.getSubdistrictName());
        }
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupViewHolder gvh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subdistrict_list_group_item, null);
            gvh = new GroupViewHolder();
            gvh.districtName = (TextView) convertView.findViewById(R.id.district_name);
            convertView.setTag(gvh);
        } else {
            gvh = (GroupViewHolder) convertView.getTag();
        }
        String groupDistrictName = (String) getGroup(groupPosition);
        gvh.districtName.setText(groupDistrictName);
        return convertView;
    }

    static class ChildViewHolder {
        TextView name;
    }
    
    static class GroupViewHolder {
        TextView districtName;
    }
}

package com.mirito.jzsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MenuItem;

import java.util.List;

/**
 * The menu editor's list, in the stored order: the entries of type 888 and 999 are the headers of
 * the subscribed and the unsubscribed part, the others are entries with a drag handle. The
 * editor's drop listener moves entries with remove and insert.
 */
public class EditHomeAdapter extends BaseAdapter {

	private Context context;
	private List<MenuItem> list;

	public EditHomeAdapter(Context context, List<MenuItem> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public List<MenuItem> getList() {
		return list;
	}

	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	public void insert(MenuItem item, int position) {
		list.add(position, item);
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.edit_home_item, parent, false);
		}
		TextView group = (TextView) convertView.findViewById(R.id.group_title);
		TextView child = (TextView) convertView.findViewById(R.id.child_title);
		View handle = convertView.findViewById(R.id.move_controller);
		MenuItem item = list.get(position);
		boolean header = item.getType() == 888 || item.getType() == 999;
		group.setVisibility(header ? View.VISIBLE : View.GONE);
		child.setVisibility(header ? View.GONE : View.VISIBLE);
		handle.setVisibility(header ? View.GONE : View.VISIBLE);
		(header ? group : child).setText(item.getName());
		return convertView;
	}
}

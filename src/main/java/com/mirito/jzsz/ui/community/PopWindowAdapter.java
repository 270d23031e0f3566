/*
 * Adapts a list of PopItem choices for a pop-up list, recycling row views and colouring the row
 * whose id equals highLightId. setHighLightId only stores the id, so the caller must call
 * notifyDataSetChanged before the rows recolour.
 */
package com.mirito.jzsz.ui.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.PopItem;

import java.util.List;

/**
 * Rows of the title's filter pop-up: one name per PopItem, the one whose id is the highlight id in
 * orange.
 */
public class PopWindowAdapter extends BaseAdapter {

	private Context context;
	private List<PopItem> items;
	private String highLightId;

	public PopWindowAdapter(Context context, List<PopItem> items, String highLightId) {
		this.context = context;
		this.items = items;
		this.highLightId = highLightId;
	}

	public void setHighLightId(String highLightId) {
		this.highLightId = highLightId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_item, parent, false);
		}
		PopItem item = items.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.popup_item_text);
		text.setText(item.getName());
		// The comparison runs from the item's side, so a null highLightId highlights nothing. The
		// colour is set on every bind because a recycled row still has the previous row's colour.
		text.setTextColor(context.getResources().getColor(
				item.getId().equals(highLightId) ? R.color.orange : R.color.black));
		return convertView;
	}
}

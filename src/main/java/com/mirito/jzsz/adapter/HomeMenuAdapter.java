/*
 * Builds the home grid's entries from a slice of the stored menu list and binds each one's icon,
 * name and corner mark. The constructor copies the entries from index 1 up to, but not including,
 * the first type-999 entry into the adapter's own list. getView draws from that copy only.
 * setShowHongbao just stores a flag, which getView reads the next time it binds a view; binding
 * decides between the red envelope, the news mark or no mark.
 */
package com.mirito.jzsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's menu grid: the subscribed entries of the stored menu list, i.e. those after
 * the fixed first entry and before the type-999 separator. An entry with news carries the red
 * point; while a discount waits, the mall entry (id 19) carries the red envelope.
 */
public class HomeMenuAdapter extends BaseAdapter {

	/**
	 * Id of the entry that gets the red envelope instead of its news mark while showHongbao is
	 * true.
	 */
	private static final int ID_MALL = 19;

	private Context context;
	/**
	 * A private copy of the slice, so later changes to the caller's list do not reach the grid
	 * unless a new adapter is built.
	 */
	private List<MenuItem> menuList = new ArrayList<MenuItem>();
	private boolean showHongbao;

	public HomeMenuAdapter(Context context, List<MenuItem> menuItemList) {
		this.context = context;
		// Starting at 1 always skips the first stored entry. With no type-999 entry the copy runs
		// to the end of the list, and a list of zero or one entries gives an empty grid.
		for (int i = 1; i < menuItemList.size(); i++) {
			if (menuItemList.get(i).getType() == 999) {
				break;
			}
			menuList.add(menuItemList.get(i));
		}
	}

	public int getCount() {
		return menuList.size();
	}

	public Object getItem(int position) {
		return menuList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_menu_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
			holder.corner = (ImageView) convertView.findViewById(R.id.menu_corner);
			holder.name = (TextView) convertView.findViewById(R.id.menu_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuItem item = menuList.get(position);
		holder.icon.setImageResource(MenuItem.getDrawableIdById(item.getId()));
		holder.name.setText(item.getName());
		// The envelope check comes first, so a mall entry that also has news shows only the
		// envelope. Every branch sets the corner's visibility, because a recycled view may still
		// show the previous entry's mark.
		if (showHongbao && item.getId() == ID_MALL) {
			holder.corner.setImageResource(R.drawable.icon_hongbao);
			holder.corner.setVisibility(View.VISIBLE);
		} else if (item.isHasNew()) {
			holder.corner.setImageResource(R.drawable.menu_mark);
			holder.corner.setVisibility(View.VISIBLE);
		} else {
			holder.corner.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setShowHongbao(boolean showHongbao) {
		this.showHongbao = showHongbao;
	}

	static class ViewHolder {
		ImageView icon;
		ImageView corner;
		TextView name;
	}
}

/*
 * Turns a list of MerchantCategory options into rows of text, recycling row views. setScreenList
 * and setType only store their values, so the caller must call notifyDataSetChanged before the
 * rows redraw. Only type 0 changes the text built in getView.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MerchantCategory;

import java.util.List;

/**
 * Rows of one merchant screen (0 category, 1 business circle, 2 order), each showing an option's
 * name; a null list shows as empty.
 */
public class MerchantScreenAdapter extends BaseAdapter {

	private Context context;
	private List<MerchantCategory> mList;
	/**
	 * type starts at 0, so without a call to setType the rows are built as categories.
	 */
	private int type;

	public MerchantScreenAdapter(Context context) {
		this.context = context;
	}

	public void setScreenList(List<MerchantCategory> list) {
		this.mList = list;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.merchant_screen_item, null);
		}
		MerchantCategory item = (MerchantCategory) getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.screen_name);
		// a category's row also names its sub-categories
		String text = item.getName();
		if (type == 0 && item.getSubInfoList() != null && !item.getSubInfoList().isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (MerchantCategory.SubInfo sub : item.getSubInfoList()) {
				// The space goes only between names. For example, sub-categories "A" and "B" under
				// "Food" give "Food（A B）", inside full-width brackets.
				sb.append(sb.length() == 0 ? "" : " ").append(sub.getName());
			}
			text += "（" + sb + "）";
		}
		name.setText(text);
		return convertView;
	}
}

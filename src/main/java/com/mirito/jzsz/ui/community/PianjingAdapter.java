/*
 * Binds Info items to pianjing_item rows: an avatar image, up to four label/value pairs read from
 * the item's attribute01 JSON, and the item's abstract. Rows are recycled through a ViewHolder
 * kept in each view's tag. Data comes in through setInfoList, which only stores the reference, so
 * the caller must call notifyDataSetChanged afterwards.
 */
package com.mirito.jzsz.ui.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 片警
 */
public class PianjingAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setInfoList is called; getCount and getItem treat null as an empty list.
	 */
	private List<Info> mList;

	public PianjingAdapter(Context context) {
		this.context = context;
	}

	public void setInfoList(List<Info> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only a null list is guarded; the position must lie within the list.
		return mList == null ? null :  mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id does not stay with its item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// New rows look up their child views once and store them in a ViewHolder tag; recycled
		// rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pianjing_item, null);
			vh = new ViewHolder();
			vh.head = (ImageView) convertView.findViewById(R.id.pianjing_head_image);
			vh.nameTitle = (TextView) convertView.findViewById(R.id.police_name_title);
			vh.name = (TextView) convertView.findViewById(R.id.police_name);
			vh.phoneTitle = (TextView) convertView.findViewById(R.id.police_phone_title);
			vh.phone = (TextView) convertView.findViewById(R.id.police_phone);
			vh.stationPhoneTitle = (TextView) convertView.findViewById(R.id.police_station_phone_title);
			vh.stationPhone = (TextView) convertView.findViewById(R.id.police_station_phone);
			vh.guardPhoneTitle = (TextView) convertView.findViewById(R.id.guard_room_phone_title);
			vh.guardPhone = (TextView) convertView.findViewById(R.id.guard_room_phone);
			vh.content = (TextView) convertView.findViewById(R.id.pianjing_info);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Info item = (Info) getItem(position);
		if (item != null) {
			//<<<头像
			ImageLoader.getInstance().cancelDisplayTask(vh.head);
			// A recycled row may still have an image load pending for its previous item;
			// cancelling it and resetting the placeholder keeps the old avatar from appearing
			// here.
			vh.head.setImageResource(R.drawable.police_icon);
			String iconUrl = YLPrivateEncode.encode(item.getIconPicture());
			// Loads only when YLPrivateEncode.encode gives a non-empty URL; otherwise the
			// placeholder icon stays.
			if (StringKit.isNotEmpty(iconUrl)){
				ImageLoader.getInstance().displayImage(iconUrl, vh.head);
			}
			//>>>end.
			//<<<content
			//警员信息
			String attribute = item.getAttribute01();
			// attribute01 is a JSON object whose keys name, phone1, phone2 and phone3 each hold a
			// label ("text") and a value ("value"). A key that is absent leaves its two TextViews
			// empty.
			vh.nameTitle.setText("");
			vh.name.setText("");
			vh.phoneTitle.setText("");
			vh.phone.setText("");
			vh.stationPhoneTitle.setText("");
			vh.stationPhone.setText("");
			vh.guardPhoneTitle.setText("");
			vh.guardPhone.setText("");
			// The clearing above matters because rows are recycled: without it, a key missing from
			// this item would keep the previous item's text.
			if (StringKit.isNotEmpty(attribute)) {
				try {
					JSONObject jsonAttribute = new JSONObject(attribute);
					JSONObject name = jsonAttribute.optJSONObject("name");
					if (name != null) {
						// optString gives an empty string when "text" or "value" is missing, so a
						// partial entry shows blanks instead of failing.
						vh.nameTitle.setText(name.optString("text"));
						vh.name.setText(name.optString("value"));
					}
					JSONObject phone1 = jsonAttribute.optJSONObject("phone1");
					if (phone1 != null) {
						vh.phoneTitle.setText(phone1.optString("text"));
						vh.phone.setText(phone1.optString("value"));
					}
					JSONObject phone2 = jsonAttribute.optJSONObject("phone2");
					if (phone2 != null) {
						vh.stationPhoneTitle.setText(phone2.optString("text"));
						vh.stationPhone.setText(phone2.optString("value"));
					}
					JSONObject phone3 = jsonAttribute.optJSONObject("phone3");
					if (phone3 != null) {
						vh.guardPhoneTitle.setText(phone3.optString("text"));
						vh.guardPhone.setText(phone3.optString("value"));
					}
				} catch (JSONException e) {
					// Only the JSONObject constructor can throw here. On a malformed string the
					// attribute fields stay empty, and the abstract below is still shown.
					Logger.e("PianjingAdapter", e.toString(), e);
				}
			}
			//片警信息
			vh.content.setText(item.getiAbstract());
			//>>>end.
		}
		return convertView;
	}

	/**
	 * Holds one row's child views so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView head;
		TextView content;
		TextView nameTitle;
		TextView name;
		TextView phoneTitle;
		TextView phone;
		TextView stationPhoneTitle;
		TextView stationPhone;
		TextView guardPhoneTitle;
		TextView guardPhone;
	}
}

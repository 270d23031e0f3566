/*
 * Binds a list of Info items to repair_item rows in a ListView, reusing inflated rows through a
 * ViewHolder stored as the view tag. Callers hand over the list with setInfoList and must notify
 * the adapter themselves, since the setter does not. Each row shows the icon, the title, a
 * half-scaled star rating, the raw star count, the abstract and the first phone number. The call
 * button opens a dialog listing every number parsed from the item's attribute01 JSON.
 */
package com.mirito.jzsz.ui.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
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

public class RepairAdapter extends BaseAdapter{

	/**
	 * Null until setInfoList is called; getCount and getItem treat null as an empty list.
	 */
	private List<Info> infoList = null;
	private Context mContext;
	
	public RepairAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return infoList!=null?infoList.size():0;
	}
	
	public void setInfoList(List<Info> infoList) {
		this.infoList = infoList;
	}

	@Override
	public Object getItem(int position) {
		return infoList!=null?infoList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view without a tag is treated as fresh and inflated again, so only rows built by this
		// method are reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(mContext, R.layout.repair_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.repair_icon);
			holder.name = (TextView) convertView.findViewById(R.id.repair_name);
			holder.call = (ImageButton) convertView.findViewById(R.id.repair_call);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.repair_rating);
			holder.stars =  (TextView) convertView.findViewById(R.id.repair_stars);
			holder.rabstract =  (TextView) convertView.findViewById(R.id.repair_abstract);
			holder.phone =  (TextView) convertView.findViewById(R.id.repair_phone);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Info item = (Info) getItem(position);
		// Reset to the placeholder first. Otherwise a recycled row keeps the previous item's icon
		// while loading, or when no image URL is produced.
		ImageLoader.getInstance().cancelDisplayTask(holder.icon);
		holder.icon.setImageResource(R.drawable.loading_square_bg);
		if (item!=null) {
			// The image is requested only when the encoded URL is non-empty. Otherwise the
			// placeholder stays.
			String iconUrl = YLPrivateEncode.encode(item.getIconPicture());
			if (StringKit.isNotEmpty(iconUrl)) {
				ImageLoader.getInstance().displayImage(iconUrl, holder.icon);
			}
			holder.name.setText(item.getTitle());
			
			String phones_s = "";
			
			String attr =  item.getAttribute01();
			// Cleared before parsing so a recycled row never dials the previous item's numbers
			// when this item has no usable phone data.
			holder.call.setOnClickListener(null);
			if (StringKit.isNotEmpty(attr)) {
				try {
					JSONObject json = new JSONObject(attr);
					// getString throws JSONException when the key is missing, so such items end in
					// the catch block with no listener and an empty phone text.
					final String phones = json.getString("phone");
					// Numbers are joined by %%; for example "123%%456" gives ["123", "456"] and
					// the row shows "123".
					String[] phone = phones.split("%%");
					if (phone != null && phone.length > 0) {
						phones_s = phone[0];
					}
					holder.call.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(mContext)
							.setTitle("拨打电话")
							.setItems(phones.split("%%"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String number = phones.split("%%")[which];
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + number));
									mContext.startActivity(intent);
								}
							}).setNegativeButton(android.R.string.cancel, null).show();
						}
					});
				} catch (JSONException e) {
					Logger.e("RepairAdapter", e.toString(), e);
				}
			}
			
			// The stored value is on a doubled scale: 7 displays as 3.5 stars while the text next
			// to it shows 7.
			holder.ratingBar.setRating(item.getReplyStars()/2.0f);
			holder.stars.setText(String.valueOf(item.getReplyStars()));
			holder.rabstract.setText(item.getiAbstract());
			holder.phone.setText(phones_s);
		}
		
		return convertView;
		
	}
	
	class ViewHolder {
		ImageView icon;
		TextView name;
		ImageButton call;
		RatingBar ratingBar;
		TextView stars;
		TextView rabstract;
		TextView phone;
	}

}

/*
 * Shows coupons in a list, one row per Coupon with its icon, name, code and expiry date. The list
 * comes in through setActivityList and is read by getCount and getItem. getView inflates a row
 * layout only when no recycled row is given, keeps that row's views in a ViewHolder stored as its
 * tag, and rebinds them for every position.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Coupon;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
	
	private Context context;
	private List<Coupon> mList;
	
	public MyCouponAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the reference is swapped and no change notification is sent, so the caller must call
	 * notifyDataSetChanged before a list already on screen shows the new items.
	 */
	public void setActivityList(List<Coupon> mList){
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn before data is set.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList == null ? null : mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position itself is the id, so an id follows the slot rather than the coupon when the
		// list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_coupon_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.coupon_icon);
			holder.name = (TextView) convertView.findViewById(R.id.coupon_name);
			holder.id = (TextView) convertView.findViewById(R.id.coupon_id);
			holder.time = (TextView) convertView.findViewById(R.id.expire_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon item = (Coupon) getItem(position);
		if (item != null) {
			// A recycled row may still be loading the icon of its previous coupon; cancelling that
			// load and resetting the placeholder keeps the old picture from landing on this row.
			ImageLoader.getInstance().cancelDisplayTask(holder.icon);
			holder.icon.setImageResource(R.drawable.loading_square_bg);
			if (StringKit.isNotEmpty(item.getIconPicture())) {
				String url = item.getIconPicture();
				// The URL goes through YLPrivateEncode.encode before loading; with an empty icon
				// value the placeholder stays.
				url = YLPrivateEncode.encode(url);
				ImageLoader.getInstance().displayImage(url, holder.icon);
			}
			holder.name.setText(item.getCouponName());
			holder.id.setText(item.getCouponCode());
			holder.time.setText(item.getExpriedDate());
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView icon;// 优惠券图片
		TextView name;//优惠券名称
		TextView id;//优惠券号
		TextView time;//到期时间
	}
}

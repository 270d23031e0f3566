/*
 * Binds a list of MyOrder records to rows of the my_order_list_item layout, one row per order, and
 * reuses row views through a ViewHolder kept in each view's tag. The owner supplies the list with
 * setMyOrderList and a cancel callback with setOnCancelClickListener. getView then sets the row's
 * icon and name from the project ID, the time and price text, the status label and colour, and
 * whether the cancel button shows. Tapping cancel passes the row position and order entry ID to
 * the callback.
 */
package com.mirito.jzsz.ui.housekeep;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MyOrder;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and to look up strings and colours while binding.
	 */
	private Context mContext;
	
	/**
	 * Null until setMyOrderList is called; getCount and getItem treat null as an empty list.
	 */
	private List<MyOrder> myOrderList = null;
	
	/**
	 * Optional, and read only when a click happens, so a listener set after rows are bound still
	 * receives taps.
	 */
	onCancelClickListener onCancelClickListener;
	
	public MyOrderListAdapter(Context context) {
		this.mContext = context;
	}

	public int getCount() {
		return myOrderList != null ? myOrderList.size() : 0;
	}
	
	/**
	 * Stores the reference without copying it or redrawing; the caller has to call
	 * notifyDataSetChanged for the list view to show the new data.
	 */
	public void setMyOrderList(List<MyOrder> list) {
		this.myOrderList = list;
	}

	public Object getItem(int position) {
		return myOrderList != null ? myOrderList.get(position) : null;
	}

	/**
	 * The ID is the position, so it does not stay with an order when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view that has no ViewHolder tag is handled the same as no view, and a fresh
		// row is inflated.
		if(convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(mContext, R.layout.my_order_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.order_icon);
			holder.name = (TextView) convertView.findViewById(R.id.order_name);
			holder.time = (TextView) convertView.findViewById(R.id.order_time);
			holder.price = (TextView) convertView.findViewById(R.id.order_price);
			holder.status = (TextView) convertView.findViewById(R.id.order_status);
			holder.cancel = (Button) convertView.findViewById(R.id.order_cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MyOrder item = (MyOrder) getItem(position);
		// Each branch below sets every view in the row, so a reused row shows nothing left over
		// from the order it held before.
		if(item != null){
			// 按服务项目ID显示图标和名称
			switch (Integer.parseInt(item.getProjectID())) {
			case 50001:
				holder.icon.setImageResource(R.drawable.jz_icon_yuesao);
				holder.name.setText(R.string.btn_yuesao);
				break;
			case 50002:
				holder.icon.setImageResource(R.drawable.jz_icon_yuyingshi);
				holder.name.setText(R.string.btn_yuyingshi);
				break;
			case 50003:
				holder.icon.setImageResource(R.drawable.jz_icon_buzhujia);
				holder.name.setText(R.string.btn_buzhujiajiazheng);
				break;
			case 50004:
				holder.icon.setImageResource(R.drawable.jz_icon_jiesong);
				holder.name.setText(R.string.btn_haizijiesong);
				break;
			case 50005:
				holder.icon.setImageResource(R.drawable.jz_icon_peihu);
				holder.name.setText(R.string.btn_laorenpeihu);
				break;
			case 50006:
				holder.icon.setImageResource(R.drawable.jz_icon_cuiru);
				holder.name.setText(R.string.btn_cuiru);
				break;
			case 50007:
				holder.icon.setImageResource(R.drawable.jz_icon_qita);
				holder.name.setText(R.string.btn_others);
				break;
			case 50008:
				holder.icon.setImageResource(R.drawable.jz_icon_xiaoshi);
				holder.name.setText(R.string.btn_xiaoshigong);
				break;
			case 80007:
				holder.icon.setImageResource(R.drawable.jz_icon_changqi);
				holder.name.setText(R.string.btn_changqixiaoshigong);
				break;
			case 80004:
				holder.icon.setImageResource(R.drawable.jz_icon_zhujia);
				holder.name.setText(R.string.btn_zhujiajiazheng);
				break;
			case 80006:
				holder.icon.setImageResource(R.drawable.jz_icon_yiliao);
				holder.name.setText(R.string.btn_yiliaohugong);
				break;
			// IDs that are not listed clear the icon and name, so a recycled row does not keep
			// the ones it showed before.
			default:
				holder.icon.setImageDrawable(null);
				holder.name.setText("");
				break;
			}
			
			if(StringKit.isNotEmpty(item.getOrderTime())) {
				holder.time.setText(mContext.getString(R.string.service_time, item.getOrderDate()));
			} else {
				holder.time.setText("");
			}
			
			// A price of exactly "0.00" counts as no price: "128.00" is shown as given, while
			// "0.00" or an empty value shows the placeholder text.
			if(StringKit.isNotEmpty(item.getPrice()) && !"0.00".equals(item.getPrice())) {
				holder.price.setText(item.getPrice());
			} else {
				holder.price.setText("暂无价格");
			}
			
			/**	1=已下订单，2=订单分配中，3=订单已分配，4=订单已完成，5=订单已关闭，6=订单已取消，其他=未知状态	*/
			switch (item.getStatus()) {
			case 1:
				holder.status.setText("已下订单");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.text_orange));
				holder.cancel.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.status.setText("订单分配中");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.text_orange));
				holder.cancel.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.status.setText("订单已分配");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.main_blue));
				holder.cancel.setVisibility(View.INVISIBLE);
				break;
			case 4:
				holder.status.setText("订单已完成");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.order_green));
				holder.cancel.setVisibility(View.INVISIBLE);
				break;
			case 5:
				holder.status.setText("订单已关闭");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.cancel.setVisibility(View.INVISIBLE);
				break;
			case 6:
				holder.status.setText("订单已取消");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.cancel.setVisibility(View.INVISIBLE);
				break;
			default:
				holder.status.setText("未知状态");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.cancel.setVisibility(View.INVISIBLE);
				break;
			}
			
			// A new listener is set on every bind, so the captured position and order always match
			// what the row currently shows.
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (onCancelClickListener != null) {
						onCancelClickListener.onClick(position, item.getOrderEntryID());
					}
				}
			});
			
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView time;
		TextView price;
		TextView status;
		Button cancel;
	}

	public onCancelClickListener getOnCancelClickListener() {
		return onCancelClickListener;
	}

	public void setOnCancelClickListener(onCancelClickListener onCancelClickListener) {
		this.onCancelClickListener = onCancelClickListener;
	}

	/**
	 * Receives the row's adapter position and that order's entry ID; for example, tapping cancel
	 * on the third row reports position 2.
	 */
	public interface onCancelClickListener {
		void onClick(int position, String id);
	}
	
}

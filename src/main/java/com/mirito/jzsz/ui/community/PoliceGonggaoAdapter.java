/*
 * Supplies list rows for a list of Info entries. Each recycled row inflates police_gonggao_item
 * once and caches its six child views in a ViewHolder stored as the view's tag. setInfoList only
 * swaps the reference, so the caller must call notifyDataSetChanged afterwards for the list to
 * redraw. Until a list is set, getCount reports zero rows.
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
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PoliceGonggaoAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Null until setInfoList is called; getCount and getItem both treat null as an empty list.
	 */
	private List<Info> mList;
	
	public PoliceGonggaoAdapter(Context context){
		this.context = context;
	}
	
	public void setInfoList(List<Info> list) {
		this.mList = list;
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
		// A new row is inflated only when no recycled view is offered; otherwise the holder saved
		// in the tag gives back the same child views without another lookup.
		ViewHolder vh;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.police_gonggao_item, null);
			vh = new ViewHolder();
			vh.head = (ImageView) convertView.findViewById(R.id.user_head);
			vh.district = (TextView) convertView.findViewById(R.id.gonggao_district);
			vh.name = (TextView) convertView.findViewById(R.id.gonggao_user_name);
			vh.date = (TextView) convertView.findViewById(R.id.gonggao_date);
			vh.title = (TextView) convertView.findViewById(R.id.gonggao_title);
			vh.content = (TextView) convertView.findViewById(R.id.gonggao_content);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		Info info = (Info) getItem(position);
		if(info != null){
			// Cancelling first stops an image load started for this row's earlier item, which
			// could otherwise land on a recycled view now showing a different entry. The loading
			// drawable stays when there is no photo address.
			ImageLoader.getInstance().cancelDisplayTask(vh.head);
			vh.head.setImageResource(R.drawable.loading_square);
			String photoUrl = YLPrivateEncode.encode(info.getUserPhoto());
			// The photo is only requested when YLPrivateEncode gives a non-empty address for it.
			if(StringKit.isNotEmpty(photoUrl)){
				ImageLoader.getInstance().displayImage(photoUrl, vh.head);
			}

			vh.district.setText(info.getDistrict());
			vh.name.setText(info.getUsername());
			String date = info.getDate();
			// The date is parsed and reformatted only when present; an empty date clears the
			// TextView.
			if(StringKit.isNotEmpty(date)){
				date = Utils.getListDate(Utils.getDateByString(info.getDate()));
				vh.date.setText(date);
			}else{
				// Without this branch a recycled row would keep the date of the item it showed
				// before.
				vh.date.setText("");
			}
			
			vh.title.setText(info.getTitle());
			vh.content.setText(info.getiAbstract());
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView head;
		TextView district;
		TextView name;
		TextView date;
		TextView title;
		TextView content;
	}
}

/*
 * Binds a list of InterestType groups to rows showing an icon, name, member count and an operate
 * button, reusing row views through a ViewHolder kept in each view's tag. The caller sets the list
 * with setInterestTypeList and then calls notifyDataSetChanged; a null list shows zero rows. The
 * type given to the constructor picks the operate icon. A tap on that button is passed to the
 * registered OnOperationClickListener along with the item and its position.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.InterestType;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InterestGroupTypeAdapter extends BaseAdapter {
	
	/**
	 * Values for the constructor's type argument: TYPE_ALL shows a join or joined icon for each
	 * item, and any other value shows the quit icon.
	 */
	public static int TYPE_ALL = 0;
	public static int TYPE_MINE = 1;

	private Context context;
	private List<InterestType> mList;
	OnOperationClickListener onOperationClickListener;
	private int type;

	public InterestGroupTypeAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}
	
	public void setInterestTypeList(List<InterestType> mList) {
		this.mList = mList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.interest_group_type_item, null);
			vh = new ViewHolder();
			vh.icon 	= (ImageView) convertView.findViewById(R.id.interest_group_type_icon);
			vh.name 	= (TextView) convertView.findViewById(R.id.interest_group_type_name);
			vh.count 	= (TextView) convertView.findViewById(R.id.interest_group_type_count);
			vh.operate 	= (ImageButton) convertView.findViewById(R.id.interest_group_type_operate);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final InterestType item = (InterestType) getItem(position);
		final int itemPosition = position;
		if (item != null) {
			
			// A reused row may still have an image load pending for the item it showed before, so
			// that load is cancelled and the placeholder shown before the new photo starts; with
			// an empty photo the placeholder stays.
			ImageLoader.getInstance().cancelDisplayTask(vh.icon);
			vh.icon.setImageResource(R.drawable.loading_square_bg);
			if (StringKit.isNotEmpty(item.getPhoto())) {
				String url = YLPrivateEncode.encode(item.getPhoto());
				ImageLoader.getInstance().displayImage(url, vh.icon);
			}
			vh.name	.setText(item.getName());
			// join_count is formatted with the member count as its argument, so a group with 12
			// users fills the string's placeholder with 12.
			vh.count.setText(context.getString(R.string.join_count, item.getUserCount()));
			if(type == TYPE_ALL) {
				if (item.isHasJoined()) {
					vh.operate.setImageResource(R.drawable.qz_joined);
				} else{
					vh.operate.setImageResource(R.drawable.qz_join);
				}
			} else {
				vh.operate.setImageResource(R.drawable.qz_quit);
			}

			// A new listener is set on each bind so the captured item and position match the row
			// now on screen; the adapter's listener field is read at click time, so a listener set
			// after binding still gets the click.
			vh.operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onOperationClickListener!=null){
						onOperationClickListener.onClick(item,itemPosition);
					}
				}
			});
		}

		return convertView;
	}
	
	public void setOnOperationClickListener(OnOperationClickListener listener){
		this.onOperationClickListener = listener;
	}
	
	public interface OnOperationClickListener{
		public void onClick(InterestType item,int position);
	}

	class ViewHolder {
		ImageView  icon;
		TextView   name;
		TextView   count;
		ImageButton operate;
	}
}

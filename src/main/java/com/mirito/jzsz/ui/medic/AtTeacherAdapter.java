/*
 * Backs the teacher picker list, showing each DoctorInfo's name next to a checkbox whose state is
 * written straight into the item's at flag, where AtTeacherActivity later reads the selection. The
 * list is held by reference, so the activity and the adapter work on the same items.
 */
package com.mirito.jzsz.ui.medic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.DoctorInfo;

import java.util.List;

public class AtTeacherAdapter extends BaseAdapter {
	
	private Context context;
	private List<DoctorInfo> teacherList;

	public AtTeacherAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Only stores the reference. The caller must still call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void setteacherList(List<DoctorInfo> teacherList){
		this.teacherList = teacherList;
	}
	
	public List<DoctorInfo> getTeacherList(){
		return teacherList;
	}
	
	@Override
	public int getCount() {
		if (teacherList != null)
			return teacherList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (teacherList != null)
			return teacherList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = null;

		// A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			mViewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.at_teacher_adapter, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.name = (TextView)convertView.findViewById(R.id.at_teacher_name);
			mViewHolder.at = (CheckBox) convertView.findViewById(R.id.at_teacher_check);
			convertView.setTag(mViewHolder);
		}
		final DoctorInfo item = (DoctorInfo) this.getItem(position);
		if (item != null) {
			mViewHolder.name.setText(item.getUserName());
			// the recycled checkbox's old listener is dropped first, so its new state doesn't reach the old item
			mViewHolder.at.setOnCheckedChangeListener(null);
			mViewHolder.at.setChecked(item.isAt());
			mViewHolder.at.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The tick is stored on the item rather than the view, so it survives row
					// recycling and scrolling.
					item.setAt(isChecked);
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox at;
	}
}

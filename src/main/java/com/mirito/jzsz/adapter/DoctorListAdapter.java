/*
 * Binds DoctorInfo entries to list rows showing an avatar, name, description and a mark icon. The
 * list handed over through setDoctorInfoList is read on each bind. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.mirito.jzsz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.DoctorInfo;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Set only through setDoctorInfoList; while it is null the adapter is empty.
     */
    private List<DoctorInfo> mList;

    public DoctorListAdapter(Context context) {
        this.context = context;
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

    /**
     * Rows are inflated without a parent, hence the suppressed lint warning.
     */
    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.medic_good_doctor_item, null);
            holder = new ViewHolder();
            holder.doctorIcon = (ImageView) convertView.findViewById(R.id.doctor_icon);
            holder.doctorName = (TextView) convertView.findViewById(R.id.doctor_name);
            holder.doctorDesc = (TextView) convertView.findViewById(R.id.doctor_desc);
            holder.doctorMark = (ImageView) convertView.findViewById(R.id.post_item_doctor_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DoctorInfo entity = (DoctorInfo) getItem(position);
        // A null entry leaves the recycled row showing its previous contents.
        if (entity != null) {
			if(StringKit.isNotEmpty(entity.getUserIcon())){
				String url = YLPrivateEncode.encode(entity.getUserIcon());
	            ImageLoader.getInstance().displayImage(url, holder.doctorIcon);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.doctorIcon);
				holder.doctorIcon.setImageDrawable(null);
			}
            holder.doctorName.setText(entity.getUserName());
            holder.doctorDesc.setText(entity.getDescription());
            // User kind "5" is the only value that shows the mark. Comparing from the literal side
            // also copes with a null kind.
            if ("5".equals(entity.getUserKind())) {
                holder.doctorMark.setVisibility(View.VISIBLE);
            } else {
                holder.doctorMark.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Keeps the given reference; notifyDataSetChanged must follow for the list to redraw.
     */
    public void setDoctorInfoList(List<DoctorInfo> list) {
        this.mList = list;
    }

    class ViewHolder {
        ImageView doctorIcon;
        TextView doctorName, doctorDesc;
        ImageView doctorMark;
    }
}

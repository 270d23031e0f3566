/*
 * Binds MedicPost entries to list rows showing the post abstract, reply count and a short posting
 * time. The list comes from setMedicPostList and is read on every bind. A ViewHolder cached in
 * each row's tag avoids repeated view lookups.
 */
package com.mirito.jzsz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MedicPost;
import com.mirito.jzsz.utils.Utils;

import java.util.Date;
import java.util.List;

public class DoctorPostListAdapter extends BaseAdapter {

    private Context context;
    private List<MedicPost> mList;

    public DoctorPostListAdapter(Context context) {
        this.context = context;
    }

    public void setMedicPostList(List<MedicPost> list) {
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

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.doctor_post_item, null);
            holder = new ViewHolder();
            holder.postContent = (TextView) convertView.findViewById(R.id.post_content);
            holder.postReplyCount = (TextView) convertView.findViewById(R.id.post_reply_counts);
            holder.postTime = (TextView) convertView.findViewById(R.id.post_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MedicPost post = (MedicPost) getItem(position);
        // A null entry leaves the recycled row unchanged.
        if (post != null) {
            String tempTime = post.getTime();
            // The stored time string is parsed to a Date, then shortened for display after the
            // fixed label.
            Date tempDate = Utils.getDateByString(tempTime);
            holder.postTime.setText("发表于: " + Utils.getShortTime(tempDate));
            holder.postContent.setText(post.getIabstract());
            // The count is turned into text because setText given a number treats it as a string
            // resource id.
            holder.postReplyCount.setText(String.valueOf(post.getReplyCount()));
        }
        return convertView;
    }

    class ViewHolder {
        TextView postContent, postReplyCount, postTime;
    }
}

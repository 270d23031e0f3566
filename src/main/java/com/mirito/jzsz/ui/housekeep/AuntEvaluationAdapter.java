/*
 * Adapts a list of AuntsEvaluation records into rows showing name, date, star rating and comment.
 * Row views are reused through a ViewHolder kept in each view's tag. The list is set from outside
 * and may be null, which gives zero rows. The caller must call notifyDataSetChanged after
 * setAuntEvaluationList for the view to update.
 */
package com.mirito.jzsz.ui.housekeep;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.AuntsEvaluation;

import java.util.List;

/**
 * 保姆详情-评价列表
 */
public class AuntEvaluationAdapter extends BaseAdapter {

    private Context mContext;
    private List<AuntsEvaluation> auntEvaluationList = null;

    public AuntEvaluationAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return auntEvaluationList != null ? auntEvaluationList.size() : 0;
    }

    public void setAuntEvaluationList(List<AuntsEvaluation> auntEvaluationList) {
        // The list is stored by reference, so later changes to the caller's list change what the
        // rows show.
        this.auntEvaluationList = auntEvaluationList;
    }

    @Override
    public Object getItem(int position) {
        return auntEvaluationList != null ? auntEvaluationList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a ViewHolder tag is inflated fresh instead of being reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(mContext, R.layout.repair_reply_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.reply_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.reply_date);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.reply_rating);
            viewHolder.content = (TextView) convertView.findViewById(R.id.reply_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AuntsEvaluation info = (AuntsEvaluation) getItem(position);
        if (info != null) {
            viewHolder.name.setText(info.getCustomer());
            viewHolder.date.setText(info.getTime());
            // The grade is converted to a float and halved for the star bar, so a grade of 7 shows
            // 3.5 stars and 10 shows 5.
            viewHolder.ratingBar.setRating(Float.valueOf(info.getGrade()) / 2);
            viewHolder.content.setText(info.getContent());
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView date;
        RatingBar ratingBar;
        TextView content;
    }

}

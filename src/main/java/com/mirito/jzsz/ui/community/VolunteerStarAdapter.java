/*
 * Binds a list of VolunteerStar entries to rows showing a portrait, a name and a participation
 * count. Row views are reused through a ViewHolder kept in each view's tag. The list is set from
 * outside and appears only after the caller calls notifyDataSetChanged.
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
import com.mirito.jzsz.bean.VolunteerStar;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VolunteerStarAdapter extends BaseAdapter {

    private Context context;
    private int categoryId = -1;
    private List<VolunteerStar> mList;

    public VolunteerStarAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public int getCount() {
        // With no list set yet the adapter reports zero rows, so getView and getItem are not asked
        // for any position.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so layout_* attributes on the row's root element are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.volunteer_star_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.portrait = (ImageView) convertView.findViewById(R.id.volunteer_star_portrait);
            viewHolder.name = (TextView) convertView.findViewById(R.id.volunteer_star_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.participate_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final VolunteerStar vs = (VolunteerStar) this.getItem(position);
        if (vs != null) {
            viewHolder.portrait.setImageResource(R.drawable.loading_square);
            viewHolder.name.setText(vs.getName());
            viewHolder.time.setText(vs.getCount()+"次志愿者活动");
            
            // A recycled row may still have a portrait load running for its earlier item.
            // Cancelling it stops that image from landing on this row, and the placeholder shows
            // until the new load finishes.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.portrait);
            viewHolder.portrait.setImageResource(R.drawable.loading_square);
            String portrait = vs.getUserPhoto();
            // Rows without a photo keep the placeholder. Otherwise the stored value is passed
            // through YLPrivateEncode.encode, and the returned string is what ImageLoader loads.
            if (StringKit.isNotEmpty(portrait)) {
                String portraitUrl = YLPrivateEncode.encode(portrait);
                ImageLoader.getInstance().displayImage(portraitUrl, viewHolder.portrait);
            }
        }
        return convertView;
    }

    
    class ViewHolder {
        ImageView portrait;
        TextView time;
        TextView name;
    }

    /**
     * Keeps the given list itself, without copying it; the fragment passes a fresh ArrayList and
     * then calls notifyDataSetChanged.
     */
    public void setVolunteerStarList(List<VolunteerStar> volunteerStarList) {
        this.mList = volunteerStarList;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}

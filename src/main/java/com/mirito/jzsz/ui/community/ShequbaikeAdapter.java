/*
 * Binds Info items to shequbaike_list_item rows that show a status, the abstract as the title, and
 * the first reply's content. Read state is looked up for each row with a key built from the
 * category id and the thread id. Because of that key, setCategoryId has to be called before rows
 * are drawn.
 */
package com.mirito.jzsz.ui.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.utils.IsReadDataCenter;

import java.util.List;

public class ShequbaikeAdapter extends BaseAdapter {
    private List<Info> mList;
    private Context context;
    /**
     * Defaults to -1 until set, giving keys such as "-1_" followed by the thread id for read-state
     * lookups.
     */
    private int categoryId = -1;
    
    public ShequbaikeAdapter(Context context){
    	this.context = context;
    }
    
    public void setInfoList(List<Info> sublist) {
    	this.mList = sublist;
    }
    
    @Override
    public int getCount() {
    	return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null :  mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder vh = null;
    	// Unlike the repair adapters, this reuses any non-null convertView and assumes its tag is
    	// a ViewHolder.
    	if(convertView == null){
    		convertView = LayoutInflater.from(context).inflate(R.layout.shequbaike_list_item, null);
    		vh = new ViewHolder();
    		vh.state = (TextView) convertView.findViewById(R.id.shequbaike_tiwen_state);
    		vh.title = (TextView) convertView.findViewById(R.id.shequbaike_title_text);
    		vh.text = (TextView) convertView.findViewById(R.id.shequbaike_detail_text);
    		convertView.setTag(vh);
    	}else{
    		vh = (ViewHolder) convertView.getTag();
    	}
    	Info info = (Info) getItem(position);
    	if(info != null) {
        	// Any reply count above zero marks the item as handled (已处理); zero or less shows it as
        	// in progress (处理中).
        	if(info.getReplyCount() > 0){
        		vh.state.setText("已处理");
        	}else{
        		vh.state.setText("处理中");
        	}
    		vh.title.setText(info.getiAbstract());
    		// Only the first reply's content is shown; an absent or empty reply list clears the
    		// text so a reused row shows nothing stale.
    		if(info.getReplyList() != null && info.getReplyList().size() > 0){
    			vh.text.setText(info.getReplyList().get(0).getContent());
    		}else{
    			vh.text.setText("");
    		}
    		// Read items get the subtitle color on both texts; unread titles get the list title
    		// style instead, while the detail text uses the subtitle color either way.
    		if(IsReadDataCenter.haveRead(context, categoryId + "_" + info.getThreadId())) {
    			vh.title.setTextColor(context.getResources().getColor(R.color.color_subtitle));
    			vh.text.setTextColor(context.getResources().getColor(R.color.color_subtitle));
    		} else {
    			vh.title.setTextAppearance(context, R.style.list_title_style);
    			vh.text.setTextColor(context.getResources().getColor(R.color.color_subtitle));
    		}
    	}
    	return convertView;
    }
    
    public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	class ViewHolder {
    	TextView state;
    	TextView title;
    	TextView text;
    }

}

package com.mirito.jzsz.ui.medic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.framework.cache.ImageCache;
import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MedicPostReply;
import com.mirito.jzsz.utils.YLPrivateEncode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class ReplyExpandableAdapter extends BaseExpandableListAdapter {
    
    private Context mContext;
    private TreeMap<String, List<MedicPostReply>> mReplyMap;
    // Descending key order, so the unread group comes before the read one
    static Comparator<String> reverseComparator = new Comparator<String>() {
        
        @Override
        public int compare(String left, String right) {
            return right.compareTo(left);
        }
    };

    private boolean isReply = false;
    private boolean isMyReply = false; 

    public ReplyExpandableAdapter(Context context) {
        mContext = context;
    }

    public void setmReplyList(List<MedicPostReply> mReplyList) {
        mReplyMap = getGroupedMap(mReplyList);
    }

    private static TreeMap<String, List<MedicPostReply>> getGroupedMap(List<MedicPostReply> mReplyList) {
        if( mReplyList == null ){
            return null; 
        }
        TreeMap<String, List<MedicPostReply>> groupedMap = new TreeMap<String, List<MedicPostReply>>(reverseComparator);
        groupedMap.put("未读", new ArrayList<MedicPostReply>());
        groupedMap.put("已读", new ArrayList<MedicPostReply>());
        for (MedicPostReply SrReplyMessage : mReplyList) {
            String dividedReply = null;
            if (SrReplyMessage.getReadStatus() == 0) {
                dividedReply = "未读";
            } else {
                dividedReply = "已读";
            }
            List<MedicPostReply> dividedReplyList = groupedMap.get(dividedReply);
            if (dividedReplyList == null) {
                dividedReplyList = new ArrayList<MedicPostReply>();
                groupedMap.put(dividedReply, dividedReplyList);
            }
            dividedReplyList.add(SrReplyMessage);
        }
        return groupedMap;
    }

    public void setReplyMode(boolean isReply) {
        this.isReply = isReply;
    }
    
    public void setMyReplyMode( boolean isMyReply ){
        this.isMyReply = isMyReply; 
    }

    @Override
    public int getGroupCount() {
        return mReplyMap != null ? mReplyMap.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String groupName = (String) getGroup(groupPosition);
        if (groupName != null) {
            List<MedicPostReply> groupChildren = mReplyMap.get(groupName);
            if (groupChildren != null) {
                return groupChildren.size();
            }
        }
        return 0;

    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mReplyMap != null) {
            Iterator<String> iter = mReplyMap.keySet().iterator();
            int i = 0;
            String group = null;
            while (iter.hasNext()) {
                group = iter.next();
                if (i++ == groupPosition) {
                    break;
                }
            }
            return group;

        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String groupName = (String) getGroup(groupPosition);
        if (groupName != null) {
            List<MedicPostReply> groupChildren = mReplyMap.get(groupName);
            if (groupChildren != null) {
                return groupChildren.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupViewHolder gvh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_group_item, null);
            gvh = new GroupViewHolder();
            gvh.divide = (TextView) convertView.findViewById(R.id.expandable_item_text);
            convertView.setTag(gvh);
        } else {
            gvh = (GroupViewHolder) convertView.getTag();
        }
        String groupName = (String) getGroup(groupPosition);
        gvh.divide.setText(groupName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder cvh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
            cvh = new ChildViewHolder();

            cvh.icon = (ImageView) convertView.findViewById(R.id.comment_icon);
            cvh.iconArea = (RelativeLayout) convertView.findViewById(R.id.post_user_icon_area);
            cvh.mark = (ImageView) convertView.findViewById(R.id.comment_item_teacher_mark);
            cvh.name = (TextView) convertView.findViewById(R.id.comment_name);
            cvh.nameNoti = (TextView) convertView.findViewById(R.id.comment_name_noti);
            cvh.time = (TextView) convertView.findViewById(R.id.comment_time);
            cvh.content = (TextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(cvh);
        } else {
            cvh = (ChildViewHolder) convertView.getTag();
        }

        MedicPostReply item = (MedicPostReply)getChild(groupPosition, childPosition);

        String url = item.getUserIcon();

        if (StringKit.isNotEmpty(url)) {
            final ChildViewHolder holder = cvh;
            final String iconUrl = url;
            holder.icon.setTag(iconUrl);
            holder.icon.setImageResource(R.drawable.icon_user_default_small);
            String eurl = YLPrivateEncode.encode(url);
            ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (imageDrawable != null && iconUrl.equals(holder.icon.getTag())) {
                        holder.icon.setImageDrawable(imageDrawable);
                    }
                }
            });
        } else {
            cvh.icon.setTag(null);
            cvh.icon.setImageResource(R.drawable.icon_user_default_small);
        }
        cvh.time.setText(item.getShortTime());
        cvh.name.setText(item.getUserName());
        cvh.content.setText(item.getBody());

        if (isReply) {
            cvh.nameNoti.setVisibility(View.VISIBLE);
        } else {
            cvh.nameNoti.setVisibility(View.GONE);
        }
        if ( isMyReply ){
            cvh.name.setVisibility(View.GONE); 
            cvh.iconArea.setVisibility(View.GONE); 
        } else {
            cvh.name.setVisibility(View.VISIBLE); 
            cvh.iconArea.setVisibility(View.VISIBLE); 
        }
        if (item.getUserKind() == 5 && !isMyReply) {
            cvh.mark.setVisibility(View.VISIBLE);
        } else {
            cvh.mark.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ChildViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView nameNoti;
        public TextView time;
        public TextView content;
        public RelativeLayout iconArea;
        public ImageView mark;
    }

    static class GroupViewHolder {
        public TextView divide;
    }

}

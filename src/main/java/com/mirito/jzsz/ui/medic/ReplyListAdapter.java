/*
 * Feeds a list of MedicPostReply items into rows inflated from comment_item, reusing each row's
 * child views through a ViewHolder kept in the row's tag. The list is set from outside and may be
 * null, in which case the adapter reports zero rows. Two mode flags decide, for every row, whether
 * the name notice, the name and avatar area, and the kind mark are visible. Rows read the flags
 * when they are bound, so changing a flag only affects rows as they are next drawn.
 */
package com.mirito.jzsz.ui.medic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.framework.cache.ImageCache;
import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MedicPostReply;
import com.mirito.jzsz.utils.YLPrivateEncode;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter {
    public static final String TAG = ReplyListAdapter.class.getSimpleName();
    
    /**
     * Null until setmReplyList is called; the reference is stored as given, so the caller's list
     * is what the rows read.
     */
    private List<MedicPostReply> mReplyList = null; 
    private Context mContext; 
    private boolean isReply = false;
    private boolean isMyReply = false; 
    
    public ReplyListAdapter(Context context) {
        mContext = context; 
    }
    public void setmReplyList(List<MedicPostReply> mReplyList) {
        this.mReplyList = mReplyList;
    }
    
    public void setReplyMode( boolean isReply ){
        this.isReply = isReply; 
    }
    
    public void setMyReplyMode( boolean isMyReply ){
        this.isMyReply = isMyReply; 
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mReplyList != null ? mReplyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mReplyList != null ? mReplyList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the reply when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null; 
        // Inflating only when no recycled view is passed in, and caching the child lookups in the
        // tag, avoids repeating findViewById while scrolling.
        if( convertView == null ){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
            vh = new ViewHolder(); 
            
            vh.icon = (ImageView) convertView.findViewById(R.id.comment_icon);
            vh.iconArea = (RelativeLayout) convertView.findViewById(R.id.post_user_icon_area);
            vh.mark = (ImageView) convertView.findViewById(R.id.comment_item_teacher_mark);
            vh.name = (TextView) convertView.findViewById(R.id.comment_name);
            vh.nameNoti = (TextView) convertView.findViewById(R.id.comment_name_noti);
            vh.time = (TextView) convertView.findViewById(R.id.comment_time);
            vh.content = (TextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag(); 
        }
        
        MedicPostReply item = (MedicPostReply) getItem(position);
        
        String url = item.getUserIcon(); 
        
        if( StringKit.isNotEmpty(url) ){
            final ViewHolder holder = vh;
            final String iconUrl = url;
            // The row may be reused for another item before the image arrives, so the icon is
            // tagged with this URL and the callback drops any drawable whose URL no longer matches
            // the tag. For example, a row shows item A and is reused for B; when A's image arrives
            // the tag holds B's URL, so it is ignored. The default icon shows until a matching
            // drawable is set.
            holder.icon.setTag(iconUrl);
            holder.icon.setImageResource(R.drawable.icon_user_default_small);
            String eurl = YLPrivateEncode.encode(url);
            ImageCache.load(url,eurl, new ImageCache.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (imageDrawable != null && iconUrl.equals(holder.icon.getTag())) {
                        holder.icon.setImageDrawable(imageDrawable);
                    }
                }
            });
        } else {
            // Clearing the tag makes a pending load started for this row's previous item fail the
            // equality check in its callback.
            vh.icon.setTag(null);
            vh.icon.setImageResource(R.drawable.icon_user_default_small);
        }
        
        vh.time.setText(item.getShortTime());
        vh.name.setText(item.getUserName());
        vh.content.setText(item.getBody());
        
        if( isReply ){
            vh.nameNoti.setVisibility(View.VISIBLE);
        } else {
            vh.nameNoti.setVisibility(View.GONE);
        }
        // In my-reply mode the name and the whole avatar area are hidden, and the mark below is
        // then hidden too, whatever the user kind.
        if ( isMyReply ){
            vh.name.setVisibility(View.GONE); 
            vh.iconArea.setVisibility(View.GONE); 
        } else {
            vh.name.setVisibility(View.VISIBLE); 
            vh.iconArea.setVisibility(View.VISIBLE); 
        }
        // Each flag-driven view gets its visibility set in both branches because a recycled row
        // keeps whatever state its previous item left.
        if( item.getUserKind() == 5 && !isMyReply ){
            vh.mark.setVisibility(View.VISIBLE);
        } else {
            vh.mark.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView nameNoti;
        public TextView time;
        public TextView content;
        public RelativeLayout iconArea;
        public ImageView mark;
    }

}

/*
 * Renders each Reply as one line of HTML-styled text, with user names in a highlight color. A
 * reply-to id of "0" gives "name：content", and any other id gives "name 回复 target：content". The
 * list is held by reference and counts as empty while null.
 */
package com.mirito.jzsz.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Reply;

import java.util.List;

public class BodyReplyAdapter extends BaseAdapter {
    
    private Context mContext;
    
    private List<Reply> replyList = null;
    
    public BodyReplyAdapter(Context context) {
        mContext = context;
    }
    
    @Override
    public int getCount() {
        return replyList != null ? replyList.size() : 0;
    }
    
    public void setReplyList(List<Reply> replyList) {
        this.replyList = replyList;
    }
    
    @Override
    public Object getItem(int position) {
        return replyList != null ? replyList.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A convertView without a tag is treated as new and replaced by a freshly inflated row.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.body_reply_item, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.reply_content);
            convertView.setTag(holder);
        }
        
        Reply item = (Reply) getItem(position);
        if (item != null) {
            
            // Only the exact string "0" selects the plain form without a reply target.
            if (item.getReplyToId().equals("0")) {
                String format = "<font color='#FC8262'>%s</font>：%s";
                // htmlEncode escapes markup characters in user text, so a name such as <b> shows
                // literally instead of being parsed by Html.fromHtml. String.valueOf turns a null
                // field into the text "null".
                String text = String.format(format, TextUtils.htmlEncode(String.valueOf(item.getUsername())),
                        TextUtils.htmlEncode(String.valueOf(item.getContent())));
                holder.content.setText(Html.fromHtml(text));
            } else {
                // &nbsp; puts a non-breaking space on each side of 回复 between the two highlighted
                // names.
                String format = "<font color='#FC8262'>%s</font>&nbsp;回复&nbsp;<font color='#FC8262'>%s</font>：%s";
                String text = String.format(format, TextUtils.htmlEncode(String.valueOf(item.getUsername())),
                        TextUtils.htmlEncode(String.valueOf(item.getReplyToName())),
                        TextUtils.htmlEncode(String.valueOf(item.getContent())));
                holder.content.setText(Html.fromHtml(text));
            }
        }
        return convertView;
    }
    
    class ViewHolder {
        
        TextView content;
    }
    
}

/*
 * Supplies reply rows to a ListView. The activity hands over a list through setReplyList, and
 * getView fills one recycled row per reply with avatar, nickname, reply time and content. Each row
 * keeps its child views in a ViewHolder stored as the row's tag.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.GoodsReply;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 收发室商品回复列表适配器
 * 
 */
public class GoodsReplyAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsReply> goodsReplyList = null;

    public GoodsReplyAdapter(Context context) {
        this.mContext = context;
    }

    public int getCount() {
        return goodsReplyList != null ? goodsReplyList.size() : 0;
    }

    /**
     * The list is stored as given; the caller must call notifyDataSetChanged afterwards for the
     * view to update.
     */
    public void setReplyList(List<GoodsReply> GoodsReplyList) {
        this.goodsReplyList = GoodsReplyList;
    }

    public Object getItem(int position) {
        return goodsReplyList != null ? goodsReplyList.get(position) : null;
    }

    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is inflated again rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(mContext, R.layout.goods_reply_item, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.goods_reply_head);
            holder.name = (TextView) convertView.findViewById(R.id.goods_reply_name);
            holder.date = (TextView) convertView.findViewById(R.id.goods_reply_date);
            holder.content = (TextView) convertView.findViewById(R.id.goods_reply_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsReply item = (GoodsReply) getItem(position);
        // Cancels any pending image load for this recycled row, so an earlier reply's avatar
        // cannot land here. The placeholder stays when the photo URI is empty.
        ImageLoader.getInstance().cancelDisplayTask(holder.head);
        holder.head.setImageResource(R.drawable.loading_square_bg);
        if (item != null) {
            String uri = YLPrivateEncode.encode(item.getUserPhoto());
            if (StringKit.isNotEmpty(uri)) {
                ImageLoader.getInstance().displayImage(uri, holder.head);
            }
            holder.name.setText(item.getNickname());
            holder.date.setText(item.getSimpleReplyTime());
            holder.content.setText(item.getContent());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView head;
        TextView name;
        TextView date;
        TextView content;
    }

}

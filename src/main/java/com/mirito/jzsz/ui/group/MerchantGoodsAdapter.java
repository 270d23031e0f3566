/*
 * Binds a list of Goods to rows that show an icon, a name, a like count and a reply count, for use
 * by an AdapterView. The list is handed in through setGoodsList and read again on every getCount
 * and getView call, so the caller must call notifyDataSetChanged after swapping it. Rows are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Goods;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MerchantGoodsAdapter extends BaseAdapter {

    private List<Goods> mList;
    private Context context;

    public MerchantGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setGoodsList(List<Goods> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows until setGoodsList is first
        // called with a list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int location) {
        return mList == null ? null : mList.get(location);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is just the position, not an id taken from the Goods item.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // On first use a row inflates the layout and caches its four child views in the tag, so
        // recycled rows reuse them without further lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.merchant_goods_item, null);
            vh = new ViewHolder();
            vh.icon = (ImageView) convertView.findViewById(R.id.merchant_icon);
            vh.name = (TextView) convertView.findViewById(R.id.merchant_name);
            vh.like = (TextView) convertView.findViewById(R.id.merchant_like);
            vh.comment = (TextView) convertView.findViewById(R.id.merchant_comment);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Goods item = (Goods) getItem(position);
        if (item != null) {

            // Cancelling any pending load and resetting to the placeholder keeps a recycled row
            // from showing, or later receiving, the previous item's image; with no icon picture
            // the placeholder stays.
            ImageLoader.getInstance().cancelDisplayTask(vh.icon);
            vh.icon.setImageResource(R.drawable.loading_square_bg);
            if (StringKit.isNotEmpty(item.getIconPicture())) {
                String imageUrl = YLPrivateEncode.encode(item.getIconPicture());
                ImageLoader.getInstance().displayImage(imageUrl, vh.icon);
            }

            vh.name.setText(item.getName());
            // The counts are numbers, so they are turned into strings first; setText with a bare
            // int would be read as a resource id.
            vh.like.setText(String.valueOf(item.getLikeCount()));
            vh.comment.setText(String.valueOf(item.getReplyCount()));
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView like;
        TextView comment;
    }

}

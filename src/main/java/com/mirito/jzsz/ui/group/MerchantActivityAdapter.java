/*
 * Binds a list of MerchantActivity records to rows of merchant_activity_item, one row per record,
 * and reuses inflated rows through a ViewHolder kept as the view tag. setActivityList only swaps
 * the list reference, so the caller needs notifyDataSetChanged for the list to redraw. getView
 * picks one of two bindings by jfCost. Zero gives a cash offer with status text, a formatted sale
 * price and a struck-through list price. A positive value gives a points exchange that shows the
 * cost in points with the strike-through removed. Both bindings load the icon and show the
 * remaining/total quota and a sold-out badge.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.MerchantActivity;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MerchantActivityAdapter extends BaseAdapter {

    private Context                context;
    /**
     * Held by reference as passed in, and null until setActivityList is called; while null the
     * adapter reports no rows.
     */
    private List<MerchantActivity> mList;

    public MerchantActivityAdapter(Context context) {
        this.context = context;
    }

    public void setActivityList(List<MerchantActivity> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the null return in getItem is only reached by direct
        // callers.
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
        ViewHolder vh = null;
        // A new row is inflated and its child views are looked up once. A recycled row takes its
        // holder back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.merchant_activity_item, null);
            vh = new ViewHolder();
            vh.icon = (ImageView) convertView.findViewById(R.id.activity_icon);
            vh.name = (TextView) convertView.findViewById(R.id.activity_name);
            vh.status = (TextView) convertView.findViewById(R.id.activity_status);
            vh.limit = (TextView) convertView.findViewById(R.id.activity_limit);
            vh.priceSales = (TextView) convertView.findViewById(R.id.price_sales);
            vh.price = (TextView) convertView.findViewById(R.id.price);
            vh.sellOut = (ImageView) convertView.findViewById(R.id.sell_out);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MerchantActivity item = (MerchantActivity) getItem(position);
        // A jfCost of 0 selects the cash binding; positive costs are handled by the points block
        // below.
        if (item != null && item.getJfCost() == 0) {
            // 图标
            ImageLoader.getInstance().cancelDisplayTask(vh.icon);
            // Cancelling first stops a slower load, started for this recycled view's previous
            // item, from overwriting the new icon. The placeholder shows until the new image
            // arrives, or stays if the record has no picture.
            vh.icon.setImageResource(R.drawable.loading_square_bg);
            if (StringKit.isNotEmpty(item.getIconPicture())) {
                String uri = YLPrivateEncode.encode(item.getIconPicture());
                ImageLoader.getInstance().displayImage(uri, vh.icon);
            }

            // 名字
            vh.name.setText(item.getName());

            // 状态
            if (item.getStatus() == 0) {
                // Status codes 0, 1 and 2 read as not started, in progress and ended.
                vh.status.setText("未开始");
            } else if (item.getStatus() == 1) {
                vh.status.setText("进行中");
            } else if (item.getStatus() == 2) {
                vh.status.setText("已结束");
            }

            // 名额
            String text = "<font color='#FC8262'>%s/</font><font color='#FC8262'>%s</font><font color='#989898'>份</font>";

            // Remaining quota is capacity minus joined. For example, 10 and 3 give 7 and the text
            // 7/10份, with both numbers in orange and the unit in grey.
            int countLeft = item.getHowManyCanJoin() - item.getAlreadyJoined();
            text = String.format(text, countLeft, item.getHowManyCanJoin());
            vh.limit.setText(Html.fromHtml(text));

            // 现价
            if (StringKit.isNotEmpty(item.getPriceSales())) {
                String price = item.getPriceSales();
                // Whole-number prices drop their decimals: "12.00" parses to 12.0, its fractional
                // part is 0, so it shows ￥12. "12.50" keeps the text as given and shows ￥12.50.
                float temp = Float.parseFloat(price);
                if (temp - (int) temp == 0) {
                    price = String.valueOf((int) temp);
                }
                vh.priceSales.setText("￥" + price);
            } else {
                vh.priceSales.setText("");
            }

            // 原价
            if (StringKit.isNotEmpty(item.getPrice())) {
                // 去掉小数点及其后的部分
                String price = item.getPrice();
                // Truncates rather than rounds, so "39.90" shows as 39.
                if (item.getPrice().contains(".")) {
                    int dot = item.getPrice().indexOf(".");
                    price = item.getPrice().substring(0, dot);
                }
                vh.price.setText(price);
            } else {
                vh.price.setText("");
            }
            // Adds strike-through to the existing paint flags on every cash bind.
            vh.price.setPaintFlags(vh.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // 是否卖完
            if ((item.getHowManyCanJoin() - item.getAlreadyJoined()) <= 0) {
                // Shown once joined reaches or exceeds capacity, for example 10 joined of 10.
                // Otherwise the badge is GONE, so it takes no space in the row.
                vh.sellOut.setVisibility(View.VISIBLE);
            } else {
                vh.sellOut.setVisibility(View.GONE);
            }
        }

        if (item != null && item.getJfCost() > 0) {
            // 图标
            ImageLoader.getInstance().cancelDisplayTask(vh.icon);
            vh.icon.setImageResource(R.drawable.loading_square_bg);
            if (StringKit.isNotEmpty(item.getIconPicture())) {
                String uri = YLPrivateEncode.encode(item.getIconPicture());
                ImageLoader.getInstance().displayImage(uri, vh.icon);
            }

            // 名字
            vh.name.setText(item.getName());

            // Points offers show a fixed exchange label in place of the status code.
            vh.status.setText("积分兑换");

            // 名额
            String text = "<font color='#FC8262'>%s/</font><font color='#FC8262'>%s</font><font color='#989898'>份</font>";

            int countLeft = item.getHowManyCanJoin() - item.getAlreadyJoined();
            text = String.format(text, countLeft, item.getHowManyCanJoin());
            vh.limit.setText(Html.fromHtml(text));

            // 现价
            vh.priceSales.setText(String.valueOf(item.getJfCost()));

            // 原价
            vh.price.setText("积分");
            // Clearing the flag is needed because a recycled row may come from a cash item that
            // set strike-through. Here the price view holds the points label that follows the cost
            // shown in priceSales.
            vh.price.setPaintFlags(vh.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // 是否卖完
            if ((item.getHowManyCanJoin() - item.getAlreadyJoined()) <= 0) {
                vh.sellOut.setVisibility(View.VISIBLE);
            } else {
                vh.sellOut.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so getView can rebind a recycled
     * row without lookups.
     */
    class ViewHolder {

        ImageView sellOut;
        ImageView icon;
        TextView  status;
        TextView  priceSales;
        TextView  price;
        TextView  limit;
        TextView  name;

    }

}

/*
 * Binds Merchant items to rows with an icon, a title, a category, a business-area-and-address line
 * and a call button. The list comes from setMerchantList and is read on each getCount and getView,
 * so callers refresh with notifyDataSetChanged afterwards; MerchantListFragment hands in a fresh
 * copy of its list each time. Tapping the call button opens a dialog listing the merchant's phone
 * numbers and starts a call to the one chosen.
 */
package com.mirito.jzsz.ui.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Merchant;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MerchantListAdapter extends BaseAdapter {

    private List<Merchant> mList;
    private Context context;

    public MerchantListAdapter(Context context) {
        this.context = context;
    }

    public void setMerchantList(List<Merchant> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is shown before the first setMerchantList.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int location) {
        return mList == null ? null : mList.get(location);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            // A new row caches its five child views in a ViewHolder stored as the tag, so recycled
            // rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.merchant_item, null);
            vh = new ViewHolder();
            vh.icon = (ImageView) convertView.findViewById(R.id.merchant_icon);
            vh.name = (TextView) convertView.findViewById(R.id.merchant_name);
            vh.category = (TextView) convertView.findViewById(R.id.merchant_category);
            vh.business = (TextView) convertView.findViewById(R.id.merchant_business);
            vh.call = (ImageButton) convertView.findViewById(R.id.merchant_call);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Merchant item = (Merchant) getItem(position);
        if (item != null) {

            // Cancel the recycled row's pending load and show the placeholder first, so the row
            // never shows the previous merchant's icon; it stays when the merchant has no icon
            // picture.
            ImageLoader.getInstance().cancelDisplayTask(vh.icon);
            vh.icon.setImageResource(R.drawable.loading_square_bg);
            if (StringKit.isNotEmpty(item.getIconPicture())) {
                String imageUrl = YLPrivateEncode.encode(item.getIconPicture());
                ImageLoader.getInstance().displayImage(imageUrl, vh.icon);
            }

            vh.name.setText(item.getTitle());
            vh.category.setText(item.getPinLei());
            // A null business area becomes an empty string, so a merchant without one shows a
            // leading space followed by the address.
            String business = "";
            if (item.getShangQuan() != null) {
                business = item.getShangQuan();
            }
            vh.business.setText(business + " " + item.getAddress());
            // A fresh listener is set on every bind so the button always refers to the item now in
            // this row, not the one the recycled row showed before.
            vh.call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // let the user pick one of the merchant's phone numbers to call
                    if (StringKit.isNotEmpty(item.getPhone())) {
                        final String[] phones = item.getPhone().split("%%");
                        new AlertDialog.Builder(context).setTitle("拨打电话").setItems(phones, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String number = phones[which];
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + number));
                                context.startActivity(intent);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                    }

                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView category;
        TextView business;
        ImageButton call;
    }

}

/*
 * Supplies square thumbnails of one merchant's pictures to an AdapterView. The merchant's
 * small-picture string is split on "%%" into one entry per image, and each row loads its entry
 * through ImageLoader with shared display options. setInfo replaces the merchant and splits the
 * strings again, but does not itself refresh the view.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Merchant;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MerchantImagesAdapter extends BaseAdapter {

    private Context context;
    private Merchant merchant;

    private String[] smalls;
    private String[] larges;

    /**
     * Shared by all rows: the same placeholder is shown while loading, for an empty URI and on
     * failure, and images are cached in memory and on disc as RGB_565.
     */
    DisplayImageOptions options;

    public MerchantImagesAdapter(Context context, Merchant info) {
        this.context = context;
        this.merchant = info;

        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_square_bg)
                .showImageForEmptyUri(R.drawable.loading_square_bg).showImageOnFail(R.drawable.loading_square_bg)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        if (info != null) {
            // "%%" holds no regex metacharacter, so "a%%b%%c" splits into three names; an empty
            // string yields one empty entry, which getView then leaves without an image.
            smalls = info.getSmallPictures().split("%%");
            larges = info.getLargePictures().split("%%");
        }
    }

    public void setInfo(Merchant info) {
        this.merchant = info;

        if (info != null) {
            smalls = info.getSmallPictures().split("%%");
            larges = info.getLargePictures().split("%%");
        }
    }

    @Override
    public int getCount() {
        // Zero rows while no merchant is set; otherwise one row per small picture.
        return merchant != null ? smalls.length : 0;
    }

    @Override
    public Object getItem(int location) {
        return merchant != null ? smalls[location] : null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.info_images_item, parent, false);
            vh.image = (ImageView) convertView.findViewById(R.id.info_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        String image = (String) getItem(position);
        if (StringKit.isNotEmpty(image)) {

            String imageUrl = YLPrivateEncode.encode(image);
            // three square thumbnails per row
            ViewGroup.LayoutParams para = vh.image.getLayoutParams();
            // Three columns share the screen width minus 20dp, each less 5dp; with widthPixels
            // 1080 and dip2px giving 60 for 20dp and 15 for 5dp, the side is (1080 - 60) / 3 - 15
            // = 325 px, and the height is set equal to keep it square.
            para.width = (MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(context, 20.0F)) / 3
                    - Utils.dip2px(context, 5.0F);
            para.height = para.width;
            vh.image.setLayoutParams(para);
            ImageLoader.getInstance().displayImage(imageUrl, vh.image, options);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView image;
    }
}

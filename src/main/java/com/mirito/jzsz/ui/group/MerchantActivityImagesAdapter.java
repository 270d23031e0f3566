/*
 * Supplies a grid of square thumbnails for one MerchantActivity, one cell per entry in its
 * "%%"-separated small-picture string. The constructor and setInfo both split the small and large
 * picture strings, and getCount and getItem read the small array. getView encodes each non-empty
 * entry with YLPrivateEncode, sizes the cell to a third of the screen width and loads it through
 * ImageLoader with the shared display options.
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
import com.mirito.jzsz.bean.MerchantActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MerchantActivityImagesAdapter extends BaseAdapter {

    private Context                   context;
    private String[]                  smalls;
    private String[]                  larges;
    private MerchantActivity          merchant;

    /**
     * One options object is shared by all cells. The loading square shows while loading, for an
     * empty URI and on failure. Bitmaps are cached in memory and on disk as RGB_565, which uses
     * half the bytes per pixel of ARGB_8888.
     */
    DisplayImageOptions               options;

    public MerchantActivityImagesAdapter(Context context, MerchantActivity merchant) {
        this.context = context;
        this.merchant = merchant;
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_square_bg)
                .showImageForEmptyUri(R.drawable.loading_square_bg).showImageOnFail(R.drawable.loading_square_bg)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        if (merchant != null) {
            // Pictures arrive as one "%%"-joined string. An empty string splits into one empty
            // entry, which gives one cell that shows the empty-URI placeholder.
            smalls = merchant.getSmallPictures().split("%%");
            // Both arrays are replaced together so their indexes line up. split drops trailing
            // empty entries, so "a%%b%%" gives two.
            larges = merchant.getLargePictures().split("%%");
        }
    }

    public void setInfo(MerchantActivity merchant) {
        this.merchant = merchant;
        // A null merchant brings the count to zero but leaves the old arrays in place. They cannot
        // be reached, because getCount and getItem check merchant first.
        if (merchant != null) {
            smalls = merchant.getSmallPictures().split("%%");
            larges = merchant.getLargePictures().split("%%");
        }
    }

    @Override
    public int getCount() {
        // smalls is non-null whenever merchant is, since both are assigned together.
        return merchant != null ? smalls.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return merchant != null ? smalls[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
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

        String item = (String) getItem(position);
        // Non-empty entries are encoded and the cell is resized. An empty entry goes straight to
        // ImageLoader, which shows the empty-URI placeholder at the layout's own size.
        if (StringKit.isNotEmpty(item)) {
            String url = YLPrivateEncode.encode(item);

            ViewGroup.LayoutParams para = vh.image.getLayoutParams();
            // Three cells fill the screen width less 20dp, and each is then reduced by 5dp. On a
            // 1080-pixel screen where 20dp and 5dp convert to 60 and 15 pixels, each cell is (1080
            // - 60) / 3 - 15 = 325 pixels square.
            para.width = (MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(context, 20)) / 3
                    - Utils.dip2px(context, 5);
            para.height = para.width;
            vh.image.setLayoutParams(para);

            ImageLoader.getInstance().displayImage(url, vh.image, options);
        } else {
            ImageLoader.getInstance().displayImage(item, vh.image, options);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;
    }
}

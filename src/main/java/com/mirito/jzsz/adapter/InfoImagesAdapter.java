/*
 * Feeds a grid with an Info's thumbnails, one cell per "%%"-separated entry of its small picture
 * list. Each cell is loaded through ImageLoader with a placeholder and with memory and disk
 * caching. The small and large lists are split together whenever an Info is given, in the
 * constructor or in setInfo. getCount and getItem both read the small list. Each cell is sized to
 * a third of the screen width left after margins.
 */
package com.mirito.jzsz.adapter;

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
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InfoImagesAdapter extends BaseAdapter {

    private Context context;
    private Info info;
    /**
     * Shared by every cell. It shows the same placeholder while loading and for empty or failed
     * URLs, and decodes to RGB_565, which takes half the memory of ARGB_8888.
     */
    DisplayImageOptions options;
    private String[] smalls;
    private String[] larges;

    public InfoImagesAdapter(Context context,Info info) {
        this.context = context;
        this.info=info;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_square_bg)
                .showImageForEmptyUri(R.drawable.loading_square_bg)
                .showImageOnFail(R.drawable.loading_square_bg).cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        if(info!=null){
            smalls=info.getSmallPictures().split("%%");
            larges=info.getLargePictures().split("%%");
        }
    }

    /**
     * A null Info makes the adapter empty; a non-null one replaces both arrays.
     * notifyDataSetChanged must follow for the grid to redraw.
     */
    public void setInfo(Info info) {
        this.info = info;
        if(info!=null){
            smalls=info.getSmallPictures().split("%%");
            larges=info.getLargePictures().split("%%");
        }
    }

    @Override
    public int getCount() {
        // Empty entries still count as cells. For example, "a%%%%b" splits into "a", "" and "b",
        // giving three cells, and the middle one gets no picture.
        return info==null?0:smalls.length;
    }

    @Override
    public Object getItem(int position) {
        return info==null?null:smalls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
			// Inflating against the grid without attaching lets the cell root take its layout
			// attributes from the XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.info_images_item, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.info_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String sImageUrl = (String) getItem(position);
        // An empty entry skips both sizing and loading.
        if (StringKit.isNotEmpty(sImageUrl)) {
            String url = YLPrivateEncode.encode(sImageUrl);
            ViewGroup.LayoutParams para = holder.image.getLayoutParams();
            // The width is (screen width minus 80dp) / 3, minus 5dp. For example, if dip2px gives
            // 240 for 80 and 15 for 5 on a 1080px screen, that is (1080 - 240) / 3 - 15 = 265px,
            // and the height matches to make a square.
            para.width=(MyApplication.getDisplayMetrics().widthPixels-Utils.dip2px(context,20+60))/3-Utils.dip2px(context,5);
            para.height=para.width;
            holder.image.setLayoutParams(para);
            ImageLoader.getInstance().displayImage(url,
                    holder.image, options);

        }

        return convertView;
    }

    class ViewHolder {
        ImageView image;
    }
}

/*
 * Shows the small pictures of an Info as square thumbnails in a three-column grid. The constructor
 * or setInfo splits the "%%"-separated picture fields into arrays. getCount and getItem read the
 * small array, and getView loads each entry through the shared ImageLoader with placeholder
 * options.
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

public class BodyImagesAdapter extends BaseAdapter {
    
    private Context context;
    
    private Info info;
    
    private String[] smalls;
    
    private String[] larges;
    
    DisplayImageOptions options;
    
    public BodyImagesAdapter(Context context, Info info) {
        this.context = context;
        this.info = info;
        
        // One placeholder covers loading, an empty address and failure. RGB_565 uses 2 bytes per
        // pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_square_bg)
                .showImageForEmptyUri(R.drawable.loading_square_bg)
                .showImageOnFail(R.drawable.loading_square_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        
        if (info != null) {
            // "a%%b%%c" gives three entries. String.split drops trailing empty ones, so "a%%b%%"
            // gives two.
            smalls = info.getSmallPictures().split("%%");
            larges = info.getLargePictures().split("%%");
        }
    }
    
    public void setInfo(Info info) {
        this.info = info;
        // setInfo(null) leaves the old arrays in place, but getCount then reports 0 because it
        // checks info.
        if (info != null) {
            smalls = info.getSmallPictures().split("%%");
            larges = info.getLargePictures().split("%%");
        }
    }
    
    @Override
    public int getCount() {
        return info != null ? smalls.length : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return info != null ? smalls[position] : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.body_images_adapter, parent, false);
            vh.image = (ImageView) convertView.findViewById(R.id.info_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        String item = (String) getItem(position);
        // Entries StringKit rejects as empty, such as the middle one from "a%%%%b", get no size or
        // image here.
        if (StringKit.isNotEmpty(item)) {
            String url = YLPrivateEncode.encode(item);
            ViewGroup.LayoutParams para;
            para = vh.image.getLayoutParams();
            // The width is a third of the screen less 20 dp, minus 10 dp more. At 3 px per dp, a
            // 1080 px screen gives (1080-60)/3-30 = 310 px, and the height matches it.
            para.width = (MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(context, 20)) / 3
                    - Utils.dip2px(context, 10);
            para.height = para.width;
            vh.image.setLayoutParams(para);
            ImageLoader.getInstance().displayImage(url, vh.image, options);
        }
        return convertView;
    }
    
    static class ViewHolder {
        
        ImageView image;
        
    }
    
}

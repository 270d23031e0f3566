/*
 * Shows the small pictures of either an Info or a MerchantReply as square thumbnails in a
 * three-column grid. Each constructor splits the "%%"-separated picture fields of its source and
 * points pictures at the small array. getCount, getItem and getView read only pictures. getView
 * sizes each cell and loads the encoded address through the shared ImageLoader.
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
import com.mirito.jzsz.bean.MerchantReply;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommonInfoImagesAdapter extends BaseAdapter {
    
    private Context context;
    
    private Info info;
    
    private String[] smalls;
    
    private String[] larges;
    /**
     * Set only by the second constructor. While it is non-null, getCount and getItem keep reading
     * pictures even after setInfo(null).
     */
    private MerchantReply merchantReply;
    
    DisplayImageOptions options;
    /**
     * Every read goes through this field; it refers to the same array as smalls, not a copy.
     */
    private String[] pictures;
    
    public CommonInfoImagesAdapter(Context context, Info info) {
        this.context = context;
        this.info = info;
        
        // One placeholder covers loading, an empty address and failure. Images are cached in
        // memory and on disc and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_square_bg)
                .showImageForEmptyUri(R.drawable.loading_square_bg)
                .showImageOnFail(R.drawable.loading_square_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        
        if (info != null) {
            smalls = info.getSmallPictures().split("%%");
            larges = info.getLargePictures().split("%%");
            pictures = smalls;
        }
    }
    public CommonInfoImagesAdapter(Context context, MerchantReply merchantReply) {
        this.context = context;
        this.merchantReply = merchantReply;
        
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.loading_square_bg)
        .showImageForEmptyUri(R.drawable.loading_square_bg)
        .showImageOnFail(R.drawable.loading_square_bg)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
        
        if (merchantReply != null) {
            smalls = merchantReply.getSmallPictures().split("%%");
            larges = merchantReply.getLargePictures().split("%%");
            pictures = smalls;
        }
    }
    
    /**
     * Replaces the Info source and leaves merchantReply as it was. A non-null Info overwrites
     * pictures, while setInfo(null) keeps the previous arrays.
     */
    public void setInfo(Info info) {
        this.info = info;
        if (info != null) {
            smalls = info.getSmallPictures().split("%%");
            larges = info.getLargePictures().split("%%");
            pictures = smalls;
        }
    }
    
    @Override
    public int getCount() {
        // Non-zero when either source is set; for example, "a%%b" gives 2.
        return info != null || merchantReply != null ? pictures.length : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return info != null || merchantReply != null ? pictures[position] : null;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.info_images_item, parent, false);
            vh.image = (ImageView) convertView.findViewById(R.id.info_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        String item = (String) getItem(position);
        // Entries StringKit rejects as empty get no size or image here.
        if (StringKit.isNotEmpty(item)) {
            String url = YLPrivateEncode.encode(item);
            ViewGroup.LayoutParams para;
            para = vh.image.getLayoutParams();
            // The width is a third of the screen less 70 dp, minus 5 dp. At 3 px per dp, a 1080 px
            // screen gives (1080-210)/3-15 = 275 px, and the height matches it.
            para.width = (MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(context, 70)) / 3
                    - Utils.dip2px(context, 5);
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

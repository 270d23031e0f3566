/*
 * Binds a list of UpdateImage entries to square picture slots in an image-picking grid. An
 * existing entry shows its bitmap, plus a delete button in delete style. A missing entry shows the
 * add-picture drawable. Delete taps reach OnDeleteClickListener with the row position. Callers
 * change the list or style and then need notifyDataSetChanged for the grid to redraw.
 */
package com.mirito.jzsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.UpdateImage;
import com.mirito.jzsz.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AddImageAdapter extends BaseAdapter {
    
    /** 是否是图像删除阶段,true是，false不是 */
    private boolean isDelete = false;
    
    private Context context;
    
    /**
     * Held by reference, not copied; null counts as an empty list.
     */
    private List<UpdateImage> images;
    
    DisplayImageOptions options;
    
    OnDeleteClickListener onDeleteClickListener;
    
    public AddImageAdapter(Context context) {
        this.context = context;
    }
    
    public boolean isDeleteStyle() {
        return isDelete;
    }
    
    public void setDeleteStyle(boolean isDelete) {
        this.isDelete = isDelete;
    }
    
    public void setImages(List<UpdateImage> images) {
        this.images = images;
    }
    
    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return images != null ? images.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        ViewHolder vh;
        // A recycled row's holder is reused through its tag, so only new rows are inflated.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.add_image_item, parent, false);
            vh.image = (ImageView) convertView.findViewById(R.id.add_image);
            vh.delete = (ImageButton) convertView.findViewById(R.id.btn_delete_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        UpdateImage item = (UpdateImage) getItem(position);
        if (item != null) {
            
            ViewGroup.LayoutParams para;
            para = vh.image.getLayoutParams();
            // Three slots share the screen width less 60 dp of spacing. If dip2px gives 180 px for
            // 60 dp on a 1080 px screen, each slot is (1080-180)/3 = 300 px wide, and the height
            // copies the width.
            para.width = (MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(context, 60)) / 3;
            para.height = para.width;
            vh.image.setLayoutParams(para);
            
            // The delete button appears only for an existing picture in delete style.
            if (item.isExist()) {
                vh.image.setImageBitmap(item.getIcon());
                
                if (isDelete) {
                    vh.delete.setVisibility(View.VISIBLE);
                } else {
                    vh.delete.setVisibility(View.GONE);
                }
                
            } else {
                vh.image.setImageResource(R.drawable.btn_add_picture);
                vh.delete.setVisibility(View.GONE);
            }
            
            // The listener is reattached on every bind because rows are recycled, and the final
            // copy pins the position this row now shows.
            final int index = position;
            vh.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteClickListener != null) {
                        onDeleteClickListener.onClick(index);
                    }
                }
            });
        }
        
        return convertView;
    }
    
    static class ViewHolder {
        
        ImageView image;
        
        ImageButton delete;
        
    }
    
    public OnDeleteClickListener getOnDeleteClickListener() {
        return onDeleteClickListener;
    }
    
    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }
    
    /**
     * Receives the adapter position of the row whose delete button was tapped.
     */
    public static interface OnDeleteClickListener {
        public void onClick(int position);
    }
    
}

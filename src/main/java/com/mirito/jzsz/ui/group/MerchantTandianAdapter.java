/*
 * Binds merchant entries to list rows, showing an HTML description and any attached pictures.
 * setMerchantList supplies the list, and rows are reused through a ViewHolder kept in the view
 * tag. Small-picture URLs joined by "%%" select either one square image or a MerchantImagesAdapter
 * grid. A tap opens ShowPictureActivity over the large pictures at the tapped index.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Merchant;
import com.mirito.jzsz.ui.ShowPictureActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MerchantTandianAdapter extends BaseAdapter {

	private Context context;
	private List<Merchant> mList;
	
	/**
	 * Only the reference is replaced; the caller must notify the adapter for the list to redraw.
	 */
	public void setMerchantList(List<Merchant> mList) {
		this.mList = mList;
	}
	
	public MerchantTandianAdapter(Context context) {
		this.context = context; 
	}
	
	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.tandian_list_item, null);
			
			holder = new ViewHolder();
			holder.detail = (TextView) convertView.findViewById(R.id.tandian_shangjia_detail);
			holder.singularImage = (ImageView) convertView.findViewById(R.id.tandian_singular_image);
			holder.pluralImages = (NoScrollGridView) convertView.findViewById(R.id.tandian_plural_images);
			convertView.setTag(holder);
		}

		final Merchant item = (Merchant) getItem(position);
		if (item != null) {
			// The description goes through Html.fromHtml, so markup in it is shown as styled text
			// instead of raw tags.
			holder.detail.setText(Html.fromHtml(item.getDiscripiton()));
			
			String[] images = null;
			if (StringKit.isNotEmpty(item.getSmallPictures())) {
				images = item.getSmallPictures().split("%%");
			}
			// One entry shows the single image, two or more show the grid, and none hides both.
			if(images != null && images.length > 0) {
				if(images.length == 1) {
					holder.singularImage.setVisibility(View.VISIBLE);
					holder.pluralImages.setVisibility(View.GONE);
					String url = YLPrivateEncode.encode(images[0]);
					
					ViewGroup.LayoutParams para = holder.singularImage.getLayoutParams();
					// The image is square: the screen width minus 20 dp. On a 1080 px wide screen
					// where 20 dp is 60 px, that gives 1020 by 1020 px.
					para.width = MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(context, 20);
					para.height = para.width;
					holder.singularImage.setLayoutParams(para);
					
					ImageLoader.getInstance().displayImage(url, holder.singularImage);
					holder.singularImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String[] urls = item.getLargePictures().split("%%");
							goToShowPictures(urls, 0);
						}
					});
				}else {
					holder.singularImage.setVisibility(View.GONE);
					holder.pluralImages.setVisibility(View.VISIBLE);
					// A new grid adapter is built on each bind from the whole merchant entry.
					holder.pluralImages.setAdapter(new MerchantImagesAdapter(context, item));
					holder.pluralImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
							// The tapped grid position indexes the large pictures, so the small
							// and large lists are expected to share the same order.
							String[] urls = item.getLargePictures().split("%%");
							goToShowPictures(urls, itemPosition);
						}
					});
				}
			}else {
				// Both picture views are hidden, so a recycled row does not keep showing another
				// merchant's pictures.
				holder.singularImage.setVisibility(View.GONE);
				holder.pluralImages.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView 		detail;
		ImageView       singularImage;
		NoScrollGridView  pluralImages;
	}
	
	private void goToShowPictures(String[] urls, int position) {
		Intent intent = new Intent(context, ShowPictureActivity.class);
		intent.putExtra("EXTRA_PAPER_IMG_LIST", urls);
		intent.putExtra("EXTRA_PICTURE_POSITION", position);
		context.startActivity(intent);
	}
}

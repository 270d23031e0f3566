/*
 * Binds merchant reviews to list rows: avatar, nickname, date, rating bar, numeric score, text and
 * attached pictures. setReplyList supplies the list, and rows are reused through a ViewHolder kept
 * in the view tag. Small-picture URLs joined by "%%" decide between one large square image and a
 * grid. Tapping either one opens ShowPictureActivity with the large-picture list and the tapped
 * index. Avatar and picture URLs pass through YLPrivateEncode before ImageLoader loads them.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.CommonInfoImagesAdapter;
import com.mirito.jzsz.bean.MerchantReply;
import com.mirito.jzsz.ui.ShowPictureActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MerchantReplyAdapter extends BaseAdapter {

	private Context 					mContext;
	private List<MerchantReply> 		merchantReplyList = null;
	
	public MerchantReplyAdapter(Context context) {
		this.mContext = context; 
	}
	
	@Override
	public int getCount() {
		return merchantReplyList != null ? merchantReplyList.size() : 0;
	}
	
	/**
	 * Only the reference is replaced; the caller must notify the adapter for the list view to
	 * redraw.
	 */
	public void setReplyList(List<MerchantReply> merchantReplyList) {
		this.merchantReplyList = merchantReplyList;
	}

	@Override
	public Object getItem(int position) {
		return merchantReplyList != null ? merchantReplyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row is reused when it carries a holder; otherwise a new row is inflated and
		// its views are looked up once.
		if(convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		}else {
			convertView = View.inflate(mContext, R.layout.merchant_reply_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.merchant_reply_head);
			holder.name = (TextView) convertView.findViewById(R.id.merchant_reply_name);
			holder.date = (TextView) convertView.findViewById(R.id.merchant_reply_date);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.merchant_reply_rating);
			holder.stars = (TextView) convertView.findViewById(R.id.merchant_reply_stars);
			holder.content = (TextView) convertView.findViewById(R.id.merchant_reply_content);
			holder.singularImage = (ImageView) convertView.findViewById(R.id.singular_image);
			holder.pluralImages = (NoScrollGridView) convertView.findViewById(R.id.plural_images);
			convertView.setTag(holder);
		}
		
		final MerchantReply item = (MerchantReply) getItem(position);
		// Any pending avatar load for a recycled view is cancelled and the placeholder is shown,
		// so an earlier row's avatar does not land in this row.
		ImageLoader.getInstance().cancelDisplayTask(holder.head);
		holder.head.setImageResource(R.drawable.loading_square_bg);
		if(item != null) {
			String uri = YLPrivateEncode.encode(item.getUserPhoto());
			if(StringKit.isNotEmpty(uri)) {
				ImageLoader.getInstance().displayImage(uri, holder.head);
			}
			
			holder.name.setText(item.getNickname());
			holder.date.setText(item.getSimpleReplyTime());
			// The grade string is parsed and halved for the rating bar; for example, "8" gives a
			// rating of 4.0.
			holder.ratingBar.setRating(Float.valueOf(item.getGradeZh()) / 2);
			holder.stars.setText(String.valueOf(Utils.getFloatRound(Double.valueOf(item.getGradeZh()) , 10)));
			holder.content.setText(item.getContent());
			
			String[] images = null;
			if (StringKit.isNotEmpty(item.getSmallPictures())) {
				// For example, "a.jpg%%b.jpg" yields two entries and selects the grid, while
				// "a.jpg" yields one and selects the single image.
				images = item.getSmallPictures().split("%%");
			}
			if(images != null && images.length > 0) {
				if(images.length == 1) {
					holder.singularImage.setVisibility(View.VISIBLE);
					holder.pluralImages.setVisibility(View.GONE);
					String url = YLPrivateEncode.encode(images[0]);
					
					ViewGroup.LayoutParams para = holder.singularImage.getLayoutParams();
					// The single image is square: the screen width minus 70 dp. On a 1080 px wide
					// screen where 70 dp is 210 px, that gives 870 by 870 px.
					para.width = MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(mContext, 70);
					para.height = para.width;
					holder.singularImage.setLayoutParams(para);
					
					ImageLoader.getInstance().displayImage(url, holder.singularImage);
					holder.singularImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The large-picture list is split at tap time, and index 0 is used
							// because only one picture is shown.
							String[] urls = item.getLargePictures().split("%%");
							goToShowPictures(urls, 0);
						}
					});
				}else {
					holder.singularImage.setVisibility(View.GONE);
					holder.pluralImages.setVisibility(View.VISIBLE);
					// A new grid adapter is built on each bind from the whole reply. The tapped
					// grid position becomes the index into the large pictures, so the small and
					// large lists are expected to share the same order.
					holder.pluralImages.setAdapter(new CommonInfoImagesAdapter(mContext, item));
					holder.pluralImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
							String[] urls = item.getLargePictures().split("%%");
							goToShowPictures(urls, itemPosition);
						}
					});
				}
			}else {
				// Both picture views are hidden, so a recycled row does not keep showing the
				// previous review's pictures.
				holder.singularImage.setVisibility(View.GONE);
				holder.pluralImages.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView 		head;
		TextView 		name;
		TextView 		date;
		RatingBar 		ratingBar;
		TextView 		stars;
		TextView 		content;
		ImageView       singularImage;
		NoScrollGridView  pluralImages;
	}
	
	
	/**
	 * The URL array and the starting index travel as intent extras to the picture viewer.
	 */
	private void goToShowPictures(String[] urls, int position) {
		Intent intent = new Intent(mContext, ShowPictureActivity.class);
		intent.putExtra("EXTRA_PAPER_IMG_LIST", urls);
		intent.putExtra("EXTRA_PICTURE_POSITION", position);
		mContext.startActivity(intent);
	}
}

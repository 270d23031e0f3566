/*
 * Shows Info items as cards in two columns, each with a picture, a video marker or a picture
 * count, a title, a reply count and a like count. The whole list is set through setInfoList and
 * read by position in getView, which reuses card views through a ViewHolder kept in the view tag.
 */
package com.mirito.jzsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SuzhouTimeAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView icon;
		ImageView video;
		TextView count;
		TextView title;
		TextView replyCount;
		TextView likeCount;
	}

	private Context context;
	private List<Info> mList;

	public SuzhouTimeAdapter(Context context) {
		this.context = context;
	}

	public void setInfoList(List<Info> list) {
		mList = list;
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
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.suzhou_time_item, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.time_image);
			vh.video = (ImageView) convertView.findViewById(R.id.time_video);
			vh.count = (TextView) convertView.findViewById(R.id.time_count);
			vh.title = (TextView) convertView.findViewById(R.id.time_title);
			vh.replyCount = (TextView) convertView.findViewById(R.id.time_reply_count);
			vh.likeCount = (TextView) convertView.findViewById(R.id.time_like_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Info item = (Info) getItem(position);
		if (item != null) {

			// The placeholder is set first so a recycled card never shows the previous item's
			// picture.
			vh.icon.setImageResource(R.drawable.loading_square_bg);
			if (StringKit.isNotEmpty(item.getIconPicture())) {
				String uri = YLPrivateEncode.encode(item.getIconPicture());

				// 两列显示，图片按16:9比例
				ViewGroup.LayoutParams para = vh.icon.getLayoutParams();
				// Screen width minus 40 dp, split across two columns, with the height kept at
				// 16:9. On a 1080 px screen where 40 dp is 120 px, the width is (1080 - 120) / 2 =
				// 480 and the height is 480 * 9 / 16 = 270.
				para.width = (MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(context, 40.0F)) / 2;
				int height = para.width * 9 / 16;
				para.height = height;
				vh.icon.setLayoutParams(para);
				

				ImageLoader.getInstance().displayImage(uri, vh.icon);

			}

			// An item with a video link shows the video marker instead of a picture count.
			if (StringKit.isNotEmpty(item.getVedioLink())) {
				vh.video.setVisibility(View.VISIBLE);
				vh.count.setVisibility(View.GONE);
			} else {
				vh.video.setVisibility(View.GONE);
				vh.count.setVisibility(View.VISIBLE);
				int count = 0;
				if (StringKit.isNotEmpty(item.getSmallPictures())) {
					// Small pictures arrive as one string separated by "%%", so
					// "a.jpg%%b.jpg%%c.jpg" counts as 3; an empty string counts as 0.
					count = item.getSmallPictures().split("%%").length;
				}
				vh.count.setText(String.valueOf(count));

			}
			vh.title.setText(item.getTitle());
			vh.replyCount.setText(String.valueOf(item.getReplyCount()));
			vh.likeCount.setText(String.valueOf(item.getLikeCount()));

		}

		return convertView;
	}

}

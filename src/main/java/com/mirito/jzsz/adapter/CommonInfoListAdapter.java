/*
 * Binds a list of Info posts to ListView rows. Each row shows the poster's avatar, name, optional
 * district, formatted date, title and plain-text abstract, plus none, one or several thumbnails.
 * The type fixed in the constructor picks the row style. TYPE_INTEREST hides the tag and title,
 * shows a participant count and can show a delete button on the signed-in user's own posts. Other
 * types show a coloured tag chosen by the post's type code. The list and the flags set through
 * setCanDelete and setShowDistrict are read on each getView, so rows already drawn change only
 * when they are bound again. Tapping a thumbnail opens ShowPictureActivity with the large picture
 * URLs.
 */
package com.mirito.jzsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.ShowPictureActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommonInfoListAdapter extends BaseAdapter {

    private Context context;
    private List<Info> mList;
    /**
     * Fallback tag labels indexed by the type codes "0", "1" and "2". It is filled only for
     * TYPE_YISHITING and TYPE_OTHER, and rows of TYPE_INTEREST never read it.
     */
    private String[] tagNames;
    private int type;
    public static int TYPE_YISHITING = 0; //易视听
    public static int TYPE_OTHER = 1; //资讯
    public static int TYPE_INTEREST= 2; //我的兴趣 关注小区

    /**
     * Receives delete-button taps; while it is null, taps do nothing.
     */
    onDeleteInfoClick onDeleteInfoClick;
    private boolean canDelete = false;//是否可以删除
    /**
     * Id of the signed-in user, read once at construction and compared with each post's user id to
     * decide whether the delete button appears.
     */
    private String userId;
    private boolean isShowDistrict  = false;//是否显示所在小区

    public CommonInfoListAdapter(Context context, int type) {
        this.context = context;
        if (type == TYPE_YISHITING) {//易视听
            tagNames = new String[] { "公告", "投票", "活动" };
        } else if (type == TYPE_OTHER) {//资讯
            tagNames = new String[] { "资讯", "投票", "活动" };
        }
        this.type = type;
		userId = UserDataCenter.getInstance().getUserId(context);

    }
    
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * Keeps the given reference; getCount and getItem read it directly, and a null list makes the
     * adapter empty.
     */
    public void setInfoList(List<Info> list) {
        this.mList = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.common_info_list_item, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.user_head);
            holder.district = (TextView) convertView.findViewById(R.id.info_district);
            holder.name = (TextView) convertView.findViewById(R.id.info_user_name);
            holder.delete = (ImageButton) convertView.findViewById(R.id.info_delete_btn);
            holder.date = (TextView) convertView.findViewById(R.id.info_date);
            holder.join = (TextView) convertView.findViewById(R.id.info_join_count);
            holder.tagname = (TextView) convertView.findViewById(R.id.info_tagname);
            holder.title = (TextView) convertView.findViewById(R.id.info_title);
            holder.content = (TextView) convertView.findViewById(R.id.info_content);
            holder.singularImage = (ImageView) convertView.findViewById(R.id.singular_image);
            holder.pluralImages = (NoScrollGridView) convertView.findViewById(R.id.plural_images);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // A null element leaves the recycled row as it was and returns it unchanged.
        final Info entity = (Info) getItem(position);
        if(entity == null){
            return convertView;
        }
        // Cancels any avatar load still pending on a recycled view and shows the placeholder
        // first, so an earlier row's picture cannot land in this row.
        ImageLoader.getInstance().cancelDisplayTask(holder.head);
        holder.head.setImageResource(R.drawable.loading_square);
   		if(StringKit.isNotEmpty(entity.getUserPhoto())){
   			String url = YLPrivateEncode.encode(entity.getUserPhoto());
            ImageLoader.getInstance().displayImage(url, holder.head);
   		}
        holder.district.setText(entity.getDistrict());
        if(isShowDistrict){
            holder.district.setVisibility(View.VISIBLE);
        }else{
            holder.district.setVisibility(View.GONE);
        }
        holder.name.setText(entity.getUsername());
        String instanceTime = entity.getDate();
        // An empty date is cleared explicitly, because a recycled row would otherwise keep the
        // previous row's date.
        if (StringKit.isNotEmpty(instanceTime)) {
            instanceTime = Utils.getListDate(Utils.getDateByString(entity
                    .getDate()));
            holder.date.setText(instanceTime);
        } else {
            holder.date.setText("");
        }

        // Stays true unless the row is a vote (type "1"), which suppresses the thumbnails below.
        boolean showImage = true;
        String abstracts = entity.getiAbstract();
        if(abstracts == null)
            abstracts = "";
        // The abstract may hold HTML, so it is reduced to text; null is treated as empty.
        abstracts = Utils.getTextFromHtml(abstracts);

        holder.title.setText(entity.getTitle());
        holder.content.setText(abstracts);
        if(type == TYPE_INTEREST){
            holder.tagname.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            holder.join.setVisibility(View.VISIBLE);
            // Participants are replies plus likes. For example, 3 replies and 4 likes render as 7
            // in orange, followed by the grey label.
            String joinformat = "<font color='#FC8262'>%d</font><font color='#707070'>人参与</font>";
            joinformat = String.format(joinformat, (entity.getReplyCount() + entity.getLikeCount()));
            holder.join.setText(Html.fromHtml(joinformat));
            // The delete button appears only when deletion is enabled and the post belongs to the
            // signed-in user. The listener is set on every bind so that it captures this row's
            // entity and position.
            if(entity.getUserId().equals(userId) && canDelete){
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDeleteInfoClick != null) {
                            onDeleteInfoClick.onClick(entity, position);
                        }
                    }
                });
            }else{
                holder.delete.setVisibility(View.GONE);
            }
        }else{
            holder.tagname.setVisibility(View.VISIBLE);
            holder.join.setVisibility(View.GONE);
            holder.tagname.setText(entity.getTagName());
            // Types "0" and "2" get a blue tag and "1" gets a red one. Each falls back to the
            // tagNames entry at the same index when the post has no tag name.
            if (entity.getType().equals("0")) { // 公告
                holder.tagname.setBackgroundColor(context.getResources().getColor(R.color.tag_blue));
                if (StringKit.isEmpty(entity.getTagName())) {
                    holder.tagname.setText(tagNames[0]);
                }
                holder.content.setVisibility(View.VISIBLE);
            } else if (entity.getType().equals("1")) { // 投票
                holder.tagname.setBackgroundColor(context.getResources().getColor(R.color.tag_red));
                if (StringKit.isEmpty(entity.getTagName())) {
                    holder.tagname.setText(tagNames[1]);
                }
                showImage = false;
                holder.content.setVisibility(View.VISIBLE);
            } else if (entity.getType().equals("2")) { // 活动
                holder.tagname.setBackgroundColor(context.getResources().getColor(R.color.tag_blue));
                if (StringKit.isEmpty(entity.getTagName())) {
                    holder.tagname.setText(tagNames[2]);
                }
                holder.content.setVisibility(View.VISIBLE);
            }
            // The delete button is hidden in every non-interest row.
            holder.delete.setVisibility(View.GONE);
        }

        // Small and large pictures each arrive as one string joined by "%%". When a picture is
        // tapped, its index is used to pick from the large list.
        String smallImageUrl[] = null;
        if (StringKit.isNotEmpty(entity.getSmallPictures())) {
            smallImageUrl = entity.getSmallPictures().split("%%");
        }
        // With no pictures, or on a vote row, both image views are hidden.
        if (smallImageUrl == null || smallImageUrl.length <= 0 || !showImage) {
            holder.singularImage.setVisibility(View.GONE);
            holder.pluralImages.setVisibility(View.GONE);
        } else if (smallImageUrl.length == 1) {
            holder.singularImage.setVisibility(View.VISIBLE);
            holder.pluralImages.setVisibility(View.GONE);
            String url = YLPrivateEncode.encode(smallImageUrl[0]);
            ViewGroup.LayoutParams para = holder.singularImage.getLayoutParams();
            // A lone thumbnail is square, as wide as the screen minus 170dp. For example, if
            // dip2px gives 510 for 170 on a 1080px-wide screen, the image is 570 by 570.
            para.width = (MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(context, 30 + 120 + 20));
            para.height = para.width;
            holder.singularImage.setLayoutParams(para);
            ImageLoader.getInstance().displayImage(url, holder.singularImage);
            holder.singularImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The large pictures are split only on tap, and the viewer opens at the first
                    // one.
                    String[] images = entity.getLargePictures().split("%%");
                    goToShowPictures(images, 0);
                }
            });
        } else {

            holder.singularImage.setVisibility(View.GONE);
            holder.pluralImages.setVisibility(View.VISIBLE);
            // Several thumbnails go into the grid through CommonInfoImagesAdapter, and the tapped
            // cell's position becomes the viewer's starting index.
            holder.pluralImages.setAdapter(new CommonInfoImagesAdapter(context, entity));
            holder.pluralImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view,
                        int pos, long id) {
                    String[] images = entity.getLargePictures().split("%%");
                    goToShowPictures(images, pos);
                }
            });
        }

        return convertView;
    }

    /**
     * Opens ShowPictureActivity from the adapter's context, passing the full URL array and the
     * index to start from.
     */
    private void goToShowPictures(String[] images, int position) {
        Intent intent = new Intent(context, ShowPictureActivity.class);
        intent.putExtra("EXTRA_PAPER_IMG_LIST", images);
        intent.putExtra("EXTRA_PICTURE_POSITION", position);
        context.startActivity(intent);
    }

    public void setOnDeleteInfoClick(onDeleteInfoClick onDeleteInfoClick) {
        this.onDeleteInfoClick = onDeleteInfoClick;
    }

    public boolean isShowDistrict() {
        return isShowDistrict;
    }

    public void setShowDistrict(boolean isShowDistrict) {
        this.isShowDistrict = isShowDistrict;
    }

    /**
     * Holds the row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView tagname, date, join, title, content,name,district;
        ImageView head;
        ImageButton delete;
        ImageView singularImage;
        NoScrollGridView pluralImages;
    }

    /**
     * Callback for the delete button, given the post and its row position.
     */
    public interface onDeleteInfoClick{
        void onClick(Info entity, int position);
    }

}

/*
 * List adapter that turns a list of Info posts into rows. Each row shows the author's avatar,
 * date, name and district, the text, one or more pictures, the like count and state, and the
 * replies inline. Rows are recycled through a ViewHolder kept in the view tag, so getView resets
 * each view it may have changed for an earlier post before filling it. Like, comment and reply
 * clicks are passed out by position to the listeners set by the owner. Picture, share and avatar
 * clicks act directly: they open ShowPictureActivity, a share sheet through Utils.showUrlShare, or
 * UserActivity. setInfoList only swaps the reference and does not call notifyDataSetChanged.
 */
package com.mirito.jzsz.ui.community;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.InfoImagesAdapter;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.ui.ShowPictureActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SuishoupaiListAdapter extends BaseAdapter
{
    /**
     * Base address for shared links; the post's thread id is appended as the query value.
     */
    private static final String URL_SHARE = "http://community.example:8787/app_views/share/tie?threadID=";

    private Context mContext;
    /**
     * Null until setInfoList is called; getCount and getItem treat null as an empty list.
     */
    private List<Info> infoList = null;

    /**
     * Both listeners are set through the setters below and are called from row click handlers
     * without a null check, so they must be set before rows can be clicked.
     */
    OnLikeClickListener onLikeClickListener;
    OnReplyClickListener onReplyClickListener;

    public SuishoupaiListAdapter(Context context)
    {
        this.mContext = context;
    }

    @Override
    public int getCount()
    {
        return infoList != null ? infoList.size() : 0;
    }

    public void setInfoList(List<Info> infoList)
    {
        this.infoList = infoList;
    }

    @Override
    public Object getItem(int position)
    {
        return infoList != null ? infoList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow list order rather than the posts
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled view that has no ViewHolder tag is treated like a missing one and is inflated
        // anew.
        if (convertView == null || convertView.getTag() == null)
        {
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = layoutInflator.inflate(R.layout.suishoupai_list_item, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.text_content);
            holder.singularImage = (ImageView) convertView.findViewById(R.id.singular_image);
            holder.pluralImages = (NoScrollGridView) convertView.findViewById(R.id.plural_images);
            holder.head = (ImageView) convertView.findViewById(R.id.user_head);
            holder.likeNum = (TextView) convertView.findViewById(R.id.like_count);
            holder.comment = (ImageButton) convertView.findViewById(R.id.comment);
            holder.like = (ImageButton) convertView.findViewById(R.id.like);
            holder.username = (TextView) convertView.findViewById(R.id.user_name);
            holder.userAddr = (TextView) convertView.findViewById(R.id.user_addr);
            holder.comments = (LinearLayout) convertView.findViewById(R.id.comment_container);
            holder.share = (ImageButton) convertView.findViewById(R.id.share);
            holder.tvDate = (TextView) convertView.findViewById(R.id.ssp_list_item_tv_date);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.head.setBackgroundResource(R.drawable.loading_square);
        
        final Info item = (Info) getItem(position);
        // Both picture views are hidden and the single image is reset before anything else, so a
        // recycled row never keeps the previous post's pictures, even when the item is null.
        holder.singularImage.setVisibility(View.GONE);
        holder.pluralImages.setVisibility(View.GONE);
        holder.singularImage.setImageResource(R.drawable.loading_square_bg);
        
        if (item != null)
        {
            // Cancels any pending load still aimed at this recycled avatar view, so a slow earlier
            // image cannot land on the new post; the placeholder stays when the post has no photo.
            ImageLoader.getInstance().cancelDisplayTask(holder.head);
            holder.head.setImageResource(R.drawable.loading_square);
            if (StringKit.isNotEmpty(item.getUserPhoto()))
            {
                String uri = YLPrivateEncode.encode(item.getUserPhoto());
                ImageLoader.getInstance().displayImage(uri, holder.head);
            }
            
            holder.tvDate.setText(Utils.getShortTime(item.getDate()));
            holder.username.setText(item.getUsername());
            holder.userAddr.setText(item.getDistrict());
            holder.content.setText(item.getiAbstract());
            String[] images = null;
            // Small picture paths arrive as one string joined by "%%". For example, "a%%b%%c"
            // gives three entries and the grid layout, while a single path gives the single-image
            // layout.
            if (StringKit.isNotEmpty(item.getSmallPictures()))
                images = item.getSmallPictures().split("%%");
            if (images != null && images.length > 0)
            {
                if (images.length == 1)
                {
                    holder.singularImage.setVisibility(View.VISIBLE);
                    holder.pluralImages.setVisibility(View.GONE);
                    String url = YLPrivateEncode.encode(images[0]);
                    ViewGroup.LayoutParams para = holder.singularImage.getLayoutParams();
                    // The single image is square, as wide as the screen minus
                    // Utils.dip2px(mContext, 180). If that offset is 540 pixels on a screen 1080
                    // pixels wide, the image is 540 by 540.
                    para.width = MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(mContext, 180);
                    para.height = para.width;
                    holder.singularImage.setLayoutParams(para);
                    ImageLoader.getInstance().displayImage(url, holder.singularImage);
                    holder.singularImage.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View arg0)
                        {
                            // A tap opens the large picture list, split on the same separator, at
                            // index 0. This code relies on the small and large lists lining up by
                            // index, as the grid tap below does too.
                            String[] urls = item.getLargePictures().split("%%");
                            goToShowPictures(urls, 0);
                        }

                    });
                }
                else
                {
                    holder.singularImage.setVisibility(View.GONE);
                    holder.pluralImages.setVisibility(View.VISIBLE);

                    // A new InfoImagesAdapter is built on each bind and is given the whole post.
                    holder.pluralImages.setAdapter(new InfoImagesAdapter(mContext, item));
                    holder.pluralImages.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3)
                        {
                            String[] urls = item.getLargePictures().split("%%");
                            goToShowPictures(urls, arg2);
                        }
                    });
                }
            }
            else
            {
                holder.singularImage.setVisibility(View.GONE);
                holder.pluralImages.setVisibility(View.GONE);
            }

            holder.likeNum.setText(String.valueOf(item.getLikeCount()));

            // Only a liked value of exactly 1 shows the liked icon; any other value shows the
            // plain one.
            if (item.getLiked() == 1)
                holder.like.setImageResource(R.drawable.liked_icon);
            else
                holder.like.setImageResource(R.drawable.like_icon);

            List<Reply> replyList = item.getReplyList();
            if (replyList != null && replyList.size() > 0)
            {
                holder.comments.setVisibility(View.VISIBLE);
                // Old reply views are removed first, because the container may still hold the
                // replies of the post this row showed before.
                holder.comments.removeAllViews();
                for (int i = 0; i < replyList.size(); i++)
                {
                    Reply reply = replyList.get(i);
                    holder.comments.addView(addReply(reply, position));
                }
            }
            else
            {
                holder.comments.setVisibility(View.GONE);
            }

            // The listeners are set again on each bind so that they capture this row's position
            // and item, not those from an earlier use of the view.
            holder.like.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    onLikeClickListener.onClick(position);
                }
            });

            holder.comment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // "0" with null user fields marks a reply to the post itself, the same
                    // reply-to id that addReply renders as a top-level reply.
                    onReplyClickListener.onClick(position, "0", null, null);
                }
            });
            
            holder.share.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    String shareUri = URL_SHARE + item.getThreadId();
                    String content = item.getiAbstract();
                    // The share text keeps at most the first 30 characters of the abstract,
                    // followed by a space and the link. For example, a 50-character abstract is
                    // cut to characters 0 through 29.
                    if (content != null && content.length() > 30) {
                        content = content.substring(0, 30);
                    }
                    Utils.showUrlShare(item.getUsername(), content + " " + shareUri, false, null, shareUri, mContext);
                }
            });
            
            holder.head.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), UserActivity.class);
                    // The whole Info goes in as an extra, and UserActivity reads it back with
                    // getSerializableExtra under the same "user_info" key.
                    intent.putExtra("user_info", item);
                    v.getContext().startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ViewHolder
    {
        TextView tvDate;
        ImageView head;
        TextView username;
        TextView userAddr;
        TextView content;
        ImageView singularImage;
        NoScrollGridView pluralImages;
        TextView likeNum;
        ImageButton comment;
        ImageButton share;
        ImageButton like;
        LinearLayout comments;
    }

    /**
     * Passes the URL array and the starting index to ShowPictureActivity under these two extra
     * keys.
     */
    private void goToShowPictures(String[] urls, int position)
    {
        Intent intent = new Intent(mContext, ShowPictureActivity.class);
        intent.putExtra("EXTRA_PAPER_IMG_LIST", urls);
        intent.putExtra("EXTRA_PICTURE_POSITION", position);
        mContext.startActivity(intent);
    }

    /**
     * Builds one reply line as HTML with the author name in colour, then the text. When the reply
     * answers another reply, the replied-to user's name, also coloured, comes between them. Each
     * value is HTML-escaped before formatting, so markup in names or content is shown as text
     * instead of being parsed.
     */
    private View addReply(Reply item, final int position)
    {
        View view = View.inflate(mContext, R.layout.reply_item, null);
        TextView content = (TextView) view.findViewById(R.id.reply_content);
        // A reply-to id of "0" means the reply answers the post itself rather than another reply.
        if (item.getReplyToId().equals("0"))
        {
            String format = "<font color='#FC8262'>%s</font>：%s";
            String text = String.format(format, TextUtils.htmlEncode(String.valueOf(item.getUsername())),
                    TextUtils.htmlEncode(String.valueOf(item.getContent())));
            content.setText(Html.fromHtml(text));
        }
        else
        {
            String format = "<font color='#FC8262'>%s</font>&nbsp;回复&nbsp;<font color='#FC8262'>%s</font>：%s";
            String text = String.format(format, TextUtils.htmlEncode(String.valueOf(item.getUsername())),
                    TextUtils.htmlEncode(String.valueOf(item.getReplyToName())),
                    TextUtils.htmlEncode(String.valueOf(item.getContent())));
            content.setText(Html.fromHtml(text));
        }
        
        final String thisReplyId = item.getReplyId();
        final String userId = item.getUserId();
        final String username = item.getUsername();
        
        // Tapping a reply reports its id, author id and name, so the owner can address the new
        // reply to that person.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                onReplyClickListener.onClick(position, thisReplyId, userId, username);
            }
        });
        return view;
    }

    /**
     * Callbacks identify the post only by its adapter position.
     */
    public interface OnLikeClickListener
    {
        public void onClick(int position);
    }

    public interface OnReplyClickListener
    {
        public void onClick(int position, String replyToId, String replyToUserId, String replyToUsername);
    }

    public OnLikeClickListener getOnLikeClickListener()
    {
        return onLikeClickListener;
    }

    public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener)
    {
        this.onLikeClickListener = onLikeClickListener;
    }

    public OnReplyClickListener getOnReplyClickListener()
    {
        return onReplyClickListener;
    }

    public void setOnReplyClickListener(OnReplyClickListener onReplyClickListener)
    {
        this.onReplyClickListener = onReplyClickListener;
    }
}

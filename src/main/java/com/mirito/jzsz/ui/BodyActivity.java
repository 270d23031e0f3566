/*
 * Shows one thread in full: a header with the author, date, text, images, optional video and, by
 * thread type, a vote or event section, above a paged list of replies. The Info passed in the
 * launching Intent is drawn at once. onResume then calls startQuery("0"), whose AsyncTasks fetch
 * the thread detail, the first reply page and the vote or event detail, and write the results into
 * shared fields (info, replyList, vote, activity) on the main thread before redrawing. RESET
 * decides whether a reply page replaces or extends the list. Logged-in actions (reply, like, vote,
 * join) post through ServiceCenter and then reload only the part they changed.
 */
package com.mirito.jzsz.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.BodyImagesAdapter;
import com.mirito.jzsz.adapter.BodyReplyAdapter;
import com.mirito.jzsz.bean.Activity;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.bean.Vote;
import com.mirito.jzsz.bean.VoteItem;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.community.UserActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.NoScrollGridView;
import com.mirito.jzsz.view.SwipeRefreshLayout;
import com.mirito.jzsz.xml.XmlParseException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BodyActivity extends BackActivity {

    private final String TAG = getClass().getSimpleName();

    /**
     * The thread id is appended to this prefix to build the link shared by the toolbar share
     * button.
     */
    private static final String URL_SHARE = "http://share.example:8787/app_views/share/tie?threadID=";

    /**
     * The thread being shown: first read from the Intent extra, then replaced by the first item
     * GetThreadDetail returns. While it is null, refreshBody draws nothing and onResume starts no
     * query.
     */
    private Info info;
    /**
     * Set by the first successful vote response and never cleared, so the vote section and its
     * radio buttons are built only once per screen.
     */
    private boolean isVoteAdded = false;
    /**
     * Read by GetReplyList when a page arrives: true replaces replyList, false appends to it.
     * Every caller of startQuery sets it first.
     */
    private boolean RESET = false;
    /**
     * Id of the reply the next comment answers. "0" means the thread itself. A tap on a reply row
     * sets it, and the comment button resets it.
     */
    private String replyId = "0";
    /**
     * Taken from the Intent extra and passed unchanged to ServiceCenter.sendReply.
     */
    private String replyType;
    /**
     * Latest vote detail from GetThreadVoteDetail. It is null until the first success, so
     * showResult and addRadioButtons return early before then.
     */
    private Vote vote;
    /**
     * Event detail filled by GetActivityThreadDetails and read by showActivity and JoinActivity.
     */
    private Activity activity;

    private NoScrollGridView mGvImages;

    private ImageView mIvIcon;
    private ImageView mIvImage;
    private TextView mTvDistrict;
    private TextView mTvUsername;
    private TextView mTvDate;
    private TextView mTvTitle;
    private TextView mTvContent;

    private LinearLayout mLlVoteContainer;
    private View voteRadioSection;
    private RadioGroup radioGroup;
    private ViewGroup voteResultSection;

    private LinearLayout mLlActivityContainer;
    private TextView mTvApplyTime;
    private TextView mTvEventTime;
    private TextView mTvEventPhone;
    private TextView mTvEventAddress;

    private SwipeRefreshLayout mSrlBody;
    private BodyReplyAdapter brAdapter;

    private ImageButton mIbApply;

    private RelativeLayout mRlVideo;
    private ImageView mIvVideo;

    private RelativeLayout mRlReplyContainer;
    private EditText mEtReply;
    private ImageButton mIbReply;

    private ListView mLvBodyList;
    private TextView mTvReply;
    private TextView mTvLike;

    private final int MAX_PROGRESS = 100;
    /**
     * Stays null until GetThreadDetail succeeds, so the share button does nothing until the server
     * copy of the thread has arrived.
     */
    private Info shareInfo = null;
    /**
     * Replies loaded so far, oldest page last. onResume treats null as "nothing loaded yet" and
     * starts the first load.
     */
    private List<Reply> replyList;
    /**
     * An empty string when no user id is saved. submitAnswer uses that to reject a vote, and the
     * row click listener compares it with each reply's author.
     */
    private String userId;
    /**
     * Only the reply-list task is kept here, so stopQuery can cancel just that one. The detail,
     * vote and event tasks run without a handle.
     */
    GetReplyList mQueryTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.body_activity);

        setTitle(R.string.title_body);

        // loadData must come first so info is set. initView must come before initHead because
        // initHead adds its header to the list view that initView looks up.
        loadData();
        initView();
        initHead();

        // This draws only the Intent's copy of the thread. The network load begins in onResume,
        // because replyList is still null at that point.
        refreshBody();
    }

    @Override
    public void onResume() {
        super.onResume();
        // userId is re-read on every resume, so a login finished in another screen applies when
        // the user returns here. The queries below send it.
        this.userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
        // The check on replyList keeps a return from another screen from reloading replies that
        // are already shown. It skips everything when info is null, because startQuery reads
        // info's fields.
        if (this.replyList == null && this.info != null) {
            mSrlBody.setRefreshing(true);
            this.RESET = true;
            startQuery("0");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with true may interrupt the request, and AsyncTask then calls onCancelled
        // instead of onPostExecute, so the list views are not touched.
        stopQuery();
    }

    /**
     * One listener serves the comment count, the like count, the input overlay, the send button
     * and the video cover, and it branches on the view id. Cases that need another screen only set
     * intent, which is started once after the switch.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = null;
            switch (arg0.getId()) {
                // A tap on the comment count answers the thread itself, so replyId and the hint go
                // back to their thread-level values before the input opens.
                case R.id.body_reply:
                    if (UserDataCenter.getInstance().isUserLogin(BodyActivity.this)) {
                        replyId = "0";
                        mEtReply.setHint(R.string.hint_input_reply);
                        mRlReplyContainer.setVisibility(View.VISIBLE);
                        mEtReply.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEtReply, InputMethodManager.SHOW_FORCED);
                    } else {
                        // Without a login the login screen opens instead of the input.
                        intent = new Intent(BodyActivity.this, UserLoginActivity.class);
                    }
                    break;
                case R.id.body_like:
                    if (UserDataCenter.getInstance().isUserLogin(BodyActivity.this)) {
                        // The like count and icon change only after the server reports success
                        // (see AddMyLikeThread).
                        new AddMyLikeThread().execute();
                    } else {
                        intent = new Intent(BodyActivity.this, UserLoginActivity.class);
                    }
                    break;
                // Tapping the container around the edit box dismisses the input without sending.
                case R.id.input_reply_container:
                    mEtReply.clearFocus();
                    mRlReplyContainer.setVisibility(View.GONE);
                    closeInput();
                    break;
                case R.id.input_reply_btn:
                    String content = mEtReply.getText().toString().trim();
                    // Text that is empty or only whitespace after trim closes the input instead of
                    // sending a blank reply.
                    if (StringKit.isEmpty(content)) {
                        mRlReplyContainer.setVisibility(View.GONE);
                        closeInput();
                    } else {
                        // replyId is whatever the last comment-button or row tap chose. The stars
                        // argument is always 0 from here.
                        new SendReply(replyId, content, 0).execute();
                    }
                    break;
                case R.id.body_video:
                    intent = new Intent();
                    intent.setClass(BodyActivity.this, MediaActivity.class);
                    // This case only fires when refreshBody found a non-empty video link, because
                    // that is the only place the cover gets this listener.
                    intent.putExtra("URL", info.getVedioLink());
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The header is added without data, so a tap on it yields null here and is ignored.
            Reply item = (Reply) arg0.getItemAtPosition(arg2);
            if (item != null) {
                if (UserDataCenter.getInstance().isUserLogin(BodyActivity.this)) {
                    // Tapping one of the user's own replies does nothing, so nobody answers
                    // themself.
                    if (!userId.equals(item.getUserId())) {
                        mEtReply.setHint(getString(R.string.hint_input_reply_somebody, item.getUsername()));
                        mRlReplyContainer.setVisibility(View.VISIBLE);
                        mEtReply.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEtReply, InputMethodManager.SHOW_FORCED);
                        // The next send answers this reply instead of the thread.
                        replyId = item.getReplyId();
                    }
                } else {
                    Intent intent = new Intent(BodyActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                }
            }

        }
    };

    /**
     * A min of "0" is a full refresh: the first reply page, the thread detail and, for type "1",
     * the vote or, for type "2", the event. Any other min fetches only older replies. For example,
     * a load-more whose last reply has id "57" runs just GetReplyList("57").
     */
    private void startQuery(String min) {
        // Cancelling the pending page first keeps an older response from landing after this one
        // and mixing pages in replyList.
        stopQuery();
        mQueryTask = new GetReplyList(min);
        mQueryTask.execute();
        if ("0".equals(min)) {
            new GetThreadDetail().execute();
            // getType must be non-null here. Other type values load no extra section.
            if (info.getType().equals("1")) {
                new GetThreadVoteDetail().execute();
            } else if (info.getType().equals("2")) {
                new GetActivityThreadDetails().execute();
            }

        }
    }

    private void stopQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {

        // The header share button uses shareInfo, so the text it shares comes from the server copy
        // of the thread and not the Intent's copy.
        mBtnImg2.setVisibility(View.VISIBLE);
        mBtnImg2.setImageResource(R.drawable.icon_head_share);
        mBtnImg2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareInfo != null) {
                    String shareUri = URL_SHARE + shareInfo.getThreadId();
                    String content = shareInfo.getiAbstract();
                    // The shared text is at most the first 30 characters of the abstract, then a
                    // space, then the link. A 45-character abstract, for example, is cut to 30.
                    if (content != null && content.length() > 30) {
                        content = content.substring(0, 30);
                    }
                    Utils.showUrlShare(shareInfo.getTitle(), new StringBuilder(String.valueOf(content)).append(" ")
                            .append(shareUri).toString(), false, null, shareUri, BodyActivity.this);
                }
            }

        });

        mSrlBody = (SwipeRefreshLayout) findViewById(R.id.body_swipe);
        mLvBodyList = (ListView) findViewById(R.id.body_list);

        mTvReply = (TextView) findViewById(R.id.body_reply);
        mTvLike = (TextView) findViewById(R.id.body_like);

        mRlReplyContainer = (RelativeLayout) findViewById(R.id.input_reply_container);
        mEtReply = (EditText) findViewById(R.id.input_reply_edit);
        mIbReply = (ImageButton) findViewById(R.id.input_reply_btn);

        mTvReply.setOnClickListener(onClickListener);
        mTvLike.setOnClickListener(onClickListener);
        mRlReplyContainer.setOnClickListener(onClickListener);
        mIbReply.setOnClickListener(onClickListener);
        mLvBodyList.setOnItemClickListener(onItemClickListener);

        mSrlBody.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-down replaces the whole list, so RESET is set before the query starts.
                RESET = true;
                mSrlBody.setRefreshing(true);
                startQuery("0");
            }
        });

        mSrlBody.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // A load-more appends, and getSmallID supplies the last reply's id as the paging
                // cursor.
                RESET = false;
                mSrlBody.setLoading(true);
                String min_id = getSmallID(replyList);
                startQuery(min_id);
            }
        });

        mSrlBody.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        // BOTH turns on the pull-down refresh and the bottom load-more together.
        mSrlBody.setMode(SwipeRefreshLayout.Mode.BOTH);

    }

    /**
     * Returns the id of the last reply in the list, or "0" when the list is null or empty. A "0"
     * makes startQuery do a full refresh, so a load-more on an empty list reloads everything with
     * RESET false and appends to the empty list.
     */
    private String getSmallID(List<Reply> replyList) {
        return replyList == null || replyList.size() == 0 ? "0" : replyList.get(replyList.size() - 1).getReplyId();
    }

    private void initHead() {
        // The header is inflated without a parent, and the list view later gives it its layout
        // params.
        View header = LayoutInflater.from(this).inflate(R.layout.body_head, null);

        mIvIcon = (ImageView) header.findViewById(R.id.body_user_head);
        mIvIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), UserActivity.class);
                // The whole thread Info goes to the user screen as "user_info".
                intent.putExtra("user_info", info);
                v.getContext().startActivity(intent);
            }
        });
        mTvDistrict = (TextView) header.findViewById(R.id.body_district);
        mTvUsername = (TextView) header.findViewById(R.id.body_user_name);
        mTvDate = (TextView) header.findViewById(R.id.body_date);
        mTvTitle = (TextView) header.findViewById(R.id.body_title);
        mTvContent = (TextView) header.findViewById(R.id.body_content);
        mIvImage = (ImageView) header.findViewById(R.id.body_singular_image);
        mGvImages = (NoScrollGridView) header.findViewById(R.id.body_plural_images);

        mLlVoteContainer = (LinearLayout) header.findViewById(R.id.body_vote);

        mLlActivityContainer = (LinearLayout) header.findViewById(R.id.body_activity);

        voteRadioSection = (View) header.findViewById(R.id.vote_radio_section);
        radioGroup = (RadioGroup) header.findViewById(R.id.vote_radio_group);

        voteResultSection = (ViewGroup) header.findViewById(R.id.vote_result_section);

        mTvApplyTime = (TextView) header.findViewById(R.id.apply_time);
        mTvEventTime = (TextView) header.findViewById(R.id.event_time);
        mTvEventPhone = (TextView) header.findViewById(R.id.event_phone);
        mTvEventAddress = (TextView) header.findViewById(R.id.event_address);
        mIbApply = (ImageButton) header.findViewById(R.id.event_apply_btn);

        mRlVideo = (RelativeLayout) header.findViewById(R.id.body_video_container);
        mIvVideo = (ImageView) header.findViewById(R.id.body_video);

        // The header is added before setAdapter, which older platform versions require for header
        // views.
        mLvBodyList.addHeaderView(header);

        brAdapter = new BodyReplyAdapter(this);
        mLvBodyList.setAdapter(brAdapter);
    }

    private void loadData() {
        replyType = getIntent().getStringExtra("EXTRA_REPLY_TYPE");
        info = (Info) getIntent().getSerializableExtra("EXTRA_INFO");
    }

    /**
     * Redraws the header from info. It is called once in onCreate with the Intent data and again
     * after each successful GetThreadDetail.
     */
    private void refreshBody() {

        if (info == null) {
            return;
        }

        // 用户头像
        if (StringKit.isNotEmpty(info.getUserPhoto())) {
            // Every image URL here goes through YLPrivateEncode.encode before ImageLoader loads
            // it.
            String uri = YLPrivateEncode.encode(info.getUserPhoto());
            ImageLoader.getInstance().displayImage(uri, mIvIcon);
        }
        // 行政区
        mTvDistrict.setText(info.getDistrict());
        // 用户昵称
        mTvUsername.setText(info.getUsername());
        // 时间
        String date = info.getDate();
        if (StringKit.isNotEmpty(date)) {
            // A date that already holds "/" is shown as it is. Any other date is parsed by
            // Utils.getDateByString and reformatted by Utils.getListDate.
            if (!date.contains("/")) {
                date = Utils.getListDate(Utils.getDateByString(info.getDate()));
            }
            mTvDate.setText(date);
        }
        // 标题
        if (StringKit.isNotEmpty(info.getTitle())) {
            mTvTitle.setText(info.getTitle());
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        // 消息内容
        mTvContent.setText(info.getContent());

        // 图片
        String[] images = null;
        if (StringKit.isNotEmpty(info.getSmallPictures())) {
            // Picture URLs are joined by "%%". For example, "a%%b%%c" gives three entries, which
            // go to the grid, while a single entry uses the large single image.
            images = info.getSmallPictures().split("%%");
        }
        if (images != null && images.length > 0) {
            if (images.length == 1) {
                mIvImage.setVisibility(View.VISIBLE);
                mGvImages.setVisibility(View.GONE);
                String url = YLPrivateEncode.encode(images[0]);

                ViewGroup.LayoutParams para = mIvImage.getLayoutParams();
                // The single image is made square, with a width of the screen width minus 20dp. On
                // a 1080px-wide screen at density 3 that is 1080 - 60 = 1020px on each side.
                para.width = MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(this, 20);
                para.height = para.width;
                mIvImage.setLayoutParams(para);

                ImageLoader.getInstance().displayImage(url, mIvImage);
                mIvImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The viewer gets the large pictures, split the same way, and starts at
                        // index 0. The grid below passes the tapped position instead, so the large
                        // and small lists must be in the same order.
                        String[] urls = info.getLargePictures().split("%%");
                        Intent intent = new Intent(BodyActivity.this, ShowPictureActivity.class);
                        intent.putExtra("EXTRA_PAPER_IMG_LIST", urls);
                        intent.putExtra("EXTRA_PICTURE_POSITION", 0);
                        startActivity(intent);
                    }
                });
            } else {
                mIvImage.setVisibility(View.GONE);
                mGvImages.setVisibility(View.VISIBLE);
                mGvImages.setAdapter(new BodyImagesAdapter(this, info));
                mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        String[] urls = info.getLargePictures().split("%%");
                        Intent intent = new Intent(BodyActivity.this, ShowPictureActivity.class);
                        intent.putExtra("EXTRA_PAPER_IMG_LIST", urls);
                        intent.putExtra("EXTRA_PICTURE_POSITION", arg2);
                        startActivity(intent);
                    }
                });
            }
        } else {
            mIvImage.setVisibility(View.GONE);
            mGvImages.setVisibility(View.GONE);
        }

        // 底部评论赞
        if (info.getReplyCount() > 0) {
            mTvReply.setText(String.valueOf(info.getReplyCount()));
        } else {
            mTvReply.setText(R.string.btn_comment);
        }

        if (info.getLikeCount() > 0) {
            mTvLike.setText(String.valueOf(info.getLikeCount()));
        } else {
            mTvLike.setText(R.string.btn_like);
        }

        // Only a liked value of exactly 1 shows the filled icon.
        if (info.getLiked() == 1) {
            mTvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.liked_icon), null,
                    null, null);
        } else {
            mTvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.like_icon), null,
                    null, null);
        }

        // The video section is shown only when there is a link, and the cover image is optional.
        if (StringKit.isNotEmpty(info.getVedioLink())) {
            mRlVideo.setVisibility(View.VISIBLE);
            if (StringKit.isNotEmpty(info.getVedioCoverImg())) {
                String url = YLPrivateEncode.encode(info.getVedioCoverImg());
                ImageLoader.getInstance().displayImage(url, mIvVideo);
            }
            mIvVideo.setOnClickListener(onClickListener);
        } else {
            mRlVideo.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing until the server says the user has voted. Then it hides the choices and
     * rebuilds one row per item with its share of the votes.
     */
    private void showResult() {
        if (vote == null || !vote.isHasVoted()) {
            return;
        }

        voteRadioSection.setVisibility(View.GONE);
        voteResultSection.setVisibility(View.VISIBLE);

        int count = 0;
        if (vote.getItemList() != null) {
            count = vote.getItemList().size();
        }

        int totalPercent = 0;
        // Old rows are cleared so a later response, such as the one that follows a vote, does not
        // add a second set.
        voteResultSection.removeAllViews();
        for (int j = 0; j < count; j++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.vote_result_item, null);
            TextView mItemText = (TextView) itemView.findViewById(R.id.vote_item_text);
            TextView mItemPercent = (TextView) itemView.findViewById(R.id.vote_item_percent);
            ProgressBar mItemProgress = (ProgressBar) itemView.findViewById(R.id.vote_item_progress);

            VoteItem voteItem = vote.getItemList().get(j);
            int percent = 0;
            if (vote.getVoteCount() != 0) {
                // Each share is rounded on its own, so the total can pass 100. For counts 3, 3 and
                // 2 of 8, the rounded shares are 38, 38 and 25, and the branch below cuts the
                // third to 100 - 76 = 24.
                percent = Math.round(voteItem.getCount() * 100 * 1.0f / vote.getVoteCount());
            }

            if (totalPercent + percent <= 100) {
                totalPercent += percent;
            } else {
                percent = 100 - totalPercent;
            }

            mItemText.setText(voteItem.getItemDescription());
            mItemPercent.setText(percent + "%");
            mItemProgress.setProgress(percent);

            // Progress colours cycle by index: green, orange, red, then green again.
            if (j % 3 == 0) {
                mItemProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
            } else if (j % 3 == 1) {
                mItemProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_orange));
            } else {
                mItemProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
            }

            voteResultSection.addView(itemView);
        }
    }

    private void submitAnswer() {
        // addRadioButtons gives each button the vote item id as its view id, so the checked id is
        // sent as the item id, and -1 means nothing is checked.
        int voteItemId = radioGroup.getCheckedRadioButtonId();
        if (voteItemId == -1) {
            Toast.makeText(this, getString(R.string.vote_no_choice_set), Toast.LENGTH_LONG).show();
            return;
        } else if (StringKit.isEmpty(userId)) {
            Toast.makeText(this, getString(R.string.vote_no_login), Toast.LENGTH_LONG).show();
            return;
        }
        // The vote is sent the moment a choice is tapped, because each radio button's click
        // listener calls this method.
        new AddMyVote(vote.getId(), String.valueOf(voteItemId)).execute();
    }

    private void showActivity() {

        // Each time keeps only its first ten characters, such as the date part of a date-time
        // string, and start and end are joined with the separator string. Every time string must
        // be at least ten characters long.
        String time = new StringBuilder(getString(R.string.event_time_text)).append(
                activity.getStartTime().substring(0, 10)).append(" 至 ")
                .append(activity.getEndTime().substring(0, 10)).toString();
        String tel = new StringBuilder(getString(R.string.event_phone_text)).append(activity.getPhone()).toString();
        String addr = new StringBuilder(getString(R.string.event_addr_text)).append(activity.getAddress()).toString();
        String applyTime = new StringBuilder(getString(R.string.apply_time_text)).append(
                activity.getStartJoin().substring(0, 10)).append(" 至 ")
                .append(activity.getEndJoin().substring(0, 10)).toString();

        mTvEventTime.setText(time);
        mTvApplyTime.setText(applyTime);
        mTvEventPhone.setText(tel);
        mTvEventAddress.setText(addr);

        // Having joined takes precedence over the status. Then "0", "1" and "2" pick the
        // not-started, open and over images. Only "1" makes the button clickable and attaches the
        // join listener.
        String voteStatus = activity.getJoinStatus();
        if (activity.isHasJoined()) {
            mIbApply.setClickable(false);
            mIbApply.setImageResource(R.drawable.btn_registration_finished);
        } else if (voteStatus.equalsIgnoreCase("0")) {
            mIbApply.setClickable(false);
            mIbApply.setImageResource(R.drawable.btn_registration_not_strat);
        } else if (voteStatus.equalsIgnoreCase("1")) {
            mIbApply.setClickable(true);
            mIbApply.setImageResource(R.drawable.btn_registration_ing);
            mIbApply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new JoinActivity().execute();
                }
            });
        } else if (voteStatus.equalsIgnoreCase("2")) {
            mIbApply.setClickable(false);
            mIbApply.setImageResource(R.drawable.btn_registration_over);
        } else {
            // error
            mIbApply.setClickable(false);
        }
    }

    /**
     * Builds one styled radio button per vote item, with the item id as the view id that
     * submitAnswer reads back.
     */
    private void addRadioButtons() {
        if (vote == null || vote.getItemList() == null) {
            return;
        }
        for (int j = 0; j < vote.getItemList().size(); j++) {
            VoteItem voteItem = vote.getItemList().get(j);
            RadioButton rb = new RadioButton(this);
            rb.setText(voteItem.getItemDescription());
            // The item id is parsed as an integer. A non-numeric id throws NumberFormatException
            // here.
            rb.setId(Integer.valueOf(voteItem.getItemId()));
            // The transparent button drawable hides the standard radio circle, so only the
            // background shows which choice it is.
            rb.setButtonDrawable(android.R.color.transparent);
            if (j % 3 == 0) {
                rb.setBackgroundResource(R.drawable.voteitem_back02);
            } else if (j % 3 == 1) {
                rb.setBackgroundResource(R.drawable.voteitem_back01);
            } else {
                rb.setBackgroundResource(R.drawable.voteitem_back03);
            }
            // 20dp is converted to pixels, so at density 2 that is 40px of side padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                    .getDisplayMetrics());
            rb.setPadding(padding, 0, padding, 0);
            rb.setGravity(Gravity.CENTER_VERTICAL);

            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                    .getDisplayMetrics());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, margin);
            rb.setLayoutParams(params);

            rb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitAnswer();
                }
            });

            // Buttons stay unclickable once the user has voted, although showResult hides this
            // section in that case anyway.
            if (vote.isHasVoted())
                rb.setClickable(false);
            radioGroup.addView(rb);
        }
    }

    class GetThreadDetail extends AsyncTask<Void, Void, YLResult<List<Info>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task shares the activity's progress indicator with the other loading tasks.
            showProgress();
        }

        @Override
        protected YLResult<List<Info>> doInBackground(Void... arg0) {
            YLResult<List<Info>> result = null;
            try {
                result = ServiceCenter.getThreadDetail(userId, info.getThreadId());
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Info>> result) {
            super.onPostExecute(result);
            hideProgress();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // Only the first item of the result is used. It becomes both the shown thread
                    // and the share source, and then the header is redrawn.
                    BodyActivity.this.info = result.getObject().get(0);
                    shareInfo = BodyActivity.this.info;
                    refreshBody();
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                // A null result comes from an XmlParseException caught in doInBackground and is
                // reported as a network failure.
                MyToast.show(R.string.network_failed);
            }
        }
    }

    class GetReplyList extends AsyncTask<Void, Void, YLResult<List<Reply>>> {

        private String kind, lessThan;

        /**
         * lessThan is the paging cursor: "0" for the first page, otherwise a reply id from
         * getSmallID.
         */
        public GetReplyList(String lessThan) {
            this.lessThan = lessThan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected YLResult<List<Reply>> doInBackground(Void... arg0) {
            YLResult<List<Reply>> result = null;
            try {
                result = ServiceCenter.getReplyList(userId, info.getThreadId(), lessThan);
            } catch (XmlParseException e) {
                Logger.e("", e.toString(), e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Reply>> result) {
            super.onPostExecute(result);
            hideProgress();
            // Both swipe indicators stop whatever the outcome, so pull-down and load-more can both
            // be used again.
            mSrlBody.setRefreshing(false);
            mSrlBody.setLoading(false);
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // With RESET true the new page replaces the list. Otherwise it is appended, so
                    // 20 shown replies plus a 10-reply page gives 30.
                    if (RESET) {
                        replyList = result.getObject();
                    } else {
                        if (replyList == null) {
                            replyList = result.getObject();
                        } else {
                            replyList.addAll(result.getObject());
                        }
                    }
                    // The adapter gets its own copy, so later changes to replyList do not reach it
                    // until the next page calls setReplyList.
                    brAdapter.setReplyList(new ArrayList<Reply>(replyList));
                    brAdapter.notifyDataSetChanged();
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            }
        }

    }

    class GetThreadVoteDetail extends AsyncTask<Void, Void, YLResult<List<Vote>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected YLResult<List<Vote>> doInBackground(Void... arg0) {
            YLResult<List<Vote>> result = null;
            try {
                result = ServiceCenter.getThreadVoteDetail(userId, info.getThreadId());
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Vote>> result) {
            super.onPostExecute(result);
            hideProgress();

            if (result != null) {
                if (result.isRequestSuccess()) {
                    // Only the first element of the returned list is used. The list is
                    // expected to be non-empty on success. Every response, such as the one after
                    // a vote, replaces vote and shows its results.
                    vote = result.getObject().get(0);
                    // Only the first successful response creates the vote section and its radio
                    // buttons, so the buttons are never added twice.
                    if (!isVoteAdded) {
                        isVoteAdded = true;
                        mLlVoteContainer.setVisibility(View.VISIBLE);
                        addRadioButtons();
                    }
                    showResult();
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                    mLlVoteContainer.setVisibility(View.GONE);
                }
            } else {
                // A null result, from a parse failure, hides the vote section without a message.
                mLlVoteContainer.setVisibility(View.GONE);
            }
        }
    }

    class AddMyLikeThread extends AsyncTask<Void, Void, YLResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the loading tasks, this one shows a blocking progress dialog while the like
            // is sent.
            showProgressDialog();
        }

        @Override
        protected YLResult doInBackground(Void... arg0) {
            String threadID = info.getThreadId();
            YLResult result = null;
            try {
                result = ServiceCenter.addMyLikeThread(userId, threadID);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(YLResult result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // The like count and icon change only on the client, mirroring the server's
                    // success. A count of 4 becomes 5 with the filled icon.
                    info.setLiked(1);
                    info.setLikeCount(info.getLikeCount() + 1);
                    mTvLike.setText(String.valueOf(info.getLikeCount()));
                    mTvLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.liked_icon),
                            null, null, null);
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            }
        }
    }

    /**
     * 发表评论任务
     */
    class SendReply extends AsyncTask<Void, Void, YLResult<Void>> {

        String replyToId;
        String content;
        float stars;

        public SendReply(String replyToId, String content, float stars) {
            this.replyToId = replyToId;
            this.content = content;
            this.stars = stars;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected YLResult<Void> doInBackground(Void... arg0) {
            String threadID = info.getThreadId();
            YLResult<Void> result = null;
            try {
                // replyToId is "0" for a reply to the thread or the id of the reply being
                // answered. userId and replyType come from the activity's fields.
                result = ServiceCenter.sendReply(threadID, replyToId, content, stars, userId, replyType);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<Void> result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    mRlReplyContainer.setVisibility(View.GONE);
                    mEtReply.clearFocus();
                    closeInput();

                    // After a successful send, replies reload from the first page with RESET true,
                    // so the new reply shows up.
                    RESET = true;
                    mSrlBody.setRefreshing(true);
                    startQuery("0");

                    // The edit box is cleared only on success, so a failed send keeps the text for
                    // another try.
                    mEtReply.setText("");
                    MyToast.show(R.string.msg_send_success);
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }
    }

    private class AddMyVote extends AsyncTask<Void, Void, YLResult<Void>> {

        String voteID;
        String itemID;

        public AddMyVote(String voteID, String itemID) {
            this.voteID = voteID;
            this.itemID = itemID;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected YLResult<Void> doInBackground(Void... v) {
            YLResult result = null;
            try {
                // itemID is the checked radio button's id, turned into a string.
                result = ServiceCenter.addMyVote(userId, voteID, itemID);
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<Void> result) {
            hideProgressDialog();

            // A null result and a server refusal both get the same failure toast.
            if (result != null && result.isRequestSuccess()) {
                Toast.makeText(BodyActivity.this, getString(R.string.vote_upload_success), Toast.LENGTH_LONG).show();
                // Fetching the vote again returns it with hasVoted set, so showResult hides the
                // choices and shows the percentages.
                new GetThreadVoteDetail().execute();
            } else {
                Toast.makeText(BodyActivity.this, getString(R.string.vote_upload_fail), Toast.LENGTH_LONG).show();
            }
        };
    }

    private class JoinActivity extends AsyncTask<Void, Void, YLResult<Void>> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected YLResult<Void> doInBackground(Void... v) {
            YLResult result = null;
            try {
                // The thread id comes from the loaded event detail, so this task needs a
                // successful GetActivityThreadDetails first.
                result = ServiceCenter.joinActivity(userId, activity.getThreadId());
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<Void> result) {
            hideProgressDialog();

            if (result != null) {
                if (result.isRequestSuccess()) {
                    // After joining, the event detail is fetched again so showActivity switches
                    // the button to the joined image.
                    new GetActivityThreadDetails().execute();
                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                }
            }
        };
    }

    class GetActivityThreadDetails extends AsyncTask<Void, Void, YLResult<List<Activity>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected YLResult<List<Activity>> doInBackground(Void... arg0) {
            YLResult<List<Activity>> result = null;
            try {
                result = ServiceCenter.getActivityThreadDetails(userId, info.getThreadId());
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Activity>> result) {
            super.onPostExecute(result);
            hideProgress();

            if (result != null) {
                if (result.isRequestSuccess()) {
                    // Only the first item is used. The container is shown even when that item is
                    // null, and only showActivity is skipped.
                    activity = result.getObject().get(0);
                    mLlActivityContainer.setVisibility(View.VISIBLE);
                    if (activity != null) {
                        showActivity();
                    }

                } else {
                    if (StringKit.isNotEmpty(result.getResultMessage())) {
                        MyToast.show(result.getResultMessage());
                    }
                    mLlActivityContainer.setVisibility(View.GONE);
                }
            } else {
                mLlActivityContainer.setVisibility(View.GONE);
            }
        }
    }

    /** 关闭输入法键盘 **/
    public void closeInput() {
        // isActive() without a view argument reports whether the input method is active at all.
        // The keyboard is hidden through the reply box's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();

        if (isOpen) {
            imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), 0);
        }
    }
}

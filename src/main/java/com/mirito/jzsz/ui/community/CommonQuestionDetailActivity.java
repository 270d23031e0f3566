/*
 * Shows a single question passed in as an Info extra, together with the first reply fetched for
 * its thread. onCreate reads the extra before initViews and before starting the fetch, because
 * both dereference commonQuestion. Newlines in the question and reply text become <br> so the text
 * can be rendered as HTML. Dates are reformatted through Utils.
 */
package com.mirito.jzsz.ui.community;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.Reply;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.xml.XmlParseException;

import java.util.List;

public class CommonQuestionDetailActivity extends BackActivity {
    public static final String TAG = "CommonQuestionDetailActivity";

    /**
     * Set to true in onCreate and never cleared here, so a fetched page always replaces replyList.
     */
    private boolean RESET = false;
    private Info commonQuestion;
    private List<Reply> replyList;
    private String userId;

    private TextView mQuestionDate;
    private TextView mStreetReplyDate;
    private TextView mQuestionContent;
    private TextView mReplyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.common_question_detail_activity);

	setTitle(R.string.title_commonquestion_detail);
	RESET = true;
	// Falls back to an empty string when no user id is stored.
	userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
	// This extra must be present: initViews and GetReplyList dereference it directly.
	commonQuestion = (Info) getIntent().getSerializableExtra("EXTRA_COMMUNITY_COMMONQUESTION_DETAIL");
	
	initViews();
	// "0" is the same starting value the question list sends for a fresh load.
	new GetReplyList("0").execute();
    }

    class GetReplyList extends AsyncTask<Void, Void, YLResult<List<Reply>>> {

	    private String lessThan;
	    private String kind;
	    
	    public GetReplyList(String lessThan) {
		this.lessThan = lessThan;
	    }
	
	    @Override
	    protected YLResult<List<Reply>> doInBackground(Void... params) {
		YLResult<List<Reply>> ins = null;
		try {
		    // Replies are fetched for this question's thread id.
		    ins = ServiceCenter.getReplyList(userId, commonQuestion.getThreadId(), lessThan);
		} catch (XmlParseException e) {
		    Logger.e("", e.toString(), e);
		    ins = null;
		}
		return ins;
	    }
	
	    @Override
	    protected void onPreExecute() {
		super.onPreExecute();
		// Progress is shown before the request and hidden in onPostExecute for every outcome.
		showProgress();
		
	    }
	
	    @Override
	    protected void onPostExecute(YLResult<List<Reply>> result) {
	        super.onPostExecute(result);
	    	hideProgress();
	        if (result != null) {
	            if (result.isRequestSuccess()) {
	        	if (RESET) {
	        	    replyList = result.getObject();
	        	} else {
	        	    if(replyList == null){
	        		replyList = result.getObject();
	        	    } else {
	        		replyList.addAll(result.getObject());
	        	    }
	        	}
	        	// Only the first reply is shown; a null or empty list leaves the reply views as
	        	// laid out.
	        	if(replyList!=null&&replyList.size()>0){
	        	    String replyDate = replyList.get(0).getDate();
	        	    // Html.fromHtml collapses plain newlines, so they are turned into <br> first.
	        	    String replyContent = replyList.get(0).getContent().replaceAll("\n", "<br>");
	        	    mStreetReplyDate.setText(Utils.getListDate(Utils.getDateByString(replyDate)));
	        	    mReplyContent.setText(Html.fromHtml(replyContent));
	        	}
	            } else {
	        	if (StringKit.isNotEmpty(result.getResultMessage())) {
	        	    MyToast.show(result.getResultMessage());
	        	}
	            }
	        }
	    }
	
	}
    
    private void initViews() {
	mQuestionDate = (TextView) findViewById(R.id.question_date_text);
	mStreetReplyDate = (TextView) findViewById(R.id.street_replay_date_text);
	mQuestionContent = (TextView) findViewById(R.id.question_content_text);
	mReplyContent = (TextView) findViewById(R.id.reply_content_text);
	
	// The question gets the same date formatting and newline handling as the reply.
	String questionDate = commonQuestion.getDate();
	String questionContent = commonQuestion.getiAbstract().replaceAll("\n", "<br>");
	mQuestionDate.setText(Utils.getListDate(Utils.getDateByString(questionDate)));
	mQuestionContent.setText(Html.fromHtml(questionContent));
    }
}

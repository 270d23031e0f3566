/*
 * Shows one housekeeping worker's profile above a paged list of their evaluations, and lets the
 * user start an order for that worker. The profile arrives as an intent extra, is drawn into a
 * list header by loadData, and is redrawn when GetStaffDetails returns fresher data from the
 * server. Evaluations come 20 at a time from GetStaffEvaluation, and the shared RESET flag decides
 * whether a result replaces the list or is appended to it. A refresh and the first onResume query
 * with cursor "0", while loading more passes the id of the last loaded evaluation. The order
 * button is gated by a per-day count kept in preferences.
 */
package com.mirito.jzsz.ui.housekeep;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.AuntsEvaluation;
import com.mirito.jzsz.bean.AuntsInfo;
import com.mirito.jzsz.data.HousekeepingServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.SwipeRefreshLayout;
import com.mirito.jzsz.xml.XmlParseException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuntDetailActivityRe extends BackActivity {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Shared between startQuery and GetStaffEvaluation.onPostExecute: true means the next
	 * evaluation result replaces the list and worker details are fetched again; false means the
	 * result is appended. It is read when a task finishes, not when it starts.
	 */
	private boolean RESET = false;

	/**
	 * Starts as the intent extra and is replaced by the server copy when GetStaffDetails succeeds,
	 * and every render reads from it.
	 */
	private AuntsInfo auntInfo;

	private SwipeRefreshLayout mSwipe;
	private ListView mListView;
	private ImageView mIvHead;
	private TextView mTvAuntId;
	private TextView mTvIdCard, mTvAddress, mTvDiploma, mTvPhone, mTvEyeHeigth, mTvSuzhou, mTvName, mTvAge, mTvBorn,mTvPrice,mTvTuijianzhishu;
	// 详情
	private TextView mTvEdu, mTvHeight, mTvZodiac, mTvJiazhengyigong,mTvConstellation,mTvReligon,mTvMarriage,mTvPersonality;
	private TextView mTvStayHome, mTvPutonghua, mTvLiveNow, mTvNativePlace,mTvChunjie;
	private TextView mTvWorkArea;
	private TextView mTvHealthNumber, mTvHealthJianka, mTvHealthExpired;
	private TextView mTvCheckFacility, mTvCheckDate, mTvCheckResult;
	private TextView mTvInsuraceExpired, mTvBaoxian, mTvInsuraceCover, mTvPurchaseDate;
	private TextView mTvPeioudanwei ,mTvZinvdanwei ,mTvChubuyinxiang, mTvJiankangzheng,mTvHouse;
	private TextView mTvSpeechRate, mTvTongue, mTvTempResideCard, mTvTrainCerti;
	private TextView mTvYixiangShijian,mTvShouru,mTvNianxian,mTvJingli,mTvQuyu,mTvPengren,mTvDiban,mTvJineng,mTvBieshu,mTvYifu,mTvRest;
	private Button mBtnOrder;

	/**
	 * Stays null until the first successful evaluation query, which is how onResume knows whether
	 * an initial load is still needed.
	 */
	private List<AuntsEvaluation> auntsEvaluationList;
	private AuntEvaluationAdapter adapter;

	/**
	 * Service type used to build the order intent and to request worker details.
	 */
	private int projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aunt_detail_activity);
		setTitle(R.string.title_aunt_detail);
		auntInfo = (AuntsInfo) getIntent().getSerializableExtra("EXTRA_AUNT_INFO");
		// A missing or zero type extra falls back to the worker's own project id, so in that case
		// the EXTRA_AUNT_INFO extra must be present and its project id must parse as an integer.
		projectId = getIntent().getIntExtra("EXTRA_HOUSEKEEPING_TYPE", 0);
		if (projectId == 0) {
			projectId = Integer.valueOf(auntInfo.getProjectId());
		}
		// initView must run before initHead, because initHead adds the header to the list view
		// that initView looks up.
		initView();
		initHead();
		loadData();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		mSwipe = (SwipeRefreshLayout) findViewById(R.id.aunt_detail_swipe);
		mListView = (ListView) findViewById(R.id.aunt_detail_list);
		mBtnOrder = (Button) findViewById(R.id.btn_order);

		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts the evaluation list from cursor "0" and, since RESET is set,
				// also reloads the worker details.
				RESET = true;
				mSwipe.setRefreshing(true);
				startQuery("0");
			}
		});

		mSwipe.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Loading more appends the next page, with the last loaded evaluation's id as the
				// cursor; with nothing loaded yet this is "0", the same as a refresh.
				RESET = false;
				mSwipe.setLoading(true);
				String min_id = getSmallID(auntsEvaluationList);
				startQuery(min_id);
			}
		});

		mSwipe.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
		mSwipe.setMode(SwipeRefreshLayout.Mode.BOTH);

		mBtnOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The key holds today's date, for example aunt_order_count2024-05-01 on that day,
				// so each day has its own counter and a new day starts again from 0.
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String today = sdf.format(date);
				// Orders are limited per day
				String key = "aunt_order_count" + today;
				// Ordering is allowed only while the stored count for today is 0, 1 or 2; from 3
				// on the limit message is shown instead.
				if (PreferenceKit.getInt(AuntDetailActivityRe.this, key, 0) < 3) {
					Intent intent = Utils.getOrderIntent(AuntDetailActivityRe.this, projectId);
					// Utils.getOrderIntent can return null for this project id, and then the click
					// does nothing.
					if (intent != null) {
						intent.putExtra("EXTRA_AUNT_INFO", auntInfo);
						startActivity(intent);
					}
				} else {
					MyToast.show(R.string.aunt_order_limit);
				}
			}
		});

	}

	private void initHead() {
		// Inflated with no parent, so the header's views are reachable only through the view
		// lookups below.
		View header = LayoutInflater.from(this).inflate(R.layout.aunt_detail_head_new, null);
		mTvAuntId = (TextView) header.findViewById(R.id.aunt_id);
		mTvBaoxian = (TextView) header.findViewById(R.id.baoxian);
		mTvJiankangzheng = (TextView) header.findViewById(R.id.jiankangzheng);

		mIvHead = (ImageView) header.findViewById(R.id.aunt_head);
		mTvIdCard = (TextView) header.findViewById(R.id.aunt_id_card);
		mTvAddress = (TextView) header.findViewById(R.id.aunt_address);
		mTvDiploma = (TextView) header.findViewById(R.id.aunt_diploma);
		mTvPhone = (TextView) header.findViewById(R.id.aunt_phone);
		mTvEyeHeigth = (TextView) header.findViewById(R.id.aunt_eye_height);
		mTvSuzhou = (TextView) header.findViewById(R.id.aunt_suzhouhua);

		mTvName = (TextView) header.findViewById(R.id.aunt_name);
		mTvAge = (TextView) header.findViewById(R.id.aunt_age);
		mTvBorn = (TextView) header.findViewById(R.id.aunt_born);
		mTvTuijianzhishu = (TextView) header.findViewById(R.id.tuijianzhishu);
		mTvPrice = (TextView) header.findViewById(R.id.aunt_price);

		mTvEdu = (TextView) header.findViewById(R.id.aunt_edu);
		mTvHeight = (TextView) header.findViewById(R.id.aunt_height);
		mTvZodiac = (TextView) header.findViewById(R.id.aunt_zodiac);
		mTvJiazhengyigong = (TextView) header.findViewById(R.id.aunt_jiazhengyigong);
		mTvConstellation = (TextView) header.findViewById(R.id.aunt_constellation);
		mTvReligon = (TextView) header.findViewById(R.id.aunt_religon);
		mTvMarriage = (TextView) header.findViewById(R.id.aunt_marriage);
		mTvPersonality = (TextView) header.findViewById(R.id.aunt_pesonality);
		mTvStayHome = (TextView) header.findViewById(R.id.aunt_stay_home);
		mTvPutonghua = (TextView) header.findViewById(R.id.aunt_putonghua);
		mTvLiveNow = (TextView) header.findViewById(R.id.aunt_live_now);
		mTvWorkArea = (TextView) header.findViewById(R.id.aunt_work_area);
		mTvNativePlace = (TextView) header.findViewById(R.id.aunt_native_place);

		mTvHealthJianka = (TextView) header.findViewById(R.id.aunt_health_jianka);
		mTvHealthExpired = (TextView) header.findViewById(R.id.aunt_health_expired);
		mTvHealthNumber = (TextView) header.findViewById(R.id.aunt_health_number);

		mTvCheckDate = (TextView) header.findViewById(R.id.aunt_checkdate);
		mTvCheckFacility = (TextView) header.findViewById(R.id.aunt_checkfacility);
		mTvCheckResult = (TextView) header.findViewById(R.id.aunt_checkresult);

		mTvPurchaseDate = (TextView) header.findViewById(R.id.aunt_insurance_purchase_date);
		mTvInsuraceExpired = (TextView) header.findViewById(R.id.aunt_insurance_expired);
		mTvInsuraceCover = (TextView) header.findViewById(R.id.aunt_insurance_cover);
		mTvPeioudanwei = (TextView) header.findViewById(R.id.aunt_peiou_danwei);
		mTvZinvdanwei = (TextView) header.findViewById(R.id.aunt_zinvdanwei);
		
		mTvHouse = (TextView) header.findViewById(R.id.aunt_house);
		mTvChubuyinxiang = (TextView) header.findViewById(R.id.aunt_chubuyinxiang);

		mTvSpeechRate = (TextView) header.findViewById(R.id.speech_rate);
		mTvTongue = (TextView) header.findViewById(R.id.tongue);
		mTvTempResideCard = (TextView) header.findViewById(R.id.temp_reside_card);
		mTvTrainCerti = (TextView) header.findViewById(R.id.train_certi);
		
		mTvYixiangShijian = (TextView) header.findViewById(R.id.aunt_yixiang_gongzuoshijian);
		mTvShouru = (TextView) header.findViewById(R.id.aunt_yixiangshouru);
		mTvNianxian = (TextView) header.findViewById(R.id.aunt_congyenianxian);
		mTvJingli = (TextView) header.findViewById(R.id.congyejingli);
		mTvQuyu = (TextView) header.findViewById(R.id.jiyequyu);
		mTvChunjie = (TextView) header.findViewById(R.id.chunjiehuijia);
		mTvPengren = (TextView) header.findViewById(R.id.pengren);
		mTvDiban = (TextView) header.findViewById(R.id.dibandala);
		mTvBieshu = (TextView) header.findViewById(R.id.bieshubaojie);
		mTvYifu = (TextView) header.findViewById(R.id.yifuweitang);
		mTvJineng = (TextView) header.findViewById(R.id.jinengdasai);
		mTvRest = (TextView) header.findViewById(R.id.rest);
		
		// The header is added before setAdapter, because older Android releases reject
		// addHeaderView once an adapter is set. It then sits at position 0 above the evaluation
		// rows.
		mListView.addHeaderView(header);
		adapter = new AuntEvaluationAdapter(this);
		mListView.setAdapter(adapter);
	}

	/**
	 * Fills every header view from auntInfo, and runs again after GetStaffDetails succeeds. Each
	 * field is overwritten on each run, so calling it twice is harmless.
	 */
	private void loadData() {
		if (auntInfo != null) {

			String gender = auntInfo.getGender();
			// Gender "2" gets the male default head and "1" the other one; any other value keeps
			// the image from the layout. A loaded picture below then replaces either default.
			if ("2".equals(gender)) {
				mIvHead.setImageResource(R.drawable.jz_default_head_male);
			}
			if ("1".equals(gender)) {
				mIvHead.setImageResource(R.drawable.jz_default_head);
			}

			if (StringKit.isNotEmpty(auntInfo.getPicture())) {
				// The loader fetches the encoded form of the picture path.
				String uri = YLPrivateEncode.encode(auntInfo.getPicture());
				ImageLoader.getInstance().displayImage(uri, mIvHead);
			}
			if (StringKit.isNotEmpty(auntInfo.getIdCard())) {
				// The ID number is masked by getEncodedIdCard; an empty value still fills the
				// label with an empty argument, so the row keeps its text.
				mTvIdCard.setText(getString(R.string.aunt_idcard, getEncodedIdCard(auntInfo.getIdCard())));
			} else {
				mTvIdCard.setText(getString(R.string.aunt_idcard, ""));
			}
			
			 if (StringKit.isNotEmpty(auntInfo.getAddressPrefix())) {
			 mTvAddress.setText(getString(R.string.aunt_address,auntInfo.getAddressPrefix()));
			 } else {
			 mTvAddress.setText(getString(R.string.aunt_address, ""));
			 }
			 
			if ("1".equals(auntInfo.getGender())) {
				// The display name is the first name plus a title chosen by gender ("1" or "2");
				// other values leave the name text unchanged.
				mTvName.setText(auntInfo.getFirstName() + "阿姨");
			}
			if ("2".equals(auntInfo.getGender())) {
				mTvName.setText(auntInfo.getFirstName() + "师傅");
			}
			mTvAge.setText(getString(R.string.aunt_age, auntInfo.getAge()));
			// hidePhone replaces the last four digits with stars; for a null or empty phone it
			// returns null.
			mTvPhone.setText(getString(R.string.aunt_phone, hidePhone(auntInfo.getPhone())));
			mTvEyeHeigth.setText(getString(R.string.aunt_height, auntInfo.getHeight()));
			mTvBorn.setText(auntInfo.getSimpleBorn());
			// An empty recommendation index is shown as "-" instead of leaving the view blank.
			if(StringKit.isNotEmpty(auntInfo.getTuijianzhishu())){
				mTvTuijianzhishu.setText(auntInfo.getTuijianzhishu());
			}else{
				mTvTuijianzhishu.setText("-");
			}
			// &nbsp; keeps the label and price together, and Html.fromHtml applies the font colour
			// to the price only.
			String format = "参考价格:&nbsp;<font color='#FC8262'>%s</font>";
			String text = String.format(format, auntInfo.getPrice());
			mTvPrice.setText(Html.fromHtml(text));
			mTvDiploma.setText(getString(R.string.aunt_diploma, auntInfo.getEducation()));
			mTvEdu.setText(getString(R.string.aunt_edu, auntInfo.getEducation()));
			mTvHeight.setText(getString(R.string.aunt_height, auntInfo.getHeight()));
			mTvZodiac.setText(getString(R.string.aunt_zodiac, auntInfo.getShengXiao()));
			mTvReligon.setText(getString(R.string.aunt_religon,auntInfo.getReligon()));
			mTvMarriage.setText(getString(R.string.aunt_marriage,auntInfo.getMarryStatus()));
			mTvPersonality.setText(getString(R.string.aunt_personality,auntInfo.getXingGe()));

			mTvHealthJianka.setText(getString(R.string.jiankangjianka, auntInfo.getJiankangjianka()));
			mTvHealthExpired.setText(getString(R.string.jiankangyouxiaoqi, auntInfo.getJiankangyouxiaoqi()));
			mTvHealthNumber.setText(getString(R.string.jiankangzhengshu, auntInfo.getJiankangzhengshu()));

			mTvBaoxian.setText(getString(R.string.aunt_baoxian, auntInfo.getBaoxian()));

			mTvCheckDate.setText(getString(R.string.tijianriqi, auntInfo.getTijianriqi()));
			mTvCheckFacility.setText(getString(R.string.tijianjigou, auntInfo.getTijianjigou()));
			mTvCheckResult.setText(getString(R.string.tijianjieguo, auntInfo.getTijianjieguo()));

			mTvPurchaseDate.setText(getString(R.string.baoxianriqi, auntInfo.getBaoxiangoumairi()));
			mTvInsuraceExpired.setText(getString(R.string.baoxianyouxiaoqi, auntInfo.getBaoxianqixian()));

			mTvJiankangzheng.setText(getString(R.string.jiankangzheng, auntInfo.getJiankang_zheng()));

			mTvAuntId.setText(getString(R.string.auntid, auntInfo.getStaffId()));

			mTvPeioudanwei.setText(getString(R.string.zhangfudanwei_new, auntInfo.getZhangfudanwei()));

			mTvZinvdanwei.setText(getString(R.string.zinvdanwei_new, auntInfo.getZinvdanwei()));

			mTvChubuyinxiang.setText(getString(R.string.chubuyinxiang, auntInfo.getChubuyinxiang()));

			mTvInsuraceCover.setText(getString(R.string.baoxianjine, auntInfo.getBaoxianjine()));
			
			mTvYixiangShijian.setText(getString(R.string.yixiang_gongzuoshijian, auntInfo.getYixiang_gongzuoshijian()));
			
			mTvShouru.setText(getString(R.string.yixiang_shouru, auntInfo.getYixiang_shouru()));
			
			mTvNianxian.setText(getString(R.string.congye_nianxian, auntInfo.getWorkAge()));
			
			mTvJingli.setText(getString(R.string.congye_jingli, auntInfo.getCongye_jingli()));
			
			mTvQuyu.setText(getString(R.string.jiuye_quyu, auntInfo.getWorkArea()));
			
			mTvPengren.setText(getString(R.string.pengren, auntInfo.getPengRen()));
			
			mTvDiban.setText(getString(R.string.diban_dala, auntInfo.getDiban_dala()));
			
			mTvBieshu.setText(getString(R.string.bieshu_baojie, auntInfo.getBieshu_baojie()));
			
			mTvYifu.setText(getString(R.string.yiwu_weitang,auntInfo.getYiwu_weitang()));
			
			mTvJineng.setText(getString(R.string.jineng_dasai, auntInfo.getJineng_dasai()));
			
			
			// The yes/no flag is shown as one of two fixed words passed to the same format string.
			if(auntInfo.getJiazhengyigong()){
				mTvJiazhengyigong.setText(getString(R.string.aunt_jiazhengyigong, "是"));
			}
			else{
				mTvJiazhengyigong.setText(getString(R.string.aunt_jiazhengyigong, "否"));
			}
			
			mTvConstellation.setText(getString(R.string.aunt_constellation,auntInfo.getXingZuo()));
			mTvStayHome.setText(getString(R.string.aunt_stay_home,auntInfo.isZhuJia() ? "住家" : "不住家"));
			if (StringKit.isNotEmpty(auntInfo.getPuTongHua())) {
				// The stored level is 1-based (1 to 3), so subtracting 1 gives an index into the
				// three-entry table. A value outside 1..3 throws ArrayIndexOutOfBoundsException,
				// and a non-numeric value throws NumberFormatException.
				mTvPutonghua.setText(getString(R.string.aunt_putonghua,getPutonghuaShuipin(Integer.valueOf(auntInfo.getPuTongHua()) - 1)));
			} else {
				mTvPutonghua.setText(getString(R.string.aunt_putonghua, ""));
			}
			if (StringKit.isNotEmpty(auntInfo.getSuzhouHua())) {
				// Same 1-based level mapping as the row above, using the second three-entry table.
				mTvSuzhou.setText(getString(R.string.aunt_suzhouhua,getSuzhouhuaShuipin(Integer.valueOf(auntInfo.getSuzhouHua()) - 1)));
			} else {
				mTvSuzhou.setText(getString(R.string.aunt_suzhouhua, ""));
			}
			
			mTvChunjie.setText(getString(R.string.aunt_go_home,auntInfo.getChuJieHuiJia()));
			
			mTvLiveNow.setText(getString(R.string.live_now, auntInfo.getAddress()));
			mTvWorkArea.setText(getString(R.string.work_area, auntInfo.getWorkArea()));
			mTvNativePlace.setText(getString(R.string.native_place, auntInfo.getBorn()));
			
			// A worker who is already on duty gets a relabelled, greyed button that is no longer
			// clickable.
			if (auntInfo.isShifouzaigang()) {
				mBtnOrder.setText(R.string.yizaigang);
				mBtnOrder.setBackgroundColor(getResources().getColor(R.color.btn_unable));
				mBtnOrder.setClickable(false);
			}

			mTvSpeechRate.setText(getString(R.string.aunt_yusu, auntInfo.getYusu()));
			mTvTongue.setText(getString(R.string.aunt_kouchi, auntInfo.getKouchi()));
			mTvTempResideCard.setText(getString(R.string.aunt_zanzhu_zheng, auntInfo.getZanzhu_zheng()));
			
			mTvTrainCerti.setText(getString(R.string.aunt_xiangguan_peixun_zhengshu, auntInfo.getPeixun()));
			mTvRest.setText(getString(R.string.aunt_xiuxi,auntInfo.getXiuxi()));
			mTvHouse.setText(getString(R.string.aunt_fangwu,auntInfo.getFangwu()));
			
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the initial load on first display. Because a failed query leaves the list null,
		// coming back to the screen after a failure retries the load.
		if (auntsEvaluationList == null) {
			RESET = true;
			startQuery("0");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the running evaluation query keeps its onPostExecute from touching views
		// after the activity is destroyed, since AsyncTask skips onPostExecute for a cancelled
		// task.
		stopQuery();
	}

	/**
	 * Only the most recent evaluation query is kept here so it can be cancelled. Detail queries
	 * are fire-and-forget and are not tracked.
	 */
	GetStaffEvaluation mQueryTask = null;

	private void startQuery(String min) {
		// Any query still running is cancelled first, so a late result from an older cursor cannot
		// be applied on top of the new one.
		stopQuery();
		mQueryTask = new GetStaffEvaluation(min);
		mQueryTask.execute();

		// Worker details are refetched only on a reset, so paging through evaluations does not
		// reload the profile.
		if (RESET) {
			new GetStaffDetails().execute();
		}

	}

	private void stopQuery() {
		if (mQueryTask != null) {
			// Passing true lets the running background call be interrupted, not just have its
			// result dropped.
			mQueryTask.cancel(true);
		}
	}

	/**
	 * Fetches one page of evaluations below a cursor id and merges it into auntsEvaluationList
	 * according to RESET.
	 */
	class GetStaffEvaluation extends AsyncTask<Void, Void, List<AuntsEvaluation>> {
		/**
		 * The evaluation id the server pages below; "0" asks for the first page.
		 */
		private String lessThan;

		public GetStaffEvaluation(String lessThan) {
			this.lessThan = lessThan;
		}

		@Override
		protected List<AuntsEvaluation> doInBackground(Void... params) {
			List<AuntsEvaluation> list = null;
			// Without a staff id there is nothing to ask for, and the null result is reported as a
			// network failure in onPostExecute.
			if (auntInfo == null || auntInfo.getStaffId() == null) {
				return list;
			}
			try {
				// Always offset 0 with a page size of 20; paging moves forward by changing
				// lessThan, not the offset.
				list = HousekeepingServiceCenter.getStaffEvaluation(auntInfo.getStaffId(), 0, 20, lessThan);
			} catch (XmlParseException e) {
				// A parse error is logged and turns into a null result, so the user sees the
				// network-failure toast.
				Logger.e(TAG, e.toString(), e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<AuntsEvaluation> result) {
			super.onPostExecute(result);
			hideProgress();
			mSwipe.setRefreshing(false);
			mSwipe.setLoading(false);
			// Both refresh and load-more spinners are stopped before the result is checked, so
			// they also stop on failure.
			if (result != null) {
				if (RESET) {
					auntsEvaluationList = result;
				} else {
					if (auntsEvaluationList == null) {
						auntsEvaluationList = result;
					} else {
						auntsEvaluationList.addAll(result);
					}

				}
				// The adapter gets its own copy, so later addAll calls on auntsEvaluationList do
				// not change the adapter's data until the next explicit update.
				adapter.setAuntEvaluationList(new ArrayList<AuntsEvaluation>(auntsEvaluationList));
				adapter.notifyDataSetChanged();
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
	}

	/**
	 * Reloads the full worker record for the current staff id and service type, then re-renders
	 * the header with it.
	 */
	class GetStaffDetails extends AsyncTask<Void, Void, AuntsInfo> {

		@Override
		protected AuntsInfo doInBackground(Void... params) {
			AuntsInfo info = null;
			if (auntInfo == null || auntInfo.getStaffId() == null) {
				return info;
			}
			try {
				info = HousekeepingServiceCenter.getStaffDetails(auntInfo.getStaffId(),String.valueOf(projectId));
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return info;
		}

		@Override
		protected void onPostExecute(AuntsInfo result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				// The server copy replaces the intent extra for good, so later queries and the
				// order intent use it.
				auntInfo = result;
				loadData();
			} else {
				MyToast.show(R.string.msg_network_fail);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
	}

	private String getSmallID(List<AuntsEvaluation> auntsEvaluationList) {
		// Uses the id of the last element as the load-more cursor, which assumes pages arrive in
		// the order the server pages them. A null or empty list yields "0", the first-page cursor.
		return auntsEvaluationList == null || auntsEvaluationList.size() == 0 ? "0" : auntsEvaluationList.get(auntsEvaluationList.size() - 1).getId();
	}

	private String getPutonghuaShuipin(int putonghua) {
		String putonghuashuipin[] = { "标准", "会说但不标准", "不会说" };
		return putonghuashuipin[putonghua];
	}

	private String getSuzhouhuaShuipin(int suzhoughua) {
		String suzhouhuahuipin[] = { "会说", "听得懂，不会说", "听不懂" };
		return suzhouhuahuipin[suzhoughua];
	}

	private String hidePhone(String phone) {
		String encoded = null;
		if (!TextUtils.isEmpty(phone)) {
			// Keeps everything but the last four characters: for example, "12345678901" becomes
			// "1234567****". A phone of four characters or fewer becomes just "****" because the
			// prefix length is clamped to 0.
			String prefix = phone.substring(0, Math.max(0, phone.length() - 4));
			encoded = prefix + "****";
		}
		return encoded;
	}

	/**
	 * Callers pass only non-empty values. Longer than 14 characters keeps the first 6 and the last
	 * 4 around 8 stars: for example, an 18-character number becomes 6 + 8 + 4 = 18 characters.
	 * Shorter values show only the 8 stars.
	 */
	private String getEncodedIdCard(String idcard) {
		String encoded = "********";
		if (idcard.length() > 14) {
			String prefix = idcard.substring(0, 6).trim();
			String postfix = idcard.substring(idcard.length() - 4, idcard.length()).trim();
			encoded = prefix + "********" + postfix;
		}
		return encoded;

	}

}

/*
 * Shows one housekeeping worker's profile as the header of a list whose rows are that worker's
 * evaluations, pages those evaluations in from HousekeepingServiceCenter, and lets the user start
 * an order for the worker. The AuntsInfo passed in the launching intent fills the header at once
 * through loadData. A refresh, or the first resume, runs GetStaffDetails, which replaces auntInfo
 * and calls loadData again, alongside GetStaffEvaluation. The RESET flag is shared between the
 * swipe listeners and the evaluation task: true replaces the evaluation list, false appends a page
 * fetched below the id of the last loaded item. initView must run before initHead, which attaches
 * to mListView, and both must run before loadData.
 */
package com.mirito.jzsz.ui.housekeep;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Reads its input from the EXTRA_AUNT_INFO and EXTRA_HOUSEKEEPING_TYPE extras; the order button
 * passes the current AuntsInfo on under the same EXTRA_AUNT_INFO key.
 */
public class AuntDetailActivity extends BackActivity{
	private final String TAG = getClass().getSimpleName();
	/**
	 * Project type used for the order intent and for the details request; it comes from the intent
	 * extra, or is parsed from auntInfo when the extra is absent or 0.
	 */
	private int projectId;
	/**
	 * Evaluations loaded so far, in the order their pages arrived; it stays null until the first
	 * evaluation request succeeds, and onResume relies on that to start the first load.
	 */
	private List<AuntsEvaluation> auntsEvaluationList;
	private AuntsInfo auntInfo;
	private final static String EXTRA_HOUSEKEEPING_TYPE ="EXTRA_HOUSEKEEPING_TYPE";
	private final static String EXTRA_AUNT_INFO ="EXTRA_AUNT_INFO";
	private SwipeRefreshLayout mSwipe;
	private ListView mListView;
	private AuntEvaluationAdapter adapter;
	private ImageView mIvHead;
	private TextView mTvIdCard;
	private TextView mTvAddress;
	private TextView mTvName;
	private TextView mTvAge;
	private TextView mTvPhone;
	private TextView mTvEyeHeigth;
	private TextView mTvPolitics;
	private TextView mTvHeight;
	private TextView mTvEdu;
	private TextView mTvBaoxian;
	private TextView mTvDiploma;
	private TextView mTvReligon;
	private TextView mTvZodiac;
	private TextView mTvJiazhengyigong;
	private TextView mTvMarriage;
	private TextView mTvPersonality;
	private TextView mTvConstellation;
	private TextView mTvAuntId;
	private TextView mTvWorkArea;
	private TextView mTvPutonghua;
	private TextView mTvSuzhou;
	private TextView mTvStayHome;
	private TextView mTvGoHome;
	private TextView mTvLiveNow;
	private TextView mTvNativePlace;
	private TextView mTvBorn;
	private TextView mTvTuijianzhishu;
	private TextView mTvPrice;
	private TextView mTvAbstract;
	private TextView mTvHealthJianka;
	private TextView mTvHealthExpired;
	private TextView mTvHealthNumber;
	private TextView mTvCheckDate;
	private TextView mTvCheckFacility;
	private TextView mTvCheckResult;
	private TextView mTvPurchaseDate;
	private TextView mTvInsuraceExpired;
	private TextView mTvInsuraceCover;
	private TextView mTvJiankangzheng;
	private TextView mTvXingzuowuyu;
	private TextView mTvManxingbing;
	private TextView mTvYeyuhuodong;
	private TextView mTvPeioudanwei;
	private TextView mTvZinvdanwei;
	private TextView mTvSanfangxingge;
	private TextView mTvChengxindu;
	private TextView mTvXingxiang;
	private TextView mTvTantu;
	private TextView mTvSiwei;
	private TextView mTvChubuyinxiang;
	private TextView mTvJianyiJiuye;
	private TextView mTvYixiangShijian;
	private TextView mTvShouru;
	private TextView mTvNianxian;
	private TextView mTvJingli;
	private TextView mTvQuyu;
	private TextView mTvXingji;
	private TextView mTvChunjie;
	private TextView mTvPengren;
	private TextView mTvPengrenShuiping;
	private TextView mTvKongtiao;
	private TextView mTvDiban;
	private TextView mTvYuezi;
	private TextView mTvYiner;
	private TextView mTvBieshu;
	private TextView mTvYifu;
	private TextView mTvHangye;
	private TextView mTvJineng;
	private TextView mTvXingzhi;
	private Button mBtnOrder;
	/**
	 * True for a full reload, where the list is replaced and the details are fetched again; false
	 * for appending the next page. Both startQuery and GetStaffEvaluation.onPostExecute read it.
	 */
	private boolean RESET = false;
	private LinearLayout mLlCertificates;
	private TextView mTvPeixun;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aunt_detail_activity);
		setTitle(R.string.title_aunt_detail);
		// Read before projectId so that the fallback below can use it.
		auntInfo = (AuntsInfo) getIntent().getSerializableExtra(EXTRA_AUNT_INFO);
		projectId = getIntent().getIntExtra(EXTRA_HOUSEKEEPING_TYPE, 0);
		// A missing extra gives 0; in that case auntInfo must be non-null and its project id a
		// decimal integer string, or Integer.valueOf throws.
		if(projectId == 0) {
			projectId = Integer.valueOf(auntInfo.getProjectId());
		}
		// initView must come first, because initHead adds its header to mListView and loadData
		// writes into the header's views.
		initView();
		initHead();
		loadData();
	}

	@SuppressLint("ResourceAsColor")
	private void initView(){
		mSwipe = (SwipeRefreshLayout) findViewById(R.id.aunt_detail_swipe);
		mListView = (ListView) findViewById(R.id.aunt_detail_list);
		mBtnOrder = (Button) findViewById(R.id.btn_order);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-down reload: setting RESET makes startQuery also fetch the details and
				// makes the result replace the list; "0" requests the newest page.
				RESET = true;
				mSwipe.setRefreshing(true);
				startQuery("0");
				
			}
		});

		mSwipe.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more: the request is bounded by the id of the last loaded evaluation, and
				// its result is appended rather than replacing the list.
				RESET = false;
				mSwipe.setLoading(true);
				String min_id  = getSmallID(auntsEvaluationList);
				startQuery(min_id);
				
			}
		});
		mSwipe.setColor(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
		// BOTH turns on the pull-down refresh and the load-more listener set above.
		mSwipe.setMode(SwipeRefreshLayout.Mode.BOTH);
		
		mBtnOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getOrderIntent may return null for this projectId; in that case the tap does
				// nothing.
				Intent intent = Utils.getOrderIntent(AuntDetailActivity.this, projectId);
				if(intent != null) {
					intent.putExtra(EXTRA_AUNT_INFO, auntInfo);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Looks up every header view once and keeps it in a field, so loadData can fill the header
	 * again after each details reload without inflating it a second time.
	 */
	private void initHead() {
		// Inflated without a parent, since the ListView takes it over as a header row.
		View header = LayoutInflater.from(this).inflate(R.layout.aunt_detail_head, null);
		mTvAuntId = (TextView) header.findViewById(R.id.aunt_id);
		mTvPeixun= (TextView) header.findViewById(R.id.peixun);
		mTvBaoxian= (TextView) header.findViewById(R.id.baoxian);
		mTvJiankangzheng= (TextView) header.findViewById(R.id.jiankangzheng);
		mIvHead = (ImageView) header.findViewById(R.id.aunt_head);
		mTvIdCard = (TextView) header.findViewById(R.id.aunt_id_card);
		mTvAddress = (TextView) header.findViewById(R.id.aunt_address);
		mTvDiploma = (TextView) header.findViewById(R.id.aunt_diploma);
		mTvPhone = (TextView) header.findViewById(R.id.aunt_phone);
		mTvEyeHeigth = (TextView) header.findViewById(R.id.aunt_eye_height);
		mTvPolitics = (TextView) header.findViewById(R.id.aunt_politics);
		mTvSuzhou= (TextView) header.findViewById(R.id.aunt_suzhouhua);
		mTvXingzuowuyu= (TextView) header.findViewById(R.id.aunt_xinzuowuyu);
		mTvManxingbing= (TextView) header.findViewById(R.id.aunt_manxingbing);
		mTvYeyuhuodong= (TextView) header.findViewById(R.id.aunt_yeyushenghuo);
		
		mTvName = (TextView) header.findViewById(R.id.aunt_name);
		mTvAge = (TextView) header.findViewById(R.id.aunt_age);
		mTvBorn = (TextView) header.findViewById(R.id.aunt_born);
		mTvTuijianzhishu = (TextView) header.findViewById(R.id.tuijianzhishu);
		mTvPrice = (TextView) header.findViewById(R.id.aunt_price);
		mTvAbstract = (TextView) header.findViewById(R.id.aunt_introduction);
		mTvEdu = (TextView) header.findViewById(R.id.aunt_edu);
		mTvHeight = (TextView) header.findViewById(R.id.aunt_height);
		mTvZodiac = (TextView) header.findViewById(R.id.aunt_zodiac);
		mTvJiazhengyigong = (TextView) header.findViewById(R.id.aunt_jiazhengyigong);
		mTvConstellation= (TextView) header.findViewById(R.id.aunt_constellation);
		mTvReligon = (TextView) header.findViewById(R.id.aunt_religon);
		mTvMarriage= (TextView) header.findViewById(R.id.aunt_marriage);
		mTvPersonality= (TextView) header.findViewById(R.id.aunt_pesonality);
		
		mTvStayHome= (TextView) header.findViewById(R.id.aunt_stay_home);
		mTvPutonghua= (TextView) header.findViewById(R.id.aunt_putonghua);
		mTvGoHome= (TextView) header.findViewById(R.id.aunt_go_home);
		mTvLiveNow= (TextView) header.findViewById(R.id.aunt_live_now);
		mTvWorkArea= (TextView) header.findViewById(R.id.aunt_work_area);
		mTvNativePlace= (TextView) header.findViewById(R.id.aunt_native_place);
		
		mTvHealthJianka= (TextView) header.findViewById(R.id.aunt_health_jianka);
		mTvHealthExpired= (TextView) header.findViewById(R.id.aunt_health_expired);
		mTvHealthNumber= (TextView) header.findViewById(R.id.aunt_health_number);
		
		mTvCheckDate= (TextView) header.findViewById(R.id.aunt_checkdate);
		mTvCheckFacility= (TextView) header.findViewById(R.id.aunt_checkfacility);
		mTvCheckResult= (TextView) header.findViewById(R.id.aunt_checkresult);
		
		mTvPurchaseDate= (TextView) header.findViewById(R.id.aunt_insurance_purchase_date);
		mTvInsuraceExpired= (TextView) header.findViewById(R.id.aunt_insurance_expired);
		mTvInsuraceCover= (TextView) header.findViewById(R.id.aunt_insurance_cover);
		
		mTvPeioudanwei= (TextView) header.findViewById(R.id.aunt_peiou_danwei);
		mTvZinvdanwei= (TextView) header.findViewById(R.id.aunt_zinvdanwei);
		mTvSanfangxingge= (TextView) header.findViewById(R.id.aunt_sanfang_xinge);
		mTvChengxindu= (TextView) header.findViewById(R.id.aunt_chengxindu);
		mTvXingxiang= (TextView) header.findViewById(R.id.aunt_xingxiang);
		mTvTantu= (TextView) header.findViewById(R.id.aunt_tantu);
		mTvSiwei= (TextView) header.findViewById(R.id.aunt_siwei);
		mTvChubuyinxiang= (TextView) header.findViewById(R.id.aunt_chubuyinxiang);
		mTvJianyiJiuye= (TextView) header.findViewById(R.id.aunt_jianyijiuyefangxiang);

		mLlCertificates = (LinearLayout) header.findViewById(R.id.aunt_certificate_list);

		mTvYixiangShijian= (TextView) header.findViewById(R.id.aunt_yixiang_gongzuoshijian);
		mTvShouru= (TextView) header.findViewById(R.id.aunt_yixiangshouru);
		mTvNianxian= (TextView) header.findViewById(R.id.aunt_congyenianxian);
		mTvJingli= (TextView) header.findViewById(R.id.congyejingli);
		mTvQuyu= (TextView) header.findViewById(R.id.jiyequyu);
		mTvXingji= (TextView) header.findViewById(R.id.xingjipinding);
		mTvChunjie= (TextView) header.findViewById(R.id.chunjiehuijia);
		
		mTvPengren= (TextView) header.findViewById(R.id.pengren);
		mTvPengrenShuiping= (TextView) header.findViewById(R.id.pengrenshuipin);
		mTvKongtiao= (TextView) header.findViewById(R.id.kongtiaoqingjie);
		mTvDiban= (TextView) header.findViewById(R.id.dibandala);
		mTvYuezi= (TextView) header.findViewById(R.id.yuezican);
		mTvYiner= (TextView) header.findViewById(R.id.yinyouer);
		mTvBieshu= (TextView) header.findViewById(R.id.bieshubaojie);
		mTvYifu= (TextView) header.findViewById(R.id.yifuweitang);
		
		mTvHangye= (TextView) header.findViewById(R.id.hangyejiangchen);
		mTvJineng= (TextView) header.findViewById(R.id.jinengdasai);
		
		mTvXingzhi= (TextView) header.findViewById(R.id.yongongxingzhi);
		

		// The header is added before setAdapter, the order that ListView on older Android releases
		// requires for header views; it scrolls together with the evaluation rows.
		mListView.addHeaderView(header);
		// The adapter starts with no evaluations; GetStaffEvaluation hands it a list once a page
		// arrives.
		adapter = new AuntEvaluationAdapter(this);
		mListView.setAdapter(adapter);
	}
	
	
	/**
	 * Does nothing when auntInfo is null, so the header keeps its inflated state. It runs both at
	 * startup and after GetStaffDetails replaces auntInfo, so each field it sets is written again
	 * on every reload.
	 */
	private void loadData(){
		if(auntInfo!= null){
			//保姆头像
			if(StringKit.isNotEmpty(auntInfo.getPicture())){
				// The picture value goes through YLPrivateEncode.encode, and the result is given
				// to ImageLoader as the image address; with no picture, the view keeps the image
				// from its layout.
				String avatarKey = YLPrivateEncode.encode(auntInfo.getPicture());
				ImageLoader.getInstance().displayImage(avatarKey, mIvHead);	
			}
			
			//身份证号
			if(StringKit.isNotEmpty(auntInfo.getIdCard())){
				// getEncodedIdCard masks the middle of the number; an empty value still formats
				// the label, using an empty string.
				mTvIdCard.setText(getString(R.string.aunt_idcard,getEncodedIdCard(auntInfo.getIdCard())));
			}else{
				mTvIdCard.setText(getString(R.string.aunt_idcard,""));
			}
			//住址
			if(StringKit.isNotEmpty(auntInfo.getAddressPrefix())){
				mTvAddress.setText(getString(R.string.aunt_address,auntInfo.getAddressPrefix()));
			}else{
				mTvAddress.setText(getString(R.string.aunt_address,""));
			}
			//姓名
			if("1".equals(auntInfo.getGender())){
				mTvName.setText(auntInfo.getFirstName()+"阿姨");
			}
			if("2".equals(auntInfo.getGender())){
				mTvName.setText(auntInfo.getFirstName()+"师傅");
			}
			
			mTvAge.setText(getString(R.string.aunt_age, auntInfo.getAge()));
			//电话
			mTvPhone.setText(getString(R.string.aunt_phone, hidePhone(auntInfo.getPhone())));
			//视力 身高
			mTvEyeHeigth.setText(getString(R.string.aunt_eye_height, auntInfo.getShili()+"、"+auntInfo.getHeight()));
			//政治成分
			mTvPolitics.setText(getString(R.string.aunt_politics, auntInfo.getZhenzhichengfen()));
			//出生地 籍贯 
			mTvBorn.setText(auntInfo.getSimpleBorn());
			
			// An empty or missing recommendation value shows "-" instead of a blank.
			if(StringKit.isNotEmpty(auntInfo.getTuijianzhishu())){
				mTvTuijianzhishu.setText(auntInfo.getTuijianzhishu());
			}else{
				mTvTuijianzhishu.setText("-");
			}
			
			// The price is placed inside an HTML fragment, so Html.fromHtml renders it in the
			// highlight color. &nbsp; keeps the space after the colon.
			String format = "参考价格:&nbsp;<font color='#FC8262'>%s</font>";
			String text = String.format(format,auntInfo.getPrice()	);
			mTvPrice.setText(Html.fromHtml(text));
			// The education value fills both mTvDiploma and mTvEdu, each with its own label.
			mTvDiploma.setText(getString(R.string.aunt_diploma, auntInfo.getEducation()));
			mTvEdu.setText(getString(R.string.aunt_edu, auntInfo.getEducation()));
			
			mTvXingzuowuyu.setText(getString(R.string.aunt_xingzuowuyu, auntInfo.getXingzuowuyu()));
			mTvManxingbing.setText(getString(R.string.aunt_manxingbing, auntInfo.getManxingbing()));
			mTvYeyuhuodong.setText(getString(R.string.aunt_yeyuhuodong, auntInfo.getYeyuhuodong()));
			
			mTvHeight.setText(getString(R.string.aunt_height, auntInfo.getHeight()));
			mTvZodiac.setText(getString(R.string.aunt_zodiac, auntInfo.getShengXiao()));
			mTvReligon.setText(getString(R.string.aunt_religon, auntInfo.getReligon()));
			mTvMarriage.setText(getString(R.string.aunt_marriage, auntInfo.getMarryStatus()));
			mTvPersonality.setText(getString(R.string.aunt_personality, auntInfo.getXingGe()));
			
			
			mTvHealthJianka.setText(getString(R.string.jiankangjianka,auntInfo.getJiankangjianka()));
			mTvHealthExpired.setText(getString(R.string.jiankangyouxiaoqi,auntInfo.getJiankangyouxiaoqi()));
			mTvHealthNumber.setText(getString(R.string.jiankangzhengshu,auntInfo.getJiankangzhengshu()));
			
			// Insurance is shown as present or absent depending only on whether the insurance
			// expiry value is non-empty, not on the amount or the purchase date.
			if(StringKit.isNotEmpty(auntInfo.getBaoxianqixian())){
				mTvBaoxian.setText(getString(R.string.baoxian,"有"));
			}else{
				mTvBaoxian.setText(getString(R.string.baoxian,"无"));
			}
			
			
			
			mTvCheckDate.setText(getString(R.string.tijianriqi,auntInfo.getTijianriqi()));
			mTvCheckFacility.setText(getString(R.string.tijianjigou,auntInfo.getTijianjigou()));
			mTvCheckResult.setText(getString(R.string.tijianjieguo,auntInfo.getTijianjieguo()));
			
			mTvPurchaseDate.setText(getString(R.string.baoxianriqi,auntInfo.getBaoxiangoumairi()));
			mTvInsuraceExpired.setText(getString(R.string.baoxianyouxiaoqi,auntInfo.getBaoxianqixian()));
			// The health certificate's presence likewise depends only on the certificate number
			// being non-empty.
			if(StringKit.isNotEmpty(auntInfo.getJiankangzhengshu())){
				mTvJiankangzheng.setText(getString(R.string.jiankangzheng,"有"));
			}else{
				mTvJiankangzheng.setText(getString(R.string.jiankangzheng,"无"));
			}
	
			
			mTvAuntId.setText(getString(R.string.auntid,auntInfo.getStaffId()));
			mTvPeioudanwei.setText(getString(R.string.zhangfudanwei,auntInfo.getZhangfudanwei()));
			mTvZinvdanwei.setText(getString(R.string.zinvdanwei,auntInfo.getZinvdanwei()));
			mTvSanfangxingge.setText(getString(R.string.xingge,auntInfo.getDsfXingge()));
			mTvChengxindu.setText(getString(R.string.chengxindu,auntInfo.getChengxingdu()));
			mTvXingxiang.setText(getString(R.string.xingxiang,auntInfo.getXingxiang()));
			mTvTantu.setText(getString(R.string.tantu,auntInfo.getTantu()));
			mTvSiwei.setText(getString(R.string.siwei,auntInfo.getSiwei()));
			mTvChubuyinxiang.setText(getString(R.string.chubuyinxiang,auntInfo.getChubuyinxiang()));
			mTvJianyiJiuye.setText(getString(R.string.jianyijiuyefangxiang,auntInfo.getJianyijiuyefangxiang()));
			
			mTvInsuraceCover.setText(getString(R.string.baoxianjine,auntInfo.getBaoxianjine()));
			
			mTvYixiangShijian.setText(getString(R.string.yixiang_gongzuoshijian,auntInfo.getYixiang_gongzuoshijian()));
			mTvShouru.setText(getString(R.string.yixiang_shouru,auntInfo.getYixiang_shouru()));
			mTvNianxian.setText(getString(R.string.congye_nianxian,auntInfo.getWorkAge()));
			mTvJingli.setText(getString(R.string.congye_jingli,auntInfo.getCongye_jingli()));
			mTvQuyu.setText(getString(R.string.jiuye_quyu,auntInfo.getWorkArea()));
			mTvXingji.setText(getString(R.string.xingji_pingding,auntInfo.getLevel()));
			mTvPengren.setText(getString(R.string.pengren,auntInfo.getPengRen()));
			mTvPengrenShuiping.setText(getString(R.string.pengre_shuiping,auntInfo.getPengre_shuiping()));
			mTvKongtiao.setText(getString(R.string.kongtiao_qingjie,auntInfo.getKongtiao_qingjie()));
			mTvDiban.setText(getString(R.string.diban_dala,auntInfo.getDiban_dala()));
			mTvYuezi.setText(getString(R.string.yuezican_zhizuo,auntInfo.getYuezican_zhizuo()));
			mTvYiner.setText(getString(R.string.yinyouer,auntInfo.getYinyouer()));
			mTvBieshu.setText(getString(R.string.bieshu_baojie,auntInfo.getBieshu_baojie()));
			mTvYifu.setText(getString(R.string.yiwu_weitang,auntInfo.getYiwu_weitang()));
			
			mTvHangye.setText(getString(R.string.hangye_jiangchen,auntInfo.getHangye_jiangchen()));
			mTvJineng.setText(getString(R.string.jineng_dasai,auntInfo.getJineng_dasai()));
			
			mTvXingzhi.setText(getString(R.string.yonggong_xingzhi,auntInfo.getYonggong_xingzhi()));
			
			// getJiazhengyigong and isZhuJia are booleans, each mapped to one of two fixed labels.
			if(auntInfo.getJiazhengyigong()){
				mTvJiazhengyigong.setText(getString(R.string.aunt_jiazhengyigong, "是")); 
			}else{
				mTvJiazhengyigong.setText(getString(R.string.aunt_jiazhengyigong, "否"));
			}
			mTvConstellation.setText(getString(R.string.aunt_constellation, auntInfo.getXingZuo()));
			mTvStayHome.setText(getString(R.string.aunt_stay_home,  auntInfo.isZhuJia()?"住家":"不住家"));
			
			// The stored level counts from 1: "1" gives index 0, the first label in
			// getPutonghuaShuipin. The value must be "1" to "3", or the parse or the array lookup
			// throws.
			if(StringKit.isNotEmpty(auntInfo.getPuTongHua())){
				mTvPutonghua.setText(getString(R.string.aunt_putonghua, getPutonghuaShuipin(Integer.valueOf(auntInfo.getPuTongHua())-1) ));
			}else{
				mTvPutonghua.setText(getString(R.string.aunt_putonghua,""));
			}
			
			// Uses the same 1-based mapping into getSuzhouhuaShuipin, so "3" gives its last label
			// and values outside "1" to "3" throw.
			if(StringKit.isNotEmpty(auntInfo.getSuzhouHua())){
				mTvSuzhou.setText(getString(R.string.aunt_suzhouhua, getSuzhouhuaShuipin(Integer.valueOf(auntInfo.getSuzhouHua())-1) ));
			}else{
				mTvSuzhou.setText(getString(R.string.aunt_suzhouhua,""));
			}
			
			// "3" and "1" each map to a fixed label; any other value, null included, shows the
			// third label.
			if("3".equals(auntInfo.getChuJieHuiJia())){
				mTvChunjie.setText(getString(R.string.aunt_go_home, "不回"));
			}else if("1".equals(auntInfo.getChuJieHuiJia())){
				mTvChunjie.setText(getString(R.string.aunt_go_home, "一定回"));
			}else{
				mTvChunjie.setText(getString(R.string.aunt_go_home, "可以协商"));
			}
			mTvLiveNow.setText(getString(R.string.live_now, auntInfo.getAddress()));
			mTvWorkArea.setText(getString(R.string.work_area, auntInfo.getWorkArea()));
			mTvNativePlace.setText(getString(R.string.native_place, auntInfo.getBorn()));
			
			// A null list hides the training label and the certificate area; an empty list leaves
			// their visibility as it was.
			if(auntInfo.getCertificateList() != null){
				if(auntInfo.getCertificateList().size()>0){
					mTvPeixun.setVisibility(View.VISIBLE);
					mLlCertificates.setVisibility(View.VISIBLE);

					// loadData runs again after the details reload; avoid duplicated certificate rows
					mLlCertificates.removeAllViews();
					for (int i =0;i<auntInfo.getCertificateList().size();i++){
						addCertificateView(auntInfo.getCertificateList().get(i));
					}
				}
			}else{
				mTvPeixun.setVisibility(View.GONE);
				mLlCertificates.setVisibility(View.GONE);
			}
			
			
			// A worker who is already on duty gets the on-duty text, the disabled button colour
			// and an order button that no longer takes clicks.
			if(auntInfo.isShifouzaigang()){
				mBtnOrder.setText(R.string.yizaigang);
				mBtnOrder.setBackgroundColor(getResources().getColor(R.color.btn_unable));
				mBtnOrder.setClickable(false);
			}
		}
	}

	/**
	 * Inflates one certificate row, loads its photo the same way as the avatar, and appends the
	 * row to mLlCertificates; a null item adds nothing. The caller clears the container first.
	 */
	private void addCertificateView(AuntsInfo.Certificate item) {
		if(item!=null){
			View view = LayoutInflater.from(this).inflate(R.layout.certificate_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.certificate_photo);
			TextView tv = (TextView) view.findViewById(R.id.certificate_name);

			String url = item.getPhoto();
			if(StringKit.isNotEmpty(url)){
				url = YLPrivateEncode.encode(url);
				ImageLoader.getInstance().displayImage(url, iv);
			}
			tv.setText(item.getName());
			mLlCertificates.addView(view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a resume with no loaded evaluations starts a full load, so coming back after a
		// successful load fetches nothing. A failed first load leaves the list null, and the next
		// resume tries again.
		if(auntsEvaluationList == null){
			RESET = true;
			startQuery("0");
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the pending evaluation task keeps its onPostExecute from running after the
		// activity is gone; AsyncTask calls onCancelled instead.
		stopQuery();
	}
	
	/**
	 * Cancels any running evaluation request first, so only the newest page request delivers its
	 * result. The details task is not stored in a field, so stopQuery cannot cancel it.
	 */
	private void startQuery(String min){
		stopQuery();
		mQueryTask = new GetStaffEvaluation(min);
		mQueryTask.execute();
		if(RESET){
			new GetStaffDetails().execute();
		}
	}
	
	private void stopQuery(){
		if(mQueryTask != null){
			mQueryTask.cancel(true);
		}
	}

	/**
	 * The evaluation request that is running, or the last one started; stopQuery cancels only this
	 * task.
	 */
	GetStaffEvaluation mQueryTask = null;
	/**
	 * Fetches one page of evaluations for auntInfo's staff id, limited to ids below lessThan ("0"
	 * for the newest page), and merges it into auntsEvaluationList on the UI thread.
	 */
	class GetStaffEvaluation extends AsyncTask<Void, Void, List<AuntsEvaluation>>{
		private String lessThan;
		public GetStaffEvaluation(String lessThan){
			this.lessThan = lessThan;
		}
		@Override
		protected List<AuntsEvaluation> doInBackground(Void... params) {
			List<AuntsEvaluation> result = null;
			// Without a staff id, or after a parse error, the result stays null, and onPostExecute
			// reports it as a network failure.
			if(auntInfo != null && auntInfo.getStaffId() != null){
				try {
					// The literals 0 and 20 go with the id bound on every call; which page comes
					// back is decided by lessThan.
					result  = HousekeepingServiceCenter.getStaffEvaluation(auntInfo.getStaffId(), 0, 20, lessThan);
				} catch (XmlParseException e) {
					Logger.e(TAG, e.toString(), e);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<AuntsEvaluation> result) {
			super.onPostExecute(result);
			// Both swipe indicators are cleared whatever the outcome, so the refresh or load
			// gesture can be started again.
			hideProgress();
			mSwipe.setRefreshing(false);
			mSwipe.setLoading(false);
			
			if (result != null) {
				// RESET is read as it stands when the result arrives. For example, if the last
				// loaded id is "57", the next onLoad requests below "57" and the new items are
				// added after it.
				if(RESET){
					auntsEvaluationList = result;
				}else{
					if(auntsEvaluationList == null){
						auntsEvaluationList = result;
					}else{
						auntsEvaluationList.addAll(result);
					}
				}
				// The adapter gets a copy, so later addAll calls on auntsEvaluationList do not
				// change its data until the next set-and-notify.
				adapter.setAuntEvaluationList(new ArrayList<AuntsEvaluation>(auntsEvaluationList));
				adapter.notifyDataSetChanged();
				
			}else{
				// A null result covers both a failed request and a missing staff id.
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
	 * Fetches the full profile again for the staff id and projectId. Only startQuery with RESET
	 * true starts it, and it runs at the same time as the evaluation task.
	 */
	class GetStaffDetails extends AsyncTask<Void, Void, AuntsInfo>{

		@Override
		protected AuntsInfo doInBackground(Void... params) {
			AuntsInfo result = null;
			if(auntInfo != null && auntInfo.getStaffId() != null){
				try {
					result  =HousekeepingServiceCenter.getStaffDetails(auntInfo.getStaffId(), String.valueOf(projectId));
				} catch (XmlParseException e) {
					Logger.e(TAG, e.toString(), e);
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(AuntsInfo result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				// The fetched profile replaces the one from the intent, so the order button later
				// passes on this newer object.
				auntInfo = result;
				loadData();
			}else{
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
	 * Takes the id of the last list element, the last one appended, as the bound for the next
	 * page; a null or empty list gives "0", the same bound a full reload uses.
	 */
	private String getSmallID(List<AuntsEvaluation> auntsEvaluationList){
		String min = "0";
		if(auntsEvaluationList == null || auntsEvaluationList.size() == 0){
			min = "0";
		}else{
			min = auntsEvaluationList.get(auntsEvaluationList.size()-1).getId();
		}
		return min;
	}
	
	/**
	 * Indexes 0 to 2 select a label; callers pass the stored level minus one.
	 */
	private String getPutonghuaShuipin(int putonghua){
		String[] putonghuashuipin = new String[]{"标准","会说但不标准","不会说"};
		
		return putonghuashuipin[putonghua];
	}
	
	/**
	 * Same three-entry lookup as getPutonghuaShuipin, with its own labels.
	 */
	private String getSuzhouhuaShuipin(int suzhoughua){
		String[] suzhouhuahuipin = new String[]{"会说","听得懂，不会说","听不懂"};
		return suzhouhuahuipin[suzhoughua];
	}
	
	// masks the last four digits
	private String hidePhone(String phone){
		String result = null;
		if(phone != null){
			// Keeps all but the last four characters and appends four asterisks: "13812345678"
			// becomes "1381234****". With four or fewer characters, Math.max keeps nothing, so
			// "123" becomes "****". A null phone returns null.
			result = phone.substring(0,Math.max(0, phone.length()-4));
			result = result+"****";
		}
		return result;
	}
	
	/**
	 * idcard must be non-null; loadData calls this only for a non-empty value.
	 */
	private String getEncodedIdCard(String idcard){
		String result = "********";
		// Longer than 14 characters: keeps the first six characters, then eight asterisks, then
		// the four characters that end one before the last. For 18 characters that means indexes 0
		// to 5 and 13 to 16, so the final character is not shown. Shorter input gives only the
		// asterisks.
		if(idcard.length() > 14){
			String first = idcard.substring(0, 6).trim();
			String last = idcard.substring(idcard.length()-5, idcard.length()-1).trim();
			result =first + "********" +last;
		}
		return result;
	}
	
}

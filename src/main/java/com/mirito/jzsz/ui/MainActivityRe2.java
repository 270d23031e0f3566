/*
 * Runs the app's home screen: a pull-to-refresh page with a top-news carousel, an ad carousel, a
 * grid of shortcut menus and a news list, plus an in-place editor that chooses which menus appear.
 * onCreate builds the views, then loadData starts several AsyncTasks whose onPostExecute callbacks
 * fill the carousels, the list and the menu badges on the UI thread; the two thread-list tasks
 * share the taskCount counter that decides when the refresh spinner and progress dialog close.
 * Menu order and subscription live in the list that MenuItem.getMenuItemList loads and
 * saveMenuItemList stores: a fixed first item, the subscribed items, a type-999 separator, then
 * the unsubscribed items. The editor, the badge tasks and clearRedPoint all read, change and save
 * that list and then call refreshMenu. Taps that need a logged-in user go through checkLogin, and
 * screens reached only after a login or a subdistrict choice resume in onActivityResult through
 * the REQUEST_CODE_* values.
 */
package com.mirito.jzsz.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.update.AutoUpdate;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.AdvertisementPagerAdapter;
import com.mirito.jzsz.adapter.HeadShowAdapter;
import com.mirito.jzsz.adapter.HomeMenuAdapter;
import com.mirito.jzsz.adapter.LiveNewsReListAdapter;
import com.mirito.jzsz.bean.Ad;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.MenuItem;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.bean.YLRoRResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.community.CommunityHomeActivity;
import com.mirito.jzsz.ui.community.CommunityPinganshequActivity;
import com.mirito.jzsz.ui.community.CommunityRepairActivity;
import com.mirito.jzsz.ui.community.CommunityShequbaikeActivity;
import com.mirito.jzsz.ui.community.CommunitySuishoupaiActivity;
import com.mirito.jzsz.ui.community.CommunityVolunteerActivity;
import com.mirito.jzsz.ui.community.CommunityYishitingActivity;
import com.mirito.jzsz.ui.group.GroupActivity;
import com.mirito.jzsz.ui.group.InterestGroupActivity;
import com.mirito.jzsz.ui.group.MerchantsActivity;
import com.mirito.jzsz.ui.home.HomeInSuzhouActivity;
import com.mirito.jzsz.ui.housekeep.HousekeepHomeActivity;
import com.mirito.jzsz.ui.medic.MedicHomeActivity;
import com.mirito.jzsz.ui.suxiu.LiveActivity;
import com.mirito.jzsz.ui.trip.TripActivity;
import com.mirito.jzsz.ui.user.ChooseSubdistrictActivity;
import com.mirito.jzsz.ui.user.UpdateOrBindingPhoneActivity;
import com.mirito.jzsz.ui.user.UserCenterAcitivity;
import com.mirito.jzsz.utils.IsReadDataCenter;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.DragGridView;
import com.mirito.jzsz.view.InnerListView;
import com.mirito.jzsz.view.NoScrollGridView;
import com.mirito.jzsz.view.SuperViewPager;
import com.mirito.jzsz.xml.XmlParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MainActivityRe2 extends BaseActivity {
	
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Physical screen size in pixels, filled by initView; both stay 0 when neither lookup
	 * succeeds, and the top-news resize is then skipped.
	 */
	private int realWidth = 0;
	private int realHeight = 0;
	
	/**
	 * Request codes passed to startActivityForResult. onActivityResult maps the login code to a
	 * quiet reload and each community code back to the screen that was waiting for a subdistrict
	 * choice.
	 */
	private final int REQUEST_CODE_LOGIN = 201;
	private final int REQUEST_CODE_COMMUNITY_HOME = 202;
	private final int REQUEST_CODE_COMMUNITY_SUISHOUPAI = 203;
	private final int REQUEST_CODE_COMMUNITY_YISHITING = 204;
	private final int REQUEST_CODE_COMMUNITY_SHEQUBAIKE = 205;
	private final int REQUEST_CODE_COMMUNITY_ZHIYUANZE = 206;
	private final int REQUEST_CODE_COMMUNITY_GUZHANGBAOXIU = 207;
	private final int REQUEST_CODE_COMMUNITY_PINGANSHEQU = 208;
	
	/**
	 * Modes for ChangeUserArea: ICON shows the avatar and the clickable mask over it, BUTTON shows
	 * the plain user button, and NONE hides all three while the menu editor is open.
	 */
	private final int ICON = 0;
	private final int BUTTON = 1;
	private final int NONE = 2;
	
	float touchY = 0;
	
	/***** button ****/
	private ImageButton mIbBack;
	private ImageButton mBtnUser;
	private ImageButton mBtnMask;

	/*** 广告 ***/
	private View mAdContainer;
	private TextView mAdTitle;
	private TextView mAdPage;
	private SuperViewPager mAdViewPager;
	private AdvertisementPagerAdapter mAdAdapter;
	private ViewPager.OnPageChangeListener mAdPageListener;

	/*** 顶部头条 ***/
	private RelativeLayout mRlContainer;
	private TextView mTopNewsTitle;
	private TextView mTopNewsPage;
	private SuperViewPager mTopNewsViewPager;

	
	// key menu
	private ImageButton mIbShequ;
	private ImageButton mIbHomeInSuzhou;
	private ImageButton mIbQuanzi;
	private TextView mTvEditMenu;

	private InnerListView mListView;
	private PullToRefreshScrollView mScrollView;
	private ImageView mIvIcon;
	

	private HeadShowAdapter adapter;
	private List<Info> topInfoList;
	private List<Info> bottomInfoList;
	private LiveNewsReListAdapter homeAdaper;

	/**
	 * Counts finished thread-list tasks for the current load; loadData resets it to 0 and
	 * loadDataComplete increments and checks it.
	 */
	private int taskCount;

	/**
	 * Image options for the avatar drawn in refreshUser: the head icon stands in while loading,
	 * for an empty URI and on failure, and images are cached in memory and on disc as RGB_565.
	 */
	DisplayImageOptions options;
	
	/**
	 * Containers that slide away when the menu editor opens and are made visible again when it
	 * closes by save or back.
	 */
	LinearLayout topView;
	LinearLayout bottomView;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_re2);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_head_icon)
		.showImageForEmptyUri(R.drawable.user_head_icon)
		.showImageOnFail(R.drawable.user_head_icon)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// initView has to run first: the task callbacks started by loadData write into the views
		// and adapters it creates, and initEditView's save handler uses mIbBack, topView and
		// bottomView found there.
		initView();
		initEditView();
		// 加载数据
		loadData(true);
		
		// Only a logged-in user has a profile to fetch; getUserInfo hands a successful result to
		// UserDataCenter.saveUserInfo.
		if (UserDataCenter.getInstance().isUserLogin(this)) {
			getUserInfo();
		}
		
		// 版本检测更新
		AutoUpdate mAutoUpdate = new AutoUpdate(this, false, R.drawable.ic_launcher, getString(R.string.app_name));
		mAutoUpdate.check(YLPrivateEncode.encode("ANDROID_NEWEST_VERSION.txt"));
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the header follows logins and logouts made
		// elsewhere. The network state becomes refreshUser's flag, which controls whether the
		// fetched user is saved or only displayed.
		if(UserDataCenter.getInstance().isUserLogin(this)){
			ChangeUserArea(ICON);
			if (MyApplication.getInstance().isNetworkAvailable()) {
				refreshUser(true);
			} else {
				refreshUser(false);
			}
		}else{
			ChangeUserArea(BUTTON);
		}
	}


	

	@SuppressLint("NewApi")
	private void initView() {
		// 判断分辨率
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = this.getWindowManager().getDefaultDisplay();
		// getRealMetrics exists from API 17; older versions call getRawHeight and getRawWidth by
		// reflection. Any exception in either branch leaves both sizes at 0.
		try{
		    if (Build.VERSION.SDK_INT >= 17) {
		        display.getRealMetrics(metrics);
		        realWidth=metrics.widthPixels;
		        realHeight=metrics.heightPixels;
		    } else {
		        Method mGetRawH = Display.class.getMethod("getRawHeight");
		        Method mGetRawW = Display.class.getMethod("getRawWidth");
		        try {
		            realWidth = (Integer) mGetRawW.invoke(display);
		            realHeight = (Integer) mGetRawH.invoke(display);
		        } catch (IllegalArgumentException e) {
		            e.printStackTrace();
		        } catch (IllegalAccessException e) {
		            e.printStackTrace();
		        } catch (InvocationTargetException e) {
		            e.printStackTrace();
		        }
		    }
		} catch(Exception e){
	
		} 
		
		

		
		mAdViewPager = (SuperViewPager) findViewById(R.id.home_ad_pager);
		mAdContainer = findViewById(R.id.home_ad_container);
		mAdTitle = (TextView) findViewById(R.id.home_ad_title);
		mAdPage = (TextView) findViewById(R.id.home_ad_page);
		mIbBack = (ImageButton) findViewById(R.id.header_back_ibtn);
		mBtnUser = (ImageButton) findViewById(R.id.home_user_btn);
		mBtnMask=(ImageButton) findViewById(R.id.mask);
		mIvIcon=(ImageView) findViewById(R.id.user_icon);
		
		// The back button only appears while the menu editor is open; openMenuEditAnimation shows
		// it.
		mIbBack.setVisibility(View.GONE);
		// Back leaves the editor without saving: it hides the editor, restores the user area and
		// both containers, and calls refreshMenuEdit so the edit grids drop unsaved moves and show
		// the stored menu again.
		mIbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animationMenuOut = AnimationUtils.loadAnimation(MainActivityRe2.this, R.anim.fade_out);
				mLlMenuEdit.startAnimation(animationMenuOut);
				mLlMenuEdit.setVisibility(View.GONE);
				mBtnSave.setVisibility(View.GONE);
				mIbBack.setVisibility(View.GONE);
				if(UserDataCenter.getInstance().isUserLogin(MainActivityRe2.this)){
					ChangeUserArea(ICON);
				}else{
					ChangeUserArea(BUTTON);
				}
				topView.setVisibility(View.VISIBLE);
				bottomView.setVisibility(View.VISIBLE);
				//刷新菜单
				showProgressDialog();
				refreshMenuEdit();
				hideProgressDialog();
			}
		});
		
		
		mListView = (InnerListView) findViewById(R.id.home_main_list);
		mIbShequ = (ImageButton) findViewById(R.id.home_shequ);
		mIbHomeInSuzhou = (ImageButton) findViewById(R.id.home_insuzhou);
		mIbQuanzi = (ImageButton) findViewById(R.id.home_quanzi);
		mGvMenu = (NoScrollGridView) findViewById(R.id.grid_menu);
		mTvEditMenu = (TextView) findViewById(R.id.home_edit_menu);
		
	
		topView=(LinearLayout) findViewById(R.id.main_top);
		bottomView=(LinearLayout) findViewById(R.id.main_bottom);
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.main_scroll);
		// Pulling the page reloads everything with the progress dialog; loadDataComplete ends the
		// pull indicator once both thread lists are back.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadData(true);
			}
		});
		

		
		// Fills the shortcut grid from the stored menu list before any network data arrives.
		refreshMenu();
		mGvMenu.setOnItemClickListener(onMenuItemClickListener);

		
		/**
		 * 头条轮播初始化
		 */
		mRlContainer = (RelativeLayout) findViewById(R.id.home_topinfo_container);
		mTopNewsViewPager = (SuperViewPager) findViewById(R.id.home_topinfo_viewpager);
		mTopNewsTitle = (TextView) findViewById(R.id.home_topinfo_title);
		mTopNewsPage = (TextView) findViewById(R.id.home_topinfo_page);

		adapter = new HeadShowAdapter(this);
		adapter.setOnViewClickListener(onViewClickListener);
		// Gives the top-news carousel a 2:1 box at full screen width, e.g. a width of 1080 pixels
		// gives a height of 540; with no measured width the layout's own size stays.
		if(realWidth>0){
			int topNewsHeightPx = realWidth / 2;
			ViewGroup.LayoutParams rllp = mRlContainer.getLayoutParams();
			rllp.width = realWidth;
			rllp.height = topNewsHeightPx;
			mRlContainer.setLayoutParams(rllp);
		}
		mTopNewsViewPager.setAdapter(adapter);
		// Keeps the title and page counter under the carousel in step with the page being shown.
		mTopNewsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				initTopnewsTitleAndPage(topInfoList, arg0);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		mIbShequ.setOnClickListener(onClick);
		mIbHomeInSuzhou.setOnClickListener(onClick);
		mIbQuanzi.setOnClickListener(onClick);
		
		mTvEditMenu.setOnClickListener(onClick);
		
		homeAdaper = new LiveNewsReListAdapter(this);
		// The same 1000 appears as the prefix of the read ids saved when a row is tapped below.
		homeAdaper.setCategoryId(1000);
		homeAdaper.setOnForumClickListener(new LiveNewsReListAdapter.OnForumClickListener() {
			@Override
			public void onClick(View view, MenuItem item) {				
				onMenuClick(item);
			}
		});
		
		mListView.setAdapter(homeAdaper);
		// A tap first records "1000_" plus the thread id as read and redraws the list, then opens
		// the detail screen with the info object and the thread's detail URL from ServiceCenter.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				Info info = (Info) arg0.getItemAtPosition(arg2);
				if (info != null) {
					IsReadDataCenter.saveReadIds(MainActivityRe2.this, "1000_" + info.getThreadId());
					homeAdaper.notifyDataSetChanged();
					
					Intent intent = new Intent(MainActivityRe2.this, BodyActivityRe.class);
					intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_main_page");
					intent.putExtra("EXTRA_INFO", info);
					String url = ServiceCenter.getNewsDetailUrl(info.getThreadId());
					intent.putExtra("EXTRA_WEBVIEW_URL", url);
					startActivity(intent);
				}
			}
		});		
		mBtnUser.setOnClickListener(onClick);
		mBtnMask.setOnClickListener(onClick);	
	}

	//新闻菜单
	HomeMenuAdapter currentMenuAdapter;
	private NoScrollGridView mGvMenu;
	
	//编辑UI
	List<MenuItem> menuItemList;
	private DragGridView mGvMyMenu;
	private SimpleAdapter mGvMyMenuAdapter;
	private NoScrollGridView mGvOtherMenu;
	private SimpleAdapter mGvOtherMenuAdapter;
	private LinearLayout mLlMenuEdit;
	//保存菜单
	private Button mBtnSave;
	private void initEditView(){
		// 1. 编辑菜单初始化数据
		ArrayList<HashMap<String, Object>> myMenuList = new ArrayList<HashMap<String, Object>>();		
		// These two lists back the edit grids; the listeners below capture them, so they hold the
		// editor's working state until a save rebuilds the stored menu from them.
		ArrayList<HashMap<String, Object>> otherMenuList = new ArrayList<HashMap<String, Object>>();
		// Stored menu layout: index 0 is fixed and never shown in the editor, then subscribed
		// items, a type-999 separator, then unsubscribed items.
		menuItemList = MenuItem.getMenuItemList(this);
		// 2. 编辑菜单View初始化
		mGvMyMenu = (DragGridView) findViewById(R.id.main_gv_my_menu);
		mGvOtherMenu = (NoScrollGridView) findViewById(R.id.main_gv_other_menu);
		mBtnSave = (Button) findViewById(R.id.save_edit_menu);
		mLlMenuEdit = (LinearLayout) findViewById(R.id.menu_edit_container);
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Saving needs at least one subscribed item; with none, only a toast is shown and
				// nothing is stored.
				if(myMenuList.size()>=1){
					showProgressDialog();
					// Reloads the stored list so the names in the grids map back to current
					// MenuItem objects, including any hasNew flags set since the editor opened.
					menuItemList = MenuItem.getMenuItemList(MainActivityRe2.this);
					// The stored index 0 is kept first regardless of the grids, since the editor
					// never lists it.
					List<MenuItem> newMenuList = new ArrayList<MenuItem>();
					// 保留第一项
					newMenuList.add(menuItemList.get(0));
					Logger.d("leo", "save all size:"+newMenuList.size());
					// Each subscribed grid entry is matched to a stored item by name; the first
					// match wins, and a name with no stored match is dropped.
					List<MenuItem> menuList = new ArrayList<MenuItem>();
					
					// 添加订阅菜单项
					for (HashMap<String, Object> hashMap : myMenuList) {

						String itemText = (String) hashMap.get("item_text");
						// 寻找该项
						for (MenuItem item : menuItemList) {

							if (item.getName().equals(itemText)) {
								// 加入菜单
								menuList.add(item);
								break;
							}
						}
					}
					newMenuList.addAll(menuList);
					Logger.d("leo", "save 已订阅 size:"+menuList.size());
					// The separator is rebuilt on every save so the splitting loop below can tell
					// subscribed from unsubscribed items; e.g. grids [A, B] and [C] store [first,
					// A, B, separator, C].
					Logger.d("leo", "save all size:"+newMenuList.size());
					// 添加分隔菜单，type=999
					newMenuList.add(new MenuItem(-1, "未订阅", false, 999));
					
					// 添加未订阅菜单项
					List<MenuItem> menuList2 = new ArrayList<MenuItem>();
					// Unsubscribed names are matched the same way, except this inner loop has no
					// break, so every stored item carrying the name is added.
					for (HashMap<String, Object> hashMap : otherMenuList) {
						String itemText = (String) hashMap.get("item_text");
						// 寻找该项
						for (MenuItem item : menuItemList) {
							if (item.getName().equals(itemText)) {
								// 加入菜单
								menuList2.add(item);
							}
						}
					}
					newMenuList.addAll(menuList2);
					Logger.d("leo", "save 未订阅 size:"+menuList2.size());
					Logger.d("leo", "save all size:"+newMenuList.size());
					// 4. 保存菜单列表
					MenuItem.saveMenuItemList(MainActivityRe2.this, newMenuList);
					// After storing, the editor closes the same way as with back, and refreshMenu
					// rebuilds the shortcut grid from the new order.
					Animation animationMenuOut = AnimationUtils.loadAnimation(MainActivityRe2.this, R.anim.fade_out);
					mLlMenuEdit.startAnimation(animationMenuOut);
					mLlMenuEdit.setVisibility(View.GONE);
					mBtnSave.setVisibility(View.GONE);
					mIbBack.setVisibility(View.GONE);
					if(UserDataCenter.getInstance().isUserLogin(MainActivityRe2.this)){
						ChangeUserArea(ICON);
					}else{
						ChangeUserArea(BUTTON);
					}
					hideProgressDialog();
					topView.setVisibility(View.VISIBLE);
					bottomView.setVisibility(View.VISIBLE);
					// 5.刷新主菜单
					refreshMenu();
				}else{
					MyToast.show("您需要订阅至少一个项目。");
				}
			}
		});
		
		// 3. 初始化编辑菜单的数据
		boolean isSubscribe = true;
		// Starts at index 1 to skip the fixed first item; items before the type-999 separator go
		// to the subscribed grid and items after it to the other grid. Example: [F, A, B,
		// separator, C] gives myMenuList [A, B] and otherMenuList [C].
		for (int i = 1; i < menuItemList.size(); i++) {
			MenuItem item = menuItemList.get(i);
			if (item.getType() == 999) {
				// 其他类型菜单，算是分隔线
				isSubscribe = false;
				continue;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_text", item.getName());
			if (isSubscribe) {
				myMenuList.add(map);
			} else {
				otherMenuList.add(map);
			}
		}
		mGvMyMenuAdapter = new SimpleAdapter(this, myMenuList, R.layout.main_gv_my_menu_item, new String[] { "item_text" }, new int[] { R.id.main_gv_my_menu_tv_name });
		mGvMyMenu.setAdapter(mGvMyMenuAdapter);
		// Tapping a subscribed item appends it to the other grid and removes it here; arg2 indexes
		// myMenuList directly because that list backs this adapter.
		mGvMyMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
				otherMenuList.add(item);
				mGvOtherMenuAdapter.notifyDataSetChanged();

				myMenuList.remove(arg2);
				mGvMyMenuAdapter.notifyDataSetChanged();
			}
		});
		// Drag and drop moves the item at from to index to by swapping it one step at a time past
		// the items between. Example: [A, B, C, D] with from 0 and to 2 swaps (0,1) then (1,2),
		// giving [B, C, A, D]; the final set writes A at index 2 again.
		mGvMyMenu.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				HashMap<String, Object> temp = myMenuList.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(myMenuList, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(myMenuList, i, i - 1);
					}
				}
				myMenuList.set(to, temp);
				mGvMyMenuAdapter.notifyDataSetChanged();
			}
		});

		mGvOtherMenuAdapter = new SimpleAdapter(this, otherMenuList, R.layout.main_gv_my_menu_item, new String[] { "item_text" }, new int[] { R.id.main_gv_my_menu_tv_name });
		mGvOtherMenu.setAdapter(mGvOtherMenuAdapter);
		// Tapping an unsubscribed item appends it to the end of the subscribed grid and removes it
		// from this one.
		mGvOtherMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
				myMenuList.add(item);
				mGvMyMenuAdapter.notifyDataSetChanged();
				otherMenuList.remove(arg2);
				mGvOtherMenuAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	// 刷新菜单编辑项目
	private void refreshMenuEdit() {
		// 1. 编辑菜单初始化数据
		ArrayList<HashMap<String, Object>> myMenuList = new ArrayList<HashMap<String, Object>>();		
		ArrayList<HashMap<String, Object>> otherMenuList = new ArrayList<HashMap<String, Object>>();
		// Rebuilds the editor from the stored menu with fresh lists, adapters and listeners, so
		// moves made since the last save are discarded. The split loop and handlers below do the
		// same work as in initEditView but close over these new lists.
		final List<MenuItem> menuItemList = MenuItem.getMenuItemList(this);
		// This listener replaces the one set in initEditView; the menuItemList, mGvMyMenuAdapter
		// and mGvOtherMenuAdapter fields are left as they were, since this method uses locals of
		// the same names.
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(myMenuList.size()>=1){
					showProgressDialog();
					List<MenuItem> menuItemList = MenuItem.getMenuItemList(MainActivityRe2.this);
					List<MenuItem> newMenuList = new ArrayList<MenuItem>();
					// 保留第一项
					newMenuList.add(menuItemList.get(0));
					Logger.d("leo", "save all size:"+newMenuList.size());
					List<MenuItem> menuList = new ArrayList<MenuItem>();
					// 添加订阅菜单项
					for (HashMap<String, Object> hashMap : myMenuList) {
						String itemText = (String) hashMap.get("item_text");
						// 寻找该项
						for (MenuItem item : menuItemList) {
							if (item.getName().equals(itemText)) {
								// 加入菜单
								menuList.add(item);
								break;
							}
						}
					}
					newMenuList.addAll(menuList);
					Logger.d("leo", "save 已订阅 size:"+menuList.size());
					Logger.d("leo", "save all size:"+newMenuList.size());
					// 添加分隔菜单，type=999
					newMenuList.add(new MenuItem(-1, "未订阅", false, 999));
					Logger.d("leo", "save all size:"+newMenuList.size());
					// 添加未订阅菜单项
					List<MenuItem> menuList2 = new ArrayList<MenuItem>();
					for (HashMap<String, Object> hashMap : otherMenuList) {
						String itemText = (String) hashMap.get("item_text");
						// 寻找该项
						for (MenuItem item : menuItemList) {
							if (item.getName().equals(itemText)) {
								// 加入菜单
								menuList2.add(item);
							}
						}
					}
					newMenuList.addAll(menuList2);
					Logger.d("leo", "save 未订阅 size:"+menuList2.size());
					Logger.d("leo", "save all size:"+newMenuList.size());
					// 4. 保存菜单列表
					MenuItem.saveMenuItemList(MainActivityRe2.this, newMenuList);
					Animation animationMenuOut = AnimationUtils.loadAnimation(MainActivityRe2.this, R.anim.fade_out);
					mLlMenuEdit.startAnimation(animationMenuOut);
					mLlMenuEdit.setVisibility(View.GONE);
					mBtnSave.setVisibility(View.GONE);
					mIbBack.setVisibility(View.GONE);
					if(UserDataCenter.getInstance().isUserLogin(MainActivityRe2.this)){
						ChangeUserArea(ICON);
					}else{
						ChangeUserArea(BUTTON);
					}
					hideProgressDialog();
					topView.setVisibility(View.VISIBLE);
					bottomView.setVisibility(View.VISIBLE);
					// 5.刷新主菜单
					refreshMenu();
				}else{
					MyToast.show("您需要订阅至少一个项目。");
				}
			}
		});
		
		// 初始化编辑菜单的数据
		boolean isSubscribe = true;
		for (int i = 1; i < menuItemList.size(); i++) {
			MenuItem item = menuItemList.get(i);
			if (item.getType() == 999) {
				// 其他类型菜单，算是分隔线
				isSubscribe = false;
				continue;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_text", item.getName());
			if (isSubscribe) {
				myMenuList.add(map);
			} else {
				otherMenuList.add(map);
			}
		}
		// These local adapters shadow the fields; the drag and tap listeners below notify the
		// locals, which are the ones now attached to the grids.
		final SimpleAdapter mGvMyMenuAdapter = new SimpleAdapter(this, myMenuList, R.layout.main_gv_my_menu_item, new String[] { "item_text" }, new int[] { R.id.main_gv_my_menu_tv_name });
		mGvMyMenu.setAdapter(mGvMyMenuAdapter);
		final SimpleAdapter mGvOtherMenuAdapter = new SimpleAdapter(this, otherMenuList, R.layout.main_gv_my_menu_item, new String[] { "item_text" }, new int[] { R.id.main_gv_my_menu_tv_name });
		mGvOtherMenu.setAdapter(mGvOtherMenuAdapter);
		mGvMyMenu.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				HashMap<String, Object> temp = myMenuList.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(myMenuList, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(myMenuList, i, i - 1);
					}
				}
				myMenuList.set(to, temp);
				mGvMyMenuAdapter.notifyDataSetChanged();
			}
		});
		
		mGvMyMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
				otherMenuList.add(item);
				mGvOtherMenuAdapter.notifyDataSetChanged();
				myMenuList.remove(arg2);
				mGvMyMenuAdapter.notifyDataSetChanged();
			}
		});
		
		mGvOtherMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
				myMenuList.add(item);
				mGvMyMenuAdapter.notifyDataSetChanged();
				otherMenuList.remove(arg2);
				mGvOtherMenuAdapter.notifyDataSetChanged();
			}
		});
	}
	
	//打开编辑界面动画
	private void openMenuEditAnimation() {
		// Both containers animate out together, but only the top set has a listener. Its end hides
		// both containers and fades the editor in, and the end of that fade swaps the user area
		// for the save and back buttons.
		Animation animationTop = AnimationUtils.loadAnimation(this, R.anim.main_top_move);
		Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.main_bottom_move);
		
		AnimationSet animationSetTop = new AnimationSet(true);
		animationSetTop.addAnimation(animationTop);
		animationSetTop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				topView.setVisibility(View.GONE);
				bottomView.setVisibility(View.GONE);
				Animation animationMenuEdit = AnimationUtils.loadAnimation(MainActivityRe2.this, R.anim.fade_in);
				AnimationSet animationSetMenuEdit = new AnimationSet(true);
				animationSetMenuEdit.addAnimation(animationMenuEdit);
				animationSetMenuEdit.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The user area stays hidden while editing; the save and back handlers
						// bring it back in ICON or BUTTON mode depending on login.
						ChangeUserArea(NONE);
						mBtnSave.setVisibility(View.VISIBLE);
						mIbBack.setVisibility(View.VISIBLE);
					}
				});
				mLlMenuEdit.setVisibility(View.VISIBLE);
				mLlMenuEdit.startAnimation(animationSetMenuEdit);
				
			}
		});
		topView.startAnimation(animationSetTop);
		bottomView.startAnimation(animationBottom);
	}
	
	/**
	 * Builds a new HomeMenuAdapter from the stored list on every call, so order and badge changes
	 * saved just before show at once; GetHongbaoTask sets its flag on whichever adapter is current
	 * when it finishes.
	 */
	private void refreshMenu() {
		List<MenuItem> list = MenuItem.getMenuItemList(this);
		currentMenuAdapter = new HomeMenuAdapter(this, list);
		mGvMenu.setAdapter(currentMenuAdapter);
		currentMenuAdapter.notifyDataSetChanged();
	}
	

	private void loadData(boolean isShowProgress) {
		// Resetting the counter lets this load's two thread-list tasks close the dialog; the ad,
		// forum and Hongbao tasks do not report to loadDataComplete.
		taskCount = 0;
		if (isShowProgress) {
			showProgressDialog();
		}
		// The thread lists use the user id stored in preferences, empty by default, while the
		// forum and Hongbao tasks take the id from UserDataCenter.
		String userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");

		GetMainPageUpThreadList mGetMainPageUpThreadList = new GetMainPageUpThreadList(userId);
		mGetMainPageUpThreadList.execute();

		// The first page always passes "0" as lessThan.
		GetMainPageDownThreadList mGetMainPageDownThreadList = new GetMainPageDownThreadList(userId, "0");
		mGetMainPageDownThreadList.execute();

		GetMainPageAdList mGetHomeAdList = new GetMainPageAdList();
		mGetHomeAdList.execute();
		
		// 刷新随手拍和兴趣圈菜单项的红点
		GetForumPostsInfoTask p = new GetForumPostsInfoTask(UserDataCenter.getInstance().getUserId(this), 10001);
		// Forum ids 10001 and 30003 are the two whose latest thread id is compared in
		// GetForumPostsInfoTask to set a red dot on a menu item.
		p.execute();

		GetForumPostsInfoTask gposts = new GetForumPostsInfoTask(UserDataCenter.getInstance().getUserId(this), 30003);
		gposts.execute();

		GetHongbaoTask getHongbao = new GetHongbaoTask(UserDataCenter.getInstance().getUserId(this));
		getHongbao.execute();

    }

	/**
	 * Called from onPostExecute of both thread-list tasks on the UI thread, before their results
	 * are checked. Only the second call ends the pull indicator and hides the dialog: up done
	 * gives 1, down done gives 2 and closes.
	 */
	private void loadDataComplete() {
		taskCount++;
		if (taskCount == 2) {
			mScrollView.onRefreshComplete();
			hideProgressDialog();
		}
	}
	
	// 获取用户信息
	private void getUserInfo() {
		// A successful result is saved through UserDataCenter, a failure with a message is
		// toasted, and a null result is reported as a network failure.
		UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(YLResult<User> result) {
				if (result != null) {
					if (result.isRequestSuccess()) {
						UserDataCenter.getInstance().saveUserInfo(result);
					} else if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				} else {
					MyToast.show(R.string.network_failed);
				}
			}
		}, true, MainActivityRe2.this);
	}

	private void onMenuClick(final MenuItem item) {
		if (item != null) {
			Intent intent = null;
			// For a guest, checkLogin opens the login screen and returns false, so the tapped item
			// is not opened; after a successful login onActivityResult only reloads data.
			if (item.isLoginRequire()) {
				if (checkLogin()) {
					// Type 1 items need the user's subdistrict, so the user is fetched first and
					// the screen opens inside the callback rather than through the intent at the
					// end of this method.
					if (item.getType() == 1) { // 社区类型
						UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
							@Override
							public void onPreExecute() {
							}

							@Override
							public void onPostExecute(YLResult<User> result) {
								if (result != null) {
									if (result.isRequestSuccess()) {
										String subdistrictId = result.getObject().getSubdistrictID();
										Intent intent = null;
										// A subdistrict id of "0" sends the user to
										// ChooseSubdistrictActivity with a request code chosen by
										// item id, and onActivityResult opens the matching screen
										// when it returns RESULT_OK.
										if (!subdistrictId.equals("0")) {
											switch (item.getId()) {
											case 6:// 随手拍
												intent = new Intent(MainActivityRe2.this, CommunitySuishoupaiActivity.class);
												// Opening this item also clears its red dot in the
												// stored menu.
												clearRedPoint(item);
												break;
											case 13:// 志愿者
												intent = new Intent(MainActivityRe2.this, CommunityVolunteerActivity.class);
												break;
											case 12:// 议事厅
												intent = new Intent(MainActivityRe2.this, CommunityYishitingActivity.class);
												break;
											case 15:// 平安社区
												intent = new Intent(MainActivityRe2.this, CommunityPinganshequActivity.class);
												break;
											case 11:// 社区百科
												intent = new Intent(MainActivityRe2.this, CommunityShequbaikeActivity.class);
												break;
											case 14:// 故障报修
												intent = new Intent(MainActivityRe2.this, CommunityRepairActivity.class);
												break;
											}
											startActivity(intent);
										} else {
											Intent intent1 = new Intent(MainActivityRe2.this, ChooseSubdistrictActivity.class);
											intent1.putExtra("EXTRA_IS_FROM_MAIN", true);
											switch (item.getId()) {
											case 6:// 随手拍
												startActivityForResult(intent1, REQUEST_CODE_COMMUNITY_SUISHOUPAI);
												break;
											case 13:// 志愿者
												startActivityForResult(intent1, REQUEST_CODE_COMMUNITY_ZHIYUANZE);
												break;
											case 12:// 议事厅
												startActivityForResult(intent1, REQUEST_CODE_COMMUNITY_YISHITING);
												break;
											case 15:// 平安社区
												startActivityForResult(intent1, REQUEST_CODE_COMMUNITY_PINGANSHEQU);
												break;
											case 11:// 社区百科
												startActivityForResult(intent1, REQUEST_CODE_COMMUNITY_SHEQUBAIKE);
												break;
											case 14:// 故障报修
												startActivityForResult(intent1, REQUEST_CODE_COMMUNITY_GUZHANGBAOXIU);
												break;
											}
										}
									}

								} else {
									MyToast.show(R.string.network_failed);
								}

							}
						}, MainActivityRe2.this);

					} else if (item.getId() == 1) { // 鲜货
						// Reads the user cached in UserDataCenter; without a phone number the user
						// is sent to bind one instead of reaching the item's screen.
						User user = UserDataCenter.getInstance().getUserInfo().getObject();
						String phone = user.getPhone();
						if (StringKit.isEmpty(phone)) {
							// 添加手机
							intent = new Intent(this, UpdateOrBindingPhoneActivity.class);
						} else {
							intent = new Intent(this, FreshNoticeActivity.class);
						}
					} else if (item.getId() == 2) { // 家政
						intent = new Intent(this, HousekeepHomeActivity.class);
						User user = UserDataCenter.getInstance().getUserInfo().getObject();
						String phone = user.getPhone();
						// Here a missing phone only shows a toast and returns, so the intent
						// prepared above is never started.
						if (TextUtils.isEmpty(phone)) {// 未绑定手机
							MyToast.show(R.string.add_phone);
							return;
						}
					} else if (item.getId() == 4) {// 医疗
						User user = UserDataCenter.getInstance().getUserInfo().getObject();
						String phone = user.getPhone();
						if (StringKit.isEmpty(phone)) {
							// 添加手机
							intent = new Intent(this, UpdateOrBindingPhoneActivity.class);
						} else {
							intent = new Intent(this, MedicHomeActivity.class);
						}
					} else if (item.getId() == 19) {// 商城
						intent = new Intent(this, WebBrowserActivity.class);
						intent.putExtra("EXTRA_WEBVIEW_TITLE", getString(R.string.home_mall));
						intent.putExtra("EXTRA_WEBVIEW_URL", "http://portal.example:8787/web_app/productions");
					} 
				}
			} else {// 不需要登录的菜单
				// Items that need no login map straight from id to screen; ids 7, 8 and 9 open the
				// same activity on page 0, 1 or 2.
				switch (item.getId()) {
				case 3: // 新闻
					intent = new Intent(MainActivityRe2.this, WebBrowserActivity.class);
					intent.putExtra("EXTRA_WEBVIEW_TITLE", MainActivityRe2.this.getString(R.string.home_xinwen));
					intent.putExtra("EXTRA_WEBVIEW_URL", "http://m.subaonet.com/");
					break;
				case 7:
					intent = new Intent(MainActivityRe2.this, HomeInSuzhouActivity.class);
					intent.putExtra("EXTRA_HOME_IN_SUZHOU_PAGE", 0);
					break;
				case 8:
					intent = new Intent(MainActivityRe2.this, HomeInSuzhouActivity.class);
					intent.putExtra("EXTRA_HOME_IN_SUZHOU_PAGE", 1);
					break;
				case 9:
					intent = new Intent(MainActivityRe2.this, HomeInSuzhouActivity.class);
					intent.putExtra("EXTRA_HOME_IN_SUZHOU_PAGE", 2);
					break;
				case 5: // 商圈
					intent = new Intent(MainActivityRe2.this, MerchantsActivity.class);
					break;
				case 10: // 兴趣圈
					intent = new Intent(MainActivityRe2.this, InterestGroupActivity.class);
					clearRedPoint(item);
					break;
				case 16:
					intent = new Intent(MainActivityRe2.this, WebBrowserActivity.class);
					intent.putExtra("EXTRA_WEBVIEW_TITLE", MainActivityRe2.this.getString(R.string.home_anjia));
					intent.putExtra("EXTRA_WEBVIEW_URL", "http://new.zhiwujiaoyi.com/webApp/index.html");
					break;
				case 17:
					intent = new Intent(MainActivityRe2.this, TripActivity.class);
					break;
				case 18: // 投票
					intent = new Intent(MainActivityRe2.this, WebBrowserActivity.class);
					intent.putExtra("EXTRA_WEBVIEW_TITLE", MainActivityRe2.this.getString(R.string.home_vote));
					intent.putExtra("EXTRA_WEBVIEW_URL", "http://portal.example:8787/web_app/voteActivities");
					break;
				case 20:
					intent = new Intent(this, LiveActivity.class);
					break;
				}
			}
			// Stays null for type 1 items, after a failed login check and for ids not listed, so
			// nothing starts here in those cases.
			if (intent != null) {
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Returns true only for a logged-in user; otherwise it starts the login screen for a result
	 * under REQUEST_CODE_LOGIN and returns false.
	 */
	private boolean checkLogin() {
		boolean ret = false;
		if (UserDataCenter.getInstance().isUserLogin(this)) {
			ret = true;
		} else {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
		return ret;
	}
	
	/**
	 * Acts only when the tapped item still carries hasNew: it reloads the stored list, clears the
	 * flag on the item with the same id, saves the list and rebuilds the grid.
	 */
	private void clearRedPoint(MenuItem redPointMenuItem) {
		if (redPointMenuItem != null) {
			if (redPointMenuItem.isHasNew()) {
				List<MenuItem> list = MenuItem.getMenuItemList(this);
				for (MenuItem item : list) {
					if (item.getId() == redPointMenuItem.getId()) {
						item.setHasNew(false);
						// 保存
						MenuItem.saveMenuItemList(this, list);
						// 刷新
						refreshMenu();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Shared click handler for the header buttons, the three key-menu buttons and the edit link,
	 * chosen by view id; cases that open a screen directly leave it in intent for the call at the
	 * end.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.home_user_btn:
				if (checkLogin()) {
					intent = new Intent(MainActivityRe2.this, UserCenterAcitivity.class);
				}
				break;
				
			// The mask over the avatar behaves like the user button, so a logged-in user reaches
			// the user center from either.
			case R.id.mask:
				if (checkLogin()) {
					intent = new Intent(MainActivityRe2.this, UserCenterAcitivity.class);
				}
				break;
			case R.id.home_edit_menu:
				openMenuEditAnimation();

				break;
			case R.id.home_shequ:// 社区
				// Same subdistrict check as the community menu items, with
				// REQUEST_CODE_COMMUNITY_HOME leading back to CommunityHomeActivity once a
				// subdistrict is chosen.
				if (checkLogin()) {
					UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
						@Override
						public void onPreExecute() {
						}

						@Override
						public void onPostExecute(YLResult<User> result) {
							if (result != null) {
								if (result.isRequestSuccess()) {
									String subdistrictId = result.getObject().getSubdistrictID();
									if(subdistrictId.equals("0")){
										Intent intent1 = new Intent(MainActivityRe2.this, ChooseSubdistrictActivity.class);
										intent1.putExtra("EXTRA_IS_FROM_MAIN", true);
										startActivityForResult(intent1, REQUEST_CODE_COMMUNITY_HOME);
									}else{
										Intent intent = new Intent(MainActivityRe2.this, CommunityHomeActivity.class);
										startActivity(intent);
									}
								}

							} else {
								MyToast.show(R.string.network_failed);
							}
						}
					}, MainActivityRe2.this);
				}
				break;
			case R.id.home_insuzhou:// 住到苏州
				intent = new Intent(MainActivityRe2.this, HomeInSuzhouActivity.class);
				break;
			case R.id.home_quanzi:// 圈子
				intent = new Intent(MainActivityRe2.this, GroupActivity.class);
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		};
	};


	/**
	 * Opens the top-news item on the carousel's current page; any exception, such as a null list
	 * or an index past the end, is logged and the tap ignored.
	 */
	HeadShowAdapter.OnViewClickListener onViewClickListener = new HeadShowAdapter.OnViewClickListener() {
		@Override
		public void onClick(View v) {
			try {
				int currentItem = mTopNewsViewPager.getCurrentItem();
				Info info = topInfoList.get(currentItem);
				if (info != null) {
					Intent intent = new Intent(MainActivityRe2.this, BodyActivityRe.class);
					intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_main_page");
					intent.putExtra("EXTRA_INFO", info);
					String url = ServiceCenter.getNewsDetailUrl(info.getThreadId());
					intent.putExtra("EXTRA_WEBVIEW_URL", url);
					startActivity(intent);
				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	};
	

	/**
	 * 首页 APP 菜单点击监听
	 */
	AdapterView.OnItemClickListener onMenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The cast relies on the grid adapter's items being MenuItem objects; every shortcut
			// tap goes through onMenuClick.
			MenuItem item = (MenuItem) arg0.getItemAtPosition(arg2);
			onMenuClick(item);
		}
	};

	/**
	 * Ignores a null list and positions past its end. The counter text is formatted with the
	 * 1-based page and the list size and parsed as HTML; e.g. position 2 of 5 items passes 3 and
	 * 5.
	 */
	private void initTopnewsTitleAndPage(List<Info> result, int position) {
		try {
			if (result != null && result.size() > position) {
				Info item = result.get(position);
				mTopNewsTitle.setText(item.getTitle());
				mTopNewsPage.setText(Html.fromHtml(getString(R.string.page_indicator, position + 1, result.size())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广告标题处理
	 * 
	 * @param result
	 * @param position
	 */
	private void initAdTitleAndPage(List<Ad> result, int position) {
		try {
			// Same bounds rule and 1-based counter as initTopnewsTitleAndPage, applied to the ad
			// list.
			if (result != null && result.size() > position) {
				Ad item = result.get(position);
				mAdTitle.setText(item.getTitle());
				mAdPage.setText(Html.fromHtml(getString(R.string.page_indicator, position + 1, result.size())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按照图片比例，调整轮播图高度
	 */
	private void initAdSize() {
		// Height follows the 710 by 234 ad image ratio at full screen width with integer division;
		// e.g. a width of 1080 gives 1080 * 234 / 710 = 355 pixels.
		int width = getResources().getDisplayMetrics().widthPixels;
		int adImageRawWidth = 710;
		int adImageRawHeight = 234;
		ViewGroup.LayoutParams params = mAdViewPager.getLayoutParams();
		params.height = width * adImageRawHeight / adImageRawWidth;
		mAdViewPager.setLayoutParams(params);
	}
	
	
	/**
	 * 获取首页广告
	 */
	class GetMainPageAdList extends AsyncTask < Void, Void, List < Ad >> {
		@Override
		protected List< Ad > doInBackground(Void... params) {
			// Any exception yields null, which hides the ad container in onPostExecute.
			List< Ad > ret = null;
			try {
				ret = ServiceCenter.getHomeAds();
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(List< Ad > result) {
			super.onPostExecute(result);
			// Each successful load sets a new adapter, and the previous page listener is removed
			// before a new one is added, so repeated refreshes do not stack listeners.
			if (result != null && result.size() != 0) {
				// 初始化广告size
				initAdSize();
				mAdAdapter = new AdvertisementPagerAdapter(getSupportFragmentManager());
				mAdViewPager.setAdapter(mAdAdapter);
				mAdAdapter.setAdList(result);
				mAdAdapter.notifyDataSetChanged();
				if (mAdPageListener != null) {
					mAdViewPager.removeOnPageChangeListener(mAdPageListener);
				}
				mAdPageListener = new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Reads the list back from the adapter, so the listener follows whatever
						// list the adapter currently holds.
						initAdTitleAndPage(mAdAdapter.getAdList(), position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				};
				mAdViewPager.addOnPageChangeListener(mAdPageListener);
				// Fills the title and counter for the first ad right away, since selecting a page
				// is what updates them afterwards.
				initAdTitleAndPage(result, 0);
				mAdContainer.setVisibility(View.VISIBLE);
			} else {
				mAdContainer.setVisibility(View.GONE);
			}

		}
	}

	
	/*** 获取首页网络数据 ***/
	class GetMainPageUpThreadList extends AsyncTask< Void, Void, YLResult< List< Info >>> {
		String userId;

		public GetMainPageUpThreadList(String userId) {
			this.userId = userId;
		}

		@Override
		protected YLResult< List< Info >> doInBackground(Void... params) {
			// Only XmlParseException is caught here; in that case null reaches onPostExecute and
			// is shown as a network failure.
			YLResult< List< Info >> ret = null;
			try {
				ret = ServiceCenter.getMainPageUpThreadList(userId);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(YLResult< List< Info >>result) {
			super.onPostExecute(result);
			// Counted before the result is checked, so a failed or empty load still ends the
			// spinner and dialog.
			loadDataComplete();
			if (result != null) {
				if (result.isRequestSuccess()) {
					
					topInfoList = result.getObject();
					// A missing or empty list hides the top-news carousel instead of showing an
					// empty one.
					if(topInfoList!=null&&topInfoList.size()>0){
						mRlContainer.setVisibility(View.VISIBLE);
						adapter.setArticleList(topInfoList);
						adapter.notifyDataSetChanged();
						// The first item's title and counter are set directly, as a fresh list
						// starts on page 0.
						initTopnewsTitleAndPage(topInfoList, 0);
					}else{
						mRlContainer.setVisibility(View.GONE);
					}
				} else if (StringKit.isNotEmpty(result.getResultMessage())) {
					MyToast.show(result.getResultMessage());
				}
			} else {
				mRlContainer.setVisibility(View.GONE);
				MyToast.show(R.string.network_failed);
			}
		}
	}

	/*** 获取首页列表数据 ***/
	class GetMainPageDownThreadList extends AsyncTask< Void, Void, YLResult< List< Info >>> {
		String userId;
		String lessThan;

		public GetMainPageDownThreadList(String userId, String lessThan) {
			this.userId = userId;
			this.lessThan = lessThan;
		}

		@Override
		protected YLResult< List< Info >> doInBackground(Void... params) {
			YLResult< List< Info >> ret = null;
			try {
				ret = ServiceCenter.getMainPageDownThreadList(userId, lessThan);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(), e);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(YLResult< List< Info >>result) {
			super.onPostExecute(result);
			loadDataComplete();
			if (result != null) {
				if (result.isRequestSuccess()) {
					// Replaces the list's whole content with this first page, which was requested
					// with lessThan "0".
					bottomInfoList = result.getObject();
					homeAdaper.setArticleList(bottomInfoList);
					homeAdaper.notifyDataSetChanged();
				} else if (StringKit.isNotEmpty(result.getResultMessage())) {
					MyToast.show(result.getResultMessage());
				}
			} else {
				MyToast.show(R.string.network_failed);
			}
		}
	}

	/** 检查论坛是否有新信息 */
	class GetForumPostsInfoTask extends AsyncTask< Void, Void, YLRoRResult > {
		private String userId;
		/**
		 * forumId chooses both the request and, in onPostExecute, which preference key and menu
		 * name are checked.
		 */
		private int forumId;

		public GetForumPostsInfoTask(String userId, int forumId) {
			this.userId = userId;
			this.forumId = forumId;
		}

		@Override
		protected YLRoRResult doInBackground(Void... params) {
			YLRoRResult ret = null;
			try {
				ret = ServiceCenter.getPostsInfo(userId, forumId);
			} catch (Exception e) {
				Logger.d("leo", "error:" + e);
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(YLRoRResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// The result data is cast to an Integer and compared with the thread id stored for
				// this forum.
				int latestId = (Integer) result.getData();
				Logger.d("leo", "latestId:" + latestId);
				// A dot is set when the latest id is greater than the value stored under the
				// forum's preference key, "0" by default; e.g. latest 120 against stored 118 marks
				// the item with the matching name, saves the list and rebuilds the grid, while
				// equal values change nothing.
				switch (forumId) {
				case 30003:
					String xqqMaxThreadId = PreferenceKit.getString(MainActivityRe2.this, "xqq_max_thread_id", "0");
					if (latestId > Integer.valueOf(xqqMaxThreadId)) {
						List<MenuItem> list = MenuItem.getMenuItemList(MainActivityRe2.this);
						for (MenuItem menuItem : list) {
							if ("兴趣圈".equals(menuItem.getName())) {
								menuItem.setHasNew(true);
								// 保存
								MenuItem.saveMenuItemList(MainActivityRe2.this, list);
								// 刷新
								refreshMenu();
								break;
							}
						}
					}
					break;
				case 10001:
					String ssMaxThreadId = PreferenceKit.getString(MainActivityRe2.this, "ssp_max_thread_id", "0");
					Logger.d("leo", "cacheId:" + ssMaxThreadId);
					if (latestId > Integer.valueOf(ssMaxThreadId)) {
						List<MenuItem> list = MenuItem.getMenuItemList(MainActivityRe2.this);
						for (MenuItem menuItem : list) {
							if ("随手拍".equals(menuItem.getName())) {
								menuItem.setHasNew(true);
								// 保存
								MenuItem.saveMenuItemList(MainActivityRe2.this, list);
								// 刷新
								refreshMenu();
								break;
							}
						}
					}
					break;
				}
			}
		}
	}
	
	/**
	 * 查询红包
	 */
	class GetHongbaoTask extends AsyncTask<Void, Void, YLRoRResult> {
		String userId;

		public GetHongbaoTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected YLRoRResult doInBackground(Void... params) {
			YLRoRResult ret = null;
			try {
				// Without a user id no request is made; a result with code 1 is built locally
				// instead.
				if(TextUtils.isEmpty(userId)){
					ret = new YLRoRResult<Object>();
					ret.setCode(1);
				}else{
					ret = ServiceCenter.hasDiscount(userId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(YLRoRResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only an OK result turns the flag on for the current menu adapter; nothing here
				// turns it off.
				if (result.isResultOk()) {
					if(currentMenuAdapter!=null){
						currentMenuAdapter.setShowHongbao(true);
						currentMenuAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK continues: a login reloads data without the dialog, and each community
		// code opens its screen after the subdistrict screen returns OK.
		Intent intent = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_LOGIN) {
				loadData(false);
			} else if (requestCode == REQUEST_CODE_COMMUNITY_HOME) {
				intent = new Intent(this, CommunityHomeActivity.class);
			} else if (requestCode == REQUEST_CODE_COMMUNITY_SUISHOUPAI) {
				intent = new Intent(this, CommunitySuishoupaiActivity.class);
			} else if (requestCode == REQUEST_CODE_COMMUNITY_YISHITING) {
				intent = new Intent(this, CommunityYishitingActivity.class);
			} else if (requestCode == REQUEST_CODE_COMMUNITY_GUZHANGBAOXIU) {
				intent = new Intent(this, CommunityRepairActivity.class);
			} else if (requestCode == REQUEST_CODE_COMMUNITY_SHEQUBAIKE) {
				intent = new Intent(this, CommunityShequbaikeActivity.class);
			} else if (requestCode == REQUEST_CODE_COMMUNITY_ZHIYUANZE) {
				intent = new Intent(this, CommunityVolunteerActivity.class);
			} else if (requestCode == REQUEST_CODE_COMMUNITY_PINGANSHEQU) {
				intent = new Intent(this, CommunityPinganshequActivity.class);
			}
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	private void ChangeUserArea(int Area){
		// Values other than the three modes leave visibility unchanged.
		switch(Area){
		case ICON:
			mBtnUser.setVisibility(View.GONE);
			mBtnMask.setVisibility(View.VISIBLE);
			mIvIcon.setVisibility(View.VISIBLE);
			break;
		case BUTTON:
			mBtnUser.setVisibility(View.VISIBLE);
			mBtnMask.setVisibility(View.GONE);
			mIvIcon.setVisibility(View.GONE);
			break;
		case NONE:
			mBtnUser.setVisibility(View.GONE);
			mBtnMask.setVisibility(View.GONE);
			mIvIcon.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * flag goes to UserDataCenter.get and also decides whether the fetched user is saved; onResume
	 * passes true only when the network is available.
	 */
	private void refreshUser(boolean flag) {
		final boolean finalFlag = flag;
		UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
			public void onPreExecute() {
			}

			public void onPostExecute(YLResult<User> result) {
				// The dialog is hidden for every result, including null.
				hideProgressDialog();
				if (result != null) {
					if (result.isRequestSuccess()) {
						if (finalFlag) {
							UserDataCenter.getInstance().saveUserInfo(result);
						}
						// Only a non-empty photo path updates the avatar; a failed load falls back
						// to the head icon set in options.
						if (StringKit.isNotEmpty(result.getObject().getPhoto())) {
							String photo = result.getObject().getPhoto();
							// The photo is loaded through YLPrivateEncode.
							String tempPhoto = YLPrivateEncode.encode(photo);
							ImageLoader.getInstance().displayImage(tempPhoto, mIvIcon, MainActivityRe2.this.options);
						}
					} else if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}
				}
			}
		}, flag, this);
	}

}

/*
 * Shows the signed-in user's profile settings and lets the user change the head picture, nickname,
 * street, phone, address and password. loadData fetches the user through UserDataCenter and fills
 * the rows, choosing black text for set values and an orange prompt for empty ones. A new head
 * picture comes from the camera or gallery, goes through the system crop screen and is uploaded,
 * or it comes from a Wechat or SinaWeibo account icon and is uploaded without cropping. Both
 * routes share mPhotoPath and end in SendPictures, which uploads the file, saves the new photo
 * name and reloads the profile.
 */
package com.mirito.jzsz.ui.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixnelio.framework.Config;
import com.ixnelio.framework.cache.ImageCache;
import com.ixnelio.framework.kit.ImageKit;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class UserSettingActivity extends BackActivity {
	public final static String TAG = "UserSettingActivity";
	/**
	 * Request codes tell the results apart in onActivityResult; REQUEST_CODE_EDIT_TEXT_INFO is
	 * shared by the nickname, street, phone and address screens, so an OK result from any of them
	 * forces a reload.
	 */
	private int REQUEST_CODE_LOCAL = 100;
	private int REQUEST_CODE_CAMERA = 101;
	private int REQUEST_CROP = 103;
	private int REQUEST_CODE_LOCAL_KITKAT = 104;
	private int REQUEST_CODE_EDIT_TEXT_INFO = 108;
	//修改上传到服务器的图像大小
	private int HEAD_WIDTH = 128;
	/**
	 * Both sizes go to the crop screen as outputX and outputY, which asks it for a square picture
	 * of 128 by 128.
	 */
	private int HEAD_HEIGHT = 128;
	/**
	 * Working image path whose meaning moves with the flow: the camera output file, then the
	 * picked gallery file, then the crop output file, and an empty string after a successful
	 * upload.
	 */
	private String mPhotoPath = null;
	/**
	 * Only checked for null before an upload starts; the upload itself reads the file at
	 * mPhotoPath.
	 */
	private Bitmap bitmap = null;
	private LinearLayout mLlChangeHead;
	private ImageView mIvIcon;
	private LinearLayout mLlChangeNickname;
	private LinearLayout mLlChangeStreet;
	private LinearLayout mLlChangePhone;
	private LinearLayout mLlChangeAddress;
	private TextView mTvChangePassword;
	private LinearLayout mLlUnableChangePsd;
	private TextView mTvNickname;
	private TextView mTvPhone;
	private TextView mTvStreet;
	private TextView mTvAddress;
	private User user;
	private TextView mTvAccount;
	private LinearLayout mLlAccount;
	private TextView mTvAccountType;
	private ImageView mIvAccountLine;
	/**
	 * Read from preferences with an empty default; it is only sent by SendPictures, which starts
	 * after later user actions.
	 */
	private String userId;
	DisplayImageOptions options;
	
	/**
	 * Created by createHandler in onCreate, so its messages run on the UI thread; it carries the
	 * Wechat and SinaWeibo results as what codes -1, 0 and 1.
	 */
	private Handler handler;
	/**
	 * Icon URL written by a platform onComplete callback just before message 1 is sent.
	 */
	private String mThirdHeadImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		setTitle(R.string.setting_title);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		createHandler();
		
		// The same placeholder shows while loading, for an empty URI and on failure; RGB_565 uses
		// 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_head_icon) // resource or drawable
		.showImageForEmptyUri(R.drawable.user_head_icon) // resource or drawable
		.showImageOnFail(R.drawable.user_head_icon) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Views must be found before listeners are set and before loadData's callbacks write into
		// them.
		initView();
		setListener();
		loadData(false);
		userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
	}

	private void initView() {
		mIvAccountLine = (ImageView) findViewById(R.id.account_below_line);
		mLlAccount = (LinearLayout) findViewById(R.id.ly_account);
		mLlChangeHead = (LinearLayout) findViewById(R.id.setting_head);
		mIvIcon = (ImageView) findViewById(R.id.user_icon);
		mLlChangeNickname = (LinearLayout) findViewById(R.id.setting_nicheng);
		mLlChangeStreet = (LinearLayout) findViewById(R.id.setting_street);
		mLlChangePhone = (LinearLayout) findViewById(R.id.setting_phone);
		mLlChangeAddress = (LinearLayout) findViewById(R.id.setting_address);
		mTvChangePassword = (TextView) findViewById(R.id.setting_mima);
		mLlUnableChangePsd = (LinearLayout) findViewById(R.id.unable_to_edit_password);
		mTvNickname = (TextView) findViewById(R.id.setting_nicheng_textview);
		mTvPhone = (TextView) findViewById(R.id.setting_shoujihaomao_textview);
		mTvStreet = (TextView) findViewById(R.id.setting_street_textview);
		mTvAddress = (TextView) findViewById(R.id.setting_address_textview);
		mTvAccount = (TextView) findViewById(R.id.setting_account);
		mTvAccountType = (TextView) findViewById(R.id.setting_account_type);
	}

	/**
	 * forceUpdate is passed on to UserDataCenter: false for the first show from onCreate, true
	 * after an edit screen returns OK or an upload succeeds.
	 */
	private void loadData(boolean forceUpdate) {
		UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
			@Override
			public void onPreExecute() {
				showProgressDialog();
			}

			@Override
			public void onPostExecute(YLResult<User> result) {
				hideProgressDialog();
				if (result != null) {
					if (result.isRequestSuccess()) {
						// The fresh result is saved before the fields are read, so other screens
						// that read UserDataCenter see the same data.
						UserDataCenter.getInstance().saveUserInfo(result);
						user = result.getObject();
						if (user != null) {
							// The stored photo value is turned into a URL by YLPrivateEncode; when
							// it is empty the icon keeps whatever image the layout gives it.
							if (StringKit.isNotEmpty(result.getObject().getPhoto())) {
								String url = YLPrivateEncode.encode(result.getObject().getPhoto());
								ImageLoader.getInstance().displayImage(url, mIvIcon, options);
							}
							// Each of the four text rows follows one rule: a non-empty value in
							// black, otherwise the improve prompt in orange.
							if (StringKit.isNotEmpty(user.getNickname())) {
								mTvNickname.setText(user.getNickname());
								mTvNickname.setTextColor(getResources().getColor(android.R.color.black));
							} else {
								mTvNickname.setText(R.string.improve);
								mTvNickname.setTextColor(getResources().getColor(R.color.text_orange));
							}

							if (StringKit.isNotEmpty(user.getPhone())) {
								mTvPhone.setText(user.getPhone());
								mTvPhone.setTextColor(getResources().getColor(android.R.color.black));
							} else {
								mTvPhone.setText(R.string.improve);
								mTvPhone.setTextColor(getResources().getColor(R.color.text_orange));
							}

							if (StringKit.isNotEmpty(user.getSubdistrictName())) {
								mTvStreet.setText(user.getSubdistrictName());
								mTvStreet.setTextColor(getResources().getColor(android.R.color.black));
							} else {
								mTvStreet.setText(R.string.improve);
								mTvStreet.setTextColor(getResources().getColor(R.color.text_orange));
							}

							if (StringKit.isNotEmpty(user.getAddress())) {
								mTvAddress.setText(user.getAddress());
								mTvAddress.setTextColor(getResources().getColor(android.R.color.black));
							} else {
								mTvAddress.setText(R.string.improve);
								mTvAddress.setTextColor(getResources().getColor(R.color.text_orange));
							}
							mTvAccount.setText(user.getUsername());
							
							// Any known source first hides the password row and shows the
							// cannot-change label; only "0" switches these back and shows the
							// account row. A value outside 0 to 3 keeps that first state, and an
							// empty source leaves every visibility as it was.
							if (StringKit.isNotEmpty(user.getLoginSource())) {
								mLlUnableChangePsd.setVisibility(View.VISIBLE);
								mTvChangePassword.setVisibility(View.GONE);
								if (user.getLoginSource().equals("0")) {
									mTvAccountType.setText("手机用户");
									mLlUnableChangePsd.setVisibility(View.GONE);
									mTvChangePassword.setVisibility(View.VISIBLE);
									mLlAccount.setVisibility(View.VISIBLE);
									mIvAccountLine.setVisibility(View.VISIBLE);
								}else if (user.getLoginSource().equals("1")) {
									mTvAccountType.setText("微信用户");
									mLlAccount.setVisibility(View.GONE);
									mIvAccountLine.setVisibility(View.GONE);
								} else if(user.getLoginSource().equals("2")){
									mTvAccountType.setText("新浪微博用户");
									mLlAccount.setVisibility(View.GONE);
									mIvAccountLine.setVisibility(View.GONE);
								} else if (user.getLoginSource().equals("3")) {
									mTvAccountType.setText("腾讯用户");
									mLlAccount.setVisibility(View.GONE);
									mIvAccountLine.setVisibility(View.GONE);
								}
							}
						}

					} else if (StringKit.isNotEmpty(result.getResultMessage())) {
						MyToast.show(result.getResultMessage());
					}

				} else {
					// A null result is treated as a network failure.
					MyToast.show(R.string.network_failed);
				}
			}
		}, forceUpdate, this);
	}

	private void setListener() {
		mLlChangeHead.setOnClickListener(myClickListener);
		mLlChangeNickname.setOnClickListener(myClickListener);
		mLlChangeStreet.setOnClickListener(myClickListener);
		mLlChangePhone.setOnClickListener(myClickListener);
		mLlChangeAddress.setOnClickListener(myClickListener);
		mTvChangePassword.setOnClickListener(myClickListener);
	}

	/**
	 * Only the password case sets intent and is started at the end; the other cases start their
	 * screens for a result straight away.
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent = null;
			switch (id) {

			case R.id.setting_head:

				// Positions 0 to 3 of the dialog_upload_pic_items array must stay in the order
				// Wechat, Weibo, camera, gallery for the switch below.
				final CharSequence[] items = getResources().getStringArray(R.array.dialog_upload_pic_items);
				new AlertDialog.Builder(UserSettingActivity.this)
						.setTitle(R.string.title_photo)
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									// 微信
									getWechatImg();
									break;
								case 1:
									// 微博		
									getSinaImg();
									break;
								case 2:
									// 相机
									selectPictureFromCamera();
									break;
								case 3:
									// 本地图库
									selectPictureFromLocal();
									break;
								}
							}
						}).setNegativeButton(android.R.string.cancel, null).show();

				break;
			case R.id.setting_nicheng:
				// Nickname, phone and address need a loaded user to pass the current value, so
				// they do nothing until loadData succeeds; the street row does not need it.
				if (user != null) {
					Intent nicknameIntent = new Intent(UserSettingActivity.this, UserEditTextInfoActivity.class);
					// The same editor screen serves two fields: type 0 is the nickname and type 1
					// is the address.
					nicknameIntent.putExtra("EXTRA_USER_EDIT_TYPE", 0);
					nicknameIntent.putExtra("EXTRA_USER_EDIT_CONTENT", user.getNickname());
					startActivityForResult(nicknameIntent, REQUEST_CODE_EDIT_TEXT_INFO);
				}
				break;
			case R.id.setting_street:

				Intent streetIntent = new Intent(UserSettingActivity.this, ChooseSubdistrictActivity.class);
				startActivityForResult(streetIntent, REQUEST_CODE_EDIT_TEXT_INFO);
				break;

			case R.id.setting_phone:
				if (user != null) {
					Intent phoneIntent = null;
					// With no phone the user goes straight to binding; with one, the old number
					// must be checked first, so it is passed along.
					if (StringKit.isEmpty(user.getPhone())) {
						phoneIntent = new Intent(UserSettingActivity.this, UpdateOrBindingPhoneActivity.class);
					} else {
						phoneIntent = new Intent(UserSettingActivity.this, CheckOldPhoneActivity.class);
						phoneIntent.putExtra("phoneNumber", user.getPhone());
					}
					startActivityForResult(phoneIntent, REQUEST_CODE_EDIT_TEXT_INFO);
				}

				break;
			case R.id.setting_address:
				if (user != null) {
					Intent addressIntent = new Intent(UserSettingActivity.this, UserEditTextInfoActivity.class);
					addressIntent.putExtra("EXTRA_USER_EDIT_TYPE", 1);
					addressIntent.putExtra("EXTRA_USER_EDIT_CONTENT", user.getAddress());
					startActivityForResult(addressIntent, REQUEST_CODE_EDIT_TEXT_INFO);
				}
				break;
			// Password changes return no result, so the profile is not reloaded afterwards.
			case R.id.setting_mima:
				intent = new Intent(UserSettingActivity.this, UserChangePasswordActivity.class);
				break;
			default:
				break;
			}
			if (null != intent) {
				startActivity(intent);
			}

		}
	};
	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Drives the picture flow: a camera or gallery result starts the crop, and only a returned
		// crop sets isCrop so the upload runs.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			boolean isCrop = false;
			if (requestCode == REQUEST_CODE_CAMERA) {
				// mPhotoPath is empty if the activity was recreated while the camera was open; the
				// path saved by selectPictureFromCamera is used instead, then cleared so it is
				// used only once.
				if (StringKit.isEmpty(mPhotoPath)) {
					mPhotoPath = PreferenceKit.getString(UserSettingActivity.this, "head_img_path", null);
				}
				if (StringKit.isNotEmpty(mPhotoPath)) {
					PreferenceKit.putString(UserSettingActivity.this, "head_img_path", null);
					isCrop = false;
					dispatchCropImage();
				}
			} else if (requestCode == REQUEST_CODE_LOCAL) {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						// Path used before KitKat; any failure, such as a missing DATA column or a
						// null path, is logged and no crop starts.
						Cursor actualimagecursor = managedQuery(uri, proj, null,
								null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String img_path = actualimagecursor
								.getString(actual_image_column_index);
						
						Logger.d(TAG, "File Path:" + img_path);

						File f = new File(img_path);
						mPhotoPath = f.getAbsolutePath();
						isCrop = false;
						dispatchCropImage();
					} catch (Exception e) {
						Logger.e(TAG, e.getMessage(), e);
					}
				}
			} else if (requestCode == REQUEST_CODE_LOCAL_KITKAT) {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						// A document id such as "image:42" splits into "image" and "42", and 42 is
						// then looked up as the MediaStore _ID.
						String wholeID = DocumentsContract.getDocumentId(uri);
						String id = wholeID.split(":")[1]; // Split at colon, use
															// second item in
															// the array

						String[] column = { MediaStore.Images.Media.DATA };
						String sel = MediaStore.Images.Media._ID + "=?"; // where
																			// id
																			// is
																			// equal
																			// to
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								column, sel, new String[] { id }, null);

						int columnIndex = cursor.getColumnIndex(column[0]);

						// Reset first so that an id with no matching row leaves the path null and
						// dispatchCropImage does nothing.
						mPhotoPath = null;
						if (cursor.moveToFirst()) {
							mPhotoPath = cursor.getString(columnIndex);
						}
						cursor.close();
						isCrop = false;
						dispatchCropImage();
					} catch (Exception e) {
						Logger.e(TAG, e.getMessage(), e);
					}
				}
			} else if (requestCode == REQUEST_CROP) {
				// Here mPhotoPath already points at head_upload.jpg, set by dispatchCropImage
				// before the crop started.
				isCrop = true;
			}else if(requestCode == REQUEST_CODE_EDIT_TEXT_INFO){
				loadData(true);
			}
			
			// deletePhoto removes only the camera file head_photo.jpg; the cropped file at
			// mPhotoPath stays and is the one uploaded.
			if (mPhotoPath != null && isCrop) {
				deletePhoto();
				bitmap = ImageKit.compressBitmap(mPhotoPath);
				//上传头像
				if (bitmap != null) {
					new SendPictures(mPhotoPath).execute();
				}
			}
		} else {
			// Any non-OK result, such as a cancel, also removes the camera file; mPhotoPath is
			// left as it was.
			deletePhoto();
		}
	}

	/**
	 * 本地相册获取
	 * 
	 */
	private void selectPictureFromLocal() {
		// Makes sure the cache folder exists before a picked file is later cropped into it.
		File file = new File(Config.getCacheRootFolder());
		if (!file.exists()) {
			file.mkdirs();
		}

		// The two intents return different URI kinds, so each gets its own request code and lookup
		// in onActivityResult.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_CODE_LOCAL);
		} else {

			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_LOCAL_KITKAT);
		}
	}

	/**
	 * 照相获取
	 * 
	 */
	private void selectPictureFromCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(Config.getCacheRootFolder());
			if (!file.exists()) {
				file.mkdirs();
			}

			
			// The path is also kept in preferences so onActivityResult can still find it if the
			// activity is recreated while the camera runs.
			File f = getPhotoFile();
			mPhotoPath = f.getAbsolutePath();
			PreferenceKit.putString(this,"head_img_path",mPhotoPath);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	private static File getPhotoFile() {
		return new File(Config.getCacheRootFolder(), "head_photo.jpg");
	}

	/**
	 * Asks the crop screen for a 1:1 selection scaled to HEAD_WIDTH by HEAD_HEIGHT and saved as
	 * JPEG.
	 */
	private void putCropIntentExtras(Intent intent) {
		if (intent != null) {
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", HEAD_WIDTH);
			intent.putExtra("outputY", HEAD_HEIGHT);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		}
	}

	// 裁剪
	private void dispatchCropImage() {
		// The source is read from mPhotoPath first, and then mPhotoPath is pointed at the crop
		// output file, so the REQUEST_CROP result finds the cropped image there. When no activity
		// handles the crop action, a toast is shown.
		if (mPhotoPath != null) {
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(mPhotoPath)),
						"image/*");
				putCropIntentExtras(intent);
				File f = getCroppedHeadFile();
				mPhotoPath = f.getAbsolutePath();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(intent, REQUEST_CROP);
			} catch (ActivityNotFoundException e) {
				Logger.e(TAG, e.getMessage(), e);
				MyToast.show(this, getString(R.string.error_crop_photo));
			}
		}
	}

	// 删除照相所拍照片
	private void deletePhoto() {
		deleteFile(getPhotoFile());
	}

	/** 删除指定文件. */
	public static boolean deleteFile(File file) {
		boolean status = false;
		try {
			if (file.exists() && file.isFile()) {
				status = file.delete();
			}
		} catch (Exception e) {
		}

		return status;
	}

	private static File getCroppedHeadFile() {
		return new File(Config.getCacheRootFolder(), "head_upload.jpg");
	}
	
	/**
	 * 上传微信头像
	 */
	public void getWechatImg(){
		showProgress();
		Platform wechat = ShareSDK.getPlatform(this,Wechat.NAME);
		wechat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				t.printStackTrace();
				
				Message msg = new Message();
				msg.what = -1;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				mThirdHeadImg = platform.getDb().getUserIcon();
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				handler.sendEmptyMessage(0);
				platform.removeAccount();	
		}
		});
		wechat.SSOSetting(true);
		wechat.showUser(null);
	}
	/**
	 * 上传微博头像
	 */
	public void getSinaImg(){
		showProgress();
		Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		sinaWeibo.SSOSetting(true);
		// Stored account data is cleared before the request, unlike the Wechat path, which clears
		// it only on cancel.
		sinaWeibo.getDb().removeAccount();
		sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {		
				t.printStackTrace();
				Message msg = new Message();
				msg.what = -1;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {		
				mThirdHeadImg = platform.getDb().getUserIcon();
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				handler.sendEmptyMessage(0);
				platform.removeAccount();
			}
		});
		sinaWeibo.showUser(null);
	}
	
	private void createHandler(){
		//微信和微博头像Handler
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideProgress();
				switch (msg.what) {
				case 1:
					if (StringKit.isNotEmpty(mThirdHeadImg)) {
						// The icon is saved under the name "head_photo" and mPhotoPath is pointed
						// at getPhotoFile, so this path uploads without going through the crop
						// screen.
						ImageCache.load(mThirdHeadImg, new ImageCache.ImageCallback() {
			                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			                	if (null != imageDrawable) {
			                		// The cast assumes ImageCache hands back a BitmapDrawable.
			                		BitmapDrawable bd = (BitmapDrawable) imageDrawable;
									Bitmap bitmap = bd.getBitmap();

									File file = new File(Config.getCacheRootFolder());
									if (!file.exists()) {
										file.mkdirs();
									}
				                	try {
										saveMyBitmap(bitmap,"head_photo");
										mPhotoPath = getPhotoFile().getAbsolutePath();
										if (null != bitmap) {
											new SendPictures(mPhotoPath).execute();
										}
									} catch (IOException e) {
										Logger.e(TAG, e.toString(), e);
									}
								}
			                }
			            });
						
					}
					break;
				}
			}
		};
	}
	/**
	 * 将微信和微博头像转成文件
	 */
	public void saveMyBitmap( Bitmap bitmap, String bitName)
	        throws IOException {
	    // The name is joined straight onto the cache root string; createNewFile does nothing if
	    // the file already exists, and the bitmap is written as JPEG at quality 100.
	    File f = new File(Config.getCacheRootFolder() + bitName + ".jpg");
	    f.createNewFile();
	    FileOutputStream fOut = null;
	    try {
	        fOut = new FileOutputStream(f);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    }
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	    try {
	        fOut.flush();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    
	    try {
	        fOut.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    
	}
	
	/**
	 * Uploads one file under a new random name and then saves that name as the user's photo;
	 * showDialog(1) opens in onPreExecute, and any failure returns null so onPostExecute shows the
	 * fail toast.
	 */
	class SendPictures extends AsyncTask<Void,Void,YLResult<Void>>{
		private String filepath;
		
		public SendPictures(String filepath) {
			this.filepath = filepath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(1);
		}

		@Override
		protected YLResult<Void> doInBackground(Void... params) {
			try {
				boolean imageResult = false;
				String mPhotoName = UUID.randomUUID().toString();
				// The extension comes from mPhotoPath, not filepath: "head_upload.jpg" gives
				// ".jpg" and a name such as a UUID plus ".jpg". A path with no dot gives index -1,
				// substring throws, and the task returns null.
				String prefix = mPhotoPath.substring(mPhotoPath.lastIndexOf("."));

				if (prefix != null) {
					mPhotoName += prefix;
				}
				imageResult = ServiceCenter.uploadPicture(userId,
						mPhotoName, filepath);

				if (imageResult) {
					
					// Only the photo field is set on this User before it is sent with userId.
					User user = new User();
					user.setPhoto(mPhotoName);
					
					return ServiceCenter.updateUserInfo(user,userId);
				}
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			super.onPostExecute(result);
			// On success the path is cleared and the profile is fetched again so the new icon
			// shows; on failure dialog 1 is removed.
			if (null != result && result.isRequestSuccess()) {
				mPhotoPath = "";
				MyToast.show(R.string.toast_update_success);
				loadData(true);
			} else {
				UserSettingActivity.this.removeDialog(1);
				MyToast.show(R.string.toast_update_fail);
			}
		}
		
	}
}

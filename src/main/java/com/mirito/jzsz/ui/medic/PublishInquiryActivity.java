/*
 * Lets the user write an inquiry, attach up to nine pictures from the camera or a picker, pick a
 * recipient, and hand everything to the application to send. imageList backs the grid and ends
 * with a placeholder entry, the add button, whenever it holds fewer than nine pictures.
 * refreshList recounts the real pictures and re-appends that placeholder, so every change to the
 * list goes through it. Pictures arrive through onActivityResult and addImage, which replaces the
 * placeholder. Pictures, recipient and the camera's target path survive a rebuilt screen through
 * the saved state and preferences.
 */
package com.mirito.jzsz.ui.medic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.framework.Config;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.AddImageAdapter;
import com.mirito.jzsz.bean.UpdateImage;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.image.Bimp;
import com.mirito.jzsz.ui.BaseActivity;
import com.mirito.jzsz.ui.ShowSinglePictureActivity;
import com.mirito.jzsz.utils.ImageKit;
import com.mirito.jzsz.view.NoScrollGridView;
import com.mirito.jzsz.view.ui.ChoosePicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PublishInquiryActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();
	/**
	 * The three request codes differ, so onActivityResult can tell which started screen is
	 * answering.
	 */
	private int REQUEST_CODE_CAMERA = 101;
	private int REQUEST_CODE_LOCAL_PICTURES = 106;
	private int REQUEST_CODE_AT_DOCTORS = 105;

	private Button mBtnCancel;
	private Button mBtnSend;
	private EditText mEtContent;
	private NoScrollGridView mGvImages;
	private TextView mTvRemain;
	private LinearLayout mLlAtDoctors;
	private TextView mTvAtDoctors;

	private List<UpdateImage> imageList;
	private AddImageAdapter adapter;
	private File file = null;
	private File tempfile = null;
	private String filename;
	/**
	 * The camera writes its photos into this folder under the cache root.
	 */
	private final String imgPathString = Config.getCacheRootFolder() + "upload" + "/";
	/**
	 * The number of real pictures, excluding the placeholder, as last counted by refreshList.
	 */
	private int currentCount = 0;
	private int remainImageCount = 9;
	private int minImagesCount = 0;

	
	private String teachersId;
	private String teachersName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_inquiry_activity);
		initView();
		// This must run before the restore below: it adds the placeholder, which each addImage
		// call replaces.
		refreshList();
		// A screen rebuilt while the camera or the picker was open takes its pictures back, and
		// the camera's file from the path stored before the camera started.
		if (savedInstanceState != null) {
			ArrayList<String> paths = savedInstanceState.getStringArrayList("EXTRA_IMAGE_PATHS");
			ArrayList<String> names = savedInstanceState.getStringArrayList("EXTRA_IMAGE_NAMES");
			for (int i = 0; i < paths.size(); i++) {
				addImage(names.get(i), paths.get(i), ImageKit.compressAndAutoRotateBitmap(paths.get(i)));
			}
			// If no path was stored, this becomes a File built from an empty string.
			tempfile = new File(PreferenceKit.getString(this, "img_path", ""));
			teachersId = savedInstanceState.getString("EXTRA_DOCTORS_ID");
			teachersName = savedInstanceState.getString("EXTRA_DOCTORS_NAME");
			if (teachersName != null) {
				mTvAtDoctors.setText(teachersName);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		// Only real pictures are saved; the placeholder is rebuilt by refreshList.
		for (UpdateImage image : imageList) {
			if (image.isExist()) {
				paths.add(image.getPath());
				names.add(image.getFilename());
			}
		}
		outState.putStringArrayList("EXTRA_IMAGE_PATHS", paths);
		outState.putStringArrayList("EXTRA_IMAGE_NAMES", names);
		outState.putString("EXTRA_DOCTORS_ID", teachersId);
		outState.putString("EXTRA_DOCTORS_NAME", teachersName);
	}

	private void initView() {
		mBtnCancel = (Button) findViewById(R.id.publish_cancel);
		mBtnSend = (Button) findViewById(R.id.publish_send);
		mEtContent = (EditText) findViewById(R.id.publish_content);
		mGvImages = (NoScrollGridView) findViewById(R.id.image_list);
		mTvRemain = (TextView) findViewById(R.id.images_remain_count);
		mLlAtDoctors =(LinearLayout) findViewById(R.id.at_doctors);
		mTvAtDoctors = (TextView) findViewById(R.id.select_doctor);

		
		adapter = new AddImageAdapter(this);
		mGvImages.setAdapter(adapter);
		mGvImages.setOnItemClickListener(onItemClickListener);
		mGvImages.setOnItemLongClickListener(onItemLongClickListener);
		adapter.setOnDeleteClickListener(onDeleteClickListener);

		mBtnCancel.setOnClickListener(onClickListener);
		mBtnSend.setOnClickListener(onClickListener);
		mLlAtDoctors.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.publish_cancel:
				finish();
				break;

			case R.id.publish_send:
				submit();
				break;
				
			case R.id.at_doctors:
				// The chosen recipient's id and name come back in onActivityResult.
				startActivityForResult(new Intent(PublishInquiryActivity.this, AtTeacherActivity.class), REQUEST_CODE_AT_DOCTORS);
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UpdateImage item = (UpdateImage) parent.getItemAtPosition(position);
			if (item != null) {
				// A real picture opens full screen. The placeholder offers the camera (item 0) or
				// the picker (item 1).
				if (item.isExist()) {
					Intent intent = new Intent(PublishInquiryActivity.this, ShowSinglePictureActivity.class);
					intent.putExtra("EXTRA_IMG_PATH", item.getPath());
					startActivity(intent);

				} else {
					new AlertDialog.Builder(PublishInquiryActivity.this).setTitle("上传图片").setItems(
							R.array.dialog_upload_info_pic_items, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										selectPictureFromCamera();
										break;

									case 1:

										selectPictureFromLocal();
										break;

									default:
										break;
									}

								}
							}).setNegativeButton("取消", null).show();
				}
			}
		}
	};

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			UpdateImage item = (UpdateImage) parent.getItemAtPosition(position);
			// Long-pressing a real picture toggles delete mode for the whole grid; the placeholder
			// ignores it.
			if (item != null && item.isExist()) {
				adapter.setDeleteStyle(!adapter.isDeleteStyle());
				adapter.notifyDataSetChanged();
			}
			return true;
		}
	};

	AddImageAdapter.OnDeleteClickListener onDeleteClickListener = new AddImageAdapter.OnDeleteClickListener() {

		@Override
		public void onClick(int position) {
			// Below nine pictures the placeholder sits at index currentCount and is removed first,
			// so the clicked position is still valid. With 3 pictures, deleting position 1 removes
			// index 3, then index 1; refreshList then counts 2 and re-adds the placeholder.
			if (currentCount < 9) {
				int addBtnPostion = currentCount;
				imageList.remove(addBtnPostion);
			}
			imageList.remove(position);
			refreshList();
		}
	};

	private void submit() {
		String content = mEtContent.getText().toString().trim();
		if (StringKit.isEmpty(content)) {
			mEtContent.setError(getString(R.string.error_input_info));
		} else if(currentCount < minImagesCount) {
			MyToast.show(R.string.error_add_image);
		} else {
			// A list longer than currentCount still holds the placeholder, which must not be sent.
			if (imageList.size() > currentCount) // 移除“加号”。
				imageList.remove(imageList.size() - 1);
			String userId = UserDataCenter.getInstance().getUserId(this);
			if(StringKit.isNotEmpty(userId)){
				MyApplication.getMyInstance().sendInquiry(imageList, userId, teachersId, "", content);
				MyToast.show("正在发帖");
				finish();
			} else {
				// Nothing is sent, so the add-image placeholder goes back.
				refreshList();
			}
		}
	}

	/**
	 * The count is taken before the placeholder is added. With 4 pictures, the label shows 4 and 5
	 * remaining, and a fifth entry (the placeholder) is appended. With 9 pictures, none is
	 * appended.
	 */
	private void refreshList() {
		if (imageList == null) {
			imageList = new ArrayList<UpdateImage>();
		}
		// 获取当前显示的图片个数
		int currentCount = imageList.size();
		this.currentCount = currentCount;
		mTvRemain.setText(getString(R.string.notice_images_remain, currentCount, 9 - currentCount));
		if (imageList.size() < 9) {
			imageList.add(new UpdateImage(false));
		}
		adapter.setImages(imageList);
		adapter.notifyDataSetChanged();
	}

	private void selectPictureFromCamera() {
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(imgPathString);
			if (!file.exists()) {
				file.mkdirs();
			}
			// A random name gives each photo its own file.
			filename = UUID.randomUUID().toString() + ".jpg";
			tempfile = new File(imgPathString + filename);
			// The path is also stored in preferences so onCreate can rebuild tempfile if the
			// screen was recreated while the camera was open.
			PreferenceKit.putString(this, "img_path", imgPathString + filename);
			// EXTRA_OUTPUT makes the camera write the full image to this file; onActivityResult
			// then reads it from there.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempfile));
			startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
		} 
		catch(Exception e){
			Logger.e(TAG, e.getMessage(), e);
		}

	}

	/**
	 * The list includes the placeholder, so 10 minus its size is the free slot count. For example,
	 * 3 pictures plus the placeholder give 10 - 4 = 6, which equals 9 - 3.
	 */
	private void selectPictureFromLocal() {
		remainImageCount = 10 - imageList.size();
		Intent intent = new Intent(this, ChoosePicActivity.class);
		// The limit is stored in preferences rather than put in the Intent.
		PreferenceKit.putInt(this, "PREFERENCE_PICTURE_NUM", remainImageCount);
		startActivityForResult(intent, REQUEST_CODE_LOCAL_PICTURES);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, requestCode + "--------------onActivityResult--------------" + resultCode);
		if (resultCode == RESULT_OK) {
			boolean needLoadImage = false;
			if (requestCode == REQUEST_CODE_CAMERA) {
				if (tempfile != null) {
					// The camera returns nothing usable in the Intent, so the picture is read from
					// the file named before it started.
					file = tempfile;
					needLoadImage = true;
				}
			} else if(requestCode == REQUEST_CODE_AT_DOCTORS && resultCode == RESULT_OK)
			{
				teachersId  = data.getStringExtra("EXTRA_DOCTORS_ID");
				teachersName = data.getStringExtra("EXTRA_DOCTORS_NAME");
				mTvAtDoctors.setText(teachersName);
			}
			if (file != null && needLoadImage) {
				Bitmap bm = ImageKit.compressAndAutoRotateBitmap(file.getAbsolutePath());
				addImage(file.getName(), file.getAbsolutePath(), bm);
			}
		}
		// This runs regardless of resultCode. The picker's selections are read from Bimp.chosenPaths, not
		// from the Intent.
		if (requestCode == REQUEST_CODE_LOCAL_PICTURES) {
			if (Bimp.chosenPaths != null) {
				for (int i = 0; i < Bimp.chosenPaths.size(); i++) {
					String path = Bimp.chosenPaths.get(i);
					// Each picked picture gets a fresh random name but keeps its original path.
					String filename = UUID.randomUUID().toString() + ".jpg";
					Bitmap bm = ImageKit.compressAndAutoRotateBitmap(path);
					addImage(filename, path, bm);
				}
				// Clearing the shared list keeps the same selections from being added again on a
				// later return.
				Bimp.chosenPaths.clear();
			}

		}
	}

	private void addImage(String filename, String path, Bitmap bm) {
		UpdateImage udImage = new UpdateImage();
		udImage.setExist(true);
		udImage.setFilename(filename);
		udImage.setIcon(bm);
		udImage.setPath(path);
		int size = imageList.size();
		// This assumes the last entry is the placeholder: it is replaced by the new picture, and
		// refreshList then appends a new placeholder if room is left.
		if (size < 10) {
			imageList.remove(size - 1);
			imageList.add(udImage);
		}
		refreshList();
	}

}

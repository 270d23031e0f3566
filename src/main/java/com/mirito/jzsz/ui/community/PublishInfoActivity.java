/*
 * Lets the user write a post with up to nine pictures and hands it to MyApplication.sendInfo.
 * imageList holds the chosen pictures followed, while fewer than nine are held, by one add-image
 * placeholder, which is an UpdateImage that does not exist. refreshList recounts currentCount and
 * re-appends that placeholder, so every change to the list ends with refreshList. Tapping the
 * placeholder offers the camera or ChoosePicActivity, and onActivityResult feeds each result
 * through addImage, which swaps the placeholder for the new picture. Picture paths and names, and
 * the camera's target path, are kept across a rebuilt activity.
 */
package com.mirito.jzsz.ui.community;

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
import android.widget.TextView;

import com.ixnelio.framework.Config;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.AddImageAdapter;
import com.mirito.jzsz.bean.InterestType;
import com.mirito.jzsz.bean.UpdateImage;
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

/**
 * 发帖
 * 
 *
 */
public class PublishInfoActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();
	private Button mBtnCancel;
	private Button mBtnSend;
	private TextView mTvTitle;
	private EditText mEtTitle;
	private EditText mEtContent;
	private NoScrollGridView mGvImages;
	private TextView mTvRemain;
	
	private AddImageAdapter adapter;
	
	private List<UpdateImage> imageList;

	private int REQUEST_CODE_CAMERA = 101;
	private int REQUEST_CODE_LOCAL_PICTURES = 106;

	/**
	 * file is set from tempfile only after a successful camera result. tempfile is the camera's
	 * output target, and its path is also kept in the "img_path" preference.
	 */
	private File file = null;
	private File tempfile = null;

	private final String imgPathString = Config.getCacheRootFolder() + "upload" + "/";
	private String filename;
	
	/**
	 * Number of real pictures, not counting the placeholder, as taken by refreshList before it
	 * appends the placeholder.
	 */
	private int currentCount = 0;
	private int remainImageCount = 9;
	private int minImagesCount = 1; //图片最少张数
	private String postType;
	private int forumId = 10001;
	
	private boolean hasTitle = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_info_activity);
		initView();
		loadData();
		// Must run before the restore below: it creates imageList and the placeholder that each
		// addImage call replaces.
		refreshList();
		// A screen rebuilt while the camera or the picker was open takes its pictures back, and
		// the camera's file from the path stored before the camera started.
		if (savedInstanceState != null) {
			ArrayList<String> paths = savedInstanceState.getStringArrayList("EXTRA_IMAGE_PATHS");
			ArrayList<String> names = savedInstanceState.getStringArrayList("EXTRA_IMAGE_NAMES");
			for (int i = 0; i < paths.size(); i++) {
				addImage(names.get(i), paths.get(i), ImageKit.compressAndAutoRotateBitmap(paths.get(i)));
			}
			tempfile = new File(PreferenceKit.getString(this, "img_path", ""));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		// Only real pictures are saved; the placeholder is rebuilt by refreshList, and bitmaps are
		// recompressed from their paths on restore.
		for (UpdateImage image : imageList) {
			if (image.isExist()) {
				paths.add(image.getPath());
				names.add(image.getFilename());
			}
		}
		outState.putStringArrayList("EXTRA_IMAGE_PATHS", paths);
		outState.putStringArrayList("EXTRA_IMAGE_NAMES", names);
	}

	private void initView(){
		mBtnCancel = (Button) findViewById(R.id.publish_cancel);
		mBtnSend = (Button) findViewById(R.id.publish_send);
		mTvTitle = (TextView) findViewById(R.id.publish_title);
		mEtTitle = (EditText) findViewById(R.id.publish_title_content);
		mEtContent = (EditText) findViewById(R.id.publish_content);
		mGvImages = (NoScrollGridView) findViewById(R.id.image_list);
		mTvRemain = (TextView) findViewById(R.id.images_remain_count);
		
		adapter = new AddImageAdapter(this);
		mGvImages.setAdapter(adapter);
		mGvImages.setOnItemClickListener(onItemClickListener);
		mGvImages.setOnItemLongClickListener(onItemLongClickListener);
		adapter.setOnDeleteClickListener(onDeleteClickListener);
		
		mBtnCancel.setOnClickListener(onClickListener);
		mBtnSend.setOnClickListener(onClickListener);
	}
	
	private void loadData(){
		InterestType interestType = (InterestType) getIntent().getSerializableExtra("EXTRA_INTEREST_TYPE");
		if(interestType != null){
			// An interest type switches the post to that forum and lets it go out with no picture,
			// since minImagesCount drops to 0.
			forumId = interestType.getForumId();
			mTvTitle.setText(interestType.getName() + "发帖");
			
			mEtTitle.setVisibility(View.GONE);
			mEtContent.setHint("内容...");
			
			hasTitle = false;
			minImagesCount = 0;
		}else{
			mEtTitle.setVisibility(View.GONE);
			hasTitle = false;
		}
		
		postType = getIntent().getStringExtra("EXTRA_POST_TYPE");
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.publish_cancel:
				finish();
				break;
			case R.id.publish_send:
				submit();
				break;
			default:
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped item is either a real picture, which opens full-screen, or the
			// placeholder, which offers the camera (item 0) or the local picker (item 1).
			final UpdateImage mImage = (UpdateImage) parent.getItemAtPosition(position);
			if (mImage != null) {
				if (mImage.isExist()) {
					Intent intent = new Intent(PublishInfoActivity.this, ShowSinglePictureActivity.class);
					intent.putExtra("EXTRA_IMG_PATH", mImage.getPath());
					startActivity(intent);
				} else {
					new AlertDialog.Builder(PublishInfoActivity.this)
					.setTitle("上传图片")
					.setItems(R.array.dialog_upload_info_pic_items, 
							new DialogInterface.OnClickListener() {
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
			UpdateImage mImage = (UpdateImage) parent.getItemAtPosition(position);
			if(mImage != null){
				if(mImage.isExist()){
					// The delete style is toggled for the whole grid, and only a long press on a
					// real picture does it; a long press on the placeholder is ignored.
					adapter.setDeleteStyle( ! adapter.isDeleteStyle());
					adapter.notifyDataSetChanged();
				}
			}
			return true;
		}
	};
	
	AddImageAdapter.OnDeleteClickListener onDeleteClickListener = new AddImageAdapter.OnDeleteClickListener() {
		@Override
		public void onClick(int position) {
			// While fewer than nine pictures are held, the placeholder sits at index currentCount
			// and is removed first. Because it is above every picture, removing it does not shift
			// position. E.g. three pictures and a placeholder at 3: removing 3 and then 1 leaves
			// two pictures, and refreshList adds the placeholder back.
			int currentCount = PublishInfoActivity.this.currentCount;
			if(currentCount < 9){
				PublishInfoActivity.this.imageList.remove(currentCount);
			}
			
			PublishInfoActivity.this.imageList.remove(position);
			refreshList();
		}
	};

	private void submit() {
		String title = "";
		// The title is only read and checked when hasTitle is set; otherwise an empty title is
		// sent.
		if(hasTitle){
			title = mEtTitle.getText().toString().trim();
			if(StringKit.isEmpty(title)){
				mEtTitle.setError(getString(R.string.error_input_title));
				return;
			}
		}
		
		String content = mEtContent.getText().toString().trim();
		if(StringKit.isEmpty(content)){
			mEtContent.setError(getString(R.string.error_input_info));
			return;
		}
		
		// Checked after the text so that content errors show first; by default at least one
		// picture is required.
		if(currentCount < minImagesCount){
			MyToast.show(R.string.error_add_image);
			return;
		}
		
		//去掉列表末尾的添加图片占位项
		if(imageList.size() > currentCount){
			imageList.remove(imageList.size()-1);
		}
		
		String userID = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
		if(StringKit.isNotEmpty(userID)){
			// The list passed on holds only real pictures, and the activity finishes right after
			// handing it over.
			MyApplication.getMyInstance().sendInfo(imageList, userID, forumId, title, 0, 0, 
					"", content, postType);
			MyToast.show("正在发帖");
			finish();
		} else {
			// Nothing is sent, so the add-image placeholder goes back.
			refreshList();
		}
	}

	/**
	 * 刷新组件
	 */
	private void refreshList() {
		if (imageList == null) {
			imageList = new ArrayList<UpdateImage>();
		}
		
		// currentCount is taken before the placeholder is appended; e.g. three pictures show 3
		// used and 6 remaining, and the list grows to four entries. At nine pictures no
		// placeholder is added, so no more can be picked.
		int currentCount = imageList.size();
		this.currentCount = currentCount;
		mTvRemain.setText(getString(R.string.notice_images_remain, currentCount, 9 - currentCount));
		if(imageList.size() < 9){
			imageList.add(new UpdateImage(false));
		}
		adapter.setImages(imageList);
		adapter.notifyDataSetChanged();
	}
	
	private void selectPictureFromCamera() {
		// 用户点击了从照相机获取
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file1 = new File(imgPathString);
			if (!file1.exists()) {
				file1.mkdirs();
			}
			// A random name keeps each capture in its own file under the upload cache folder. The
			// path also goes to preferences because onCreate reads it back if the activity is
			// rebuilt while the camera is open.
			filename = UUID.randomUUID().toString() + ".jpg";
			tempfile = new File(imgPathString + filename);
			PreferenceKit.putString(PublishInfoActivity.this, "img_path", imgPathString + filename);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempfile));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}


	private void selectPictureFromLocal() {
		// The list still includes the placeholder, so 10 minus its size gives the free slots; e.g.
		// three pictures plus the placeholder leave 6. The limit is passed through the
		// PREFERENCE_PICTURE_NUM preference rather than the intent.
		remainImageCount = 10 - imageList.size();
		Intent intent = new Intent(this, ChoosePicActivity.class);
		PreferenceKit.putInt(this, "PREFERENCE_PICTURE_NUM", remainImageCount);
		startActivityForResult(intent, REQUEST_CODE_LOCAL_PICTURES);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, requestCode + "--------------onActivityResult--------------" + resultCode);
		// A cancelled camera capture adds nothing.
		if (resultCode == RESULT_OK) {
			boolean isFile = false;
			// isFile is only set here, so a file left in the field from an earlier capture is not
			// added again on a result for another request.
			if (requestCode == REQUEST_CODE_CAMERA) {
				if (tempfile != null) {
					file = tempfile;
					isFile = true;
				}
			}
			if (file != null && isFile) {
				Bitmap bm = ImageKit.compressAndAutoRotateBitmap(file.getAbsolutePath());
				addImage(file.getName(), file.getAbsolutePath(), bm);
			}
		} 
		
		// This branch runs whatever the result code. Bimp.chosenPaths is cleared after use so the same
		// picked paths are not added again on a later return.
		if (requestCode == REQUEST_CODE_LOCAL_PICTURES) {
			if (Bimp.chosenPaths != null) {
				for (int i = 0; i < Bimp.chosenPaths.size(); i++) {
					String path = Bimp.chosenPaths.get(i);
					// Each picked picture gets a new random upload name, while its original path
					// is kept for reading and compressing.
					String filename = UUID.randomUUID().toString() + ".jpg";
					Bitmap bm = ImageKit.compressAndAutoRotateBitmap(path);
					addImage(filename, path, bm);
				}
				Bimp.chosenPaths.clear();
			}
		}
	}
	
	private void addImage(String filename, String path, Bitmap bm){
		UpdateImage udImage = new UpdateImage();
		udImage.setExist(true);
		udImage.setFilename(filename);
		udImage.setIcon(bm);
		udImage.setPath(path);
		// The last entry is dropped and the new picture is appended in its place. With fewer than
		// nine pictures that entry is the placeholder, and refreshList below puts a new one at the
		// end.
		int count = imageList.size();
		if (count < 10) {
			imageList.remove(count - 1);
			imageList.add(udImage);
		}
		//刷新组件
		refreshList();
	}
	
	
	
}

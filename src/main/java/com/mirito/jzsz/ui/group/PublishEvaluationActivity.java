/*
 * Lets the user rate a merchant in three categories, write a review and attach up to nine
 * pictures, then hands everything to MyApplication.sendEvaluation. The shared state is imageList:
 * the real pictures followed by one placeholder UpdateImage(false) whenever fewer than nine are
 * present, and the grid adapter shows that list as is. Pictures come from the camera or
 * ChoosePicActivity, return through onActivityResult and go into addImage, which replaces the
 * placeholder before refreshList recounts and appends a new one. Pictures survive a rebuilt screen
 * through the saved state, and the camera's target path through a stored preference.
 */
package com.mirito.jzsz.ui.group;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnelio.framework.Config;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.AddImageAdapter;
import com.mirito.jzsz.bean.Merchant;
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
 * 团购发布点评
 */
public class PublishEvaluationActivity extends BaseActivity {
	
	private Button mBtnCancel;
	private Button mBtnSend;
	private TextView mTvTitle;
	private RatingBar mRbHj;
	private RatingBar mRbFw;
	private RatingBar mRbZl;
	private EditText mEtContent;
	private NoScrollGridView mGvImages;
	private AddImageAdapter adapter;
	private TextView mTvRemain;
	
	private Merchant merchant;
	
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * These codes let onActivityResult tell a camera result from a picker result.
	 */
	private int REQUEST_CODE_CAMERA = 101;//拍照得到图片
	private int REQUEST_CODE_LOCAL_PICTURES = 106;
	
	private File file = null;//获取图片 
	private File tempfile = null;//获取图片 
	/**
	 * Camera shots are written into this folder under the cache root.
	 */
	private final String imgPathString = Config.getCacheRootFolder() + "upload"+ "/";
	private String filename;
	private List<UpdateImage> imageList;
	
	/**
	 * Number of real pictures, set by refreshList before it appends the placeholder, so the
	 * placeholder's index in imageList equals this value.
	 */
	private int currentCount = 0;//已填写的图片数量
	/**
	 * Recomputed before the picker opens and passed to it through a preference.
	 */
	private int remainImageCount = 9;//剩下可照片数量
	/**
	 * submit refuses a post with fewer pictures than this; at 0 any count passes.
	 */
	private int minImagesCount = 0;//最小照片数量
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_evaluation_activity);
		initView();
		loadData();
		refreshList();
		// A screen rebuilt while the camera or the picker was open takes its pictures back, and
		// the camera's file from the path stored before the camera started.
		if (savedInstanceState != null) {
			ArrayList<String> paths = savedInstanceState.getStringArrayList("EXTRA_IMAGE_PATHS");
			ArrayList<String> names = savedInstanceState.getStringArrayList("EXTRA_IMAGE_NAMES");
			// Each saved path is decoded again and added through addImage, which keeps the
			// placeholder at the end.
			for (int i = 0; i < paths.size(); i++) {
				addImage(names.get(i), paths.get(i), ImageKit.compressAndAutoRotateBitmap(paths.get(i)));
			}
			// The field itself is lost with the old instance, so the path written in
			// selectPictureFromCamera is read back from preferences.
			tempfile = new File(PreferenceKit.getString(this, "img_path", ""));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		// Only real pictures are saved; refreshList rebuilds the placeholder on restore.
		for (UpdateImage image : imageList) {
			if (image.isExist()) {
				paths.add(image.getPath());
				names.add(image.getFilename());
			}
		}
		outState.putStringArrayList("EXTRA_IMAGE_PATHS", paths);
		outState.putStringArrayList("EXTRA_IMAGE_NAMES", names);
	}
	
	private void initView() {
		mBtnCancel = (Button) findViewById(R.id.publish_cancel);
		mBtnSend = (Button) findViewById(R.id.publish_send);
		mTvTitle = (TextView) findViewById(R.id.publish_title);
		mRbHj = (RatingBar) findViewById(R.id.grade_hj_rating);
		mRbFw = (RatingBar) findViewById(R.id.grade_fw_rating);
		mRbZl = (RatingBar) findViewById(R.id.grade_zl_rating);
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
	
	private void loadData() {
		merchant = (Merchant) getIntent().getSerializableExtra("EXTRA_MERCHANT_ITEM");
		if(merchant != null) {
			mTvTitle.setText(merchant.getTitle());
		}
	}
	
	private void submit() {
		//提交评论
		float gradeHj = mRbHj.getRating();
		// All three ratings must be nonzero; any unrated bar stops the post with the same message.
		if(gradeHj == 0) {
			MyToast.show(R.string.please_evaluate_merchant);
			return;
		}
		float gradeFw = mRbFw.getRating();
		if(gradeFw == 0) {
			MyToast.show(R.string.please_evaluate_merchant);
			return;
		}
		float gradeZl = mRbZl.getRating();
		if(gradeZl == 0) {
			MyToast.show(R.string.please_evaluate_merchant);
			return;
		}
		
		// The text is trimmed, so whitespace alone counts as empty and puts an error on the field.
		String content = mEtContent.getText().toString().trim();
		if(StringKit.isEmpty(content)) {
			mEtContent.setError(getString(R.string.error_input_info));
			return;
		}
		if(currentCount < minImagesCount){
			MyToast.show(R.string.error_add_image);
			return;
		}
		
		//删除最后的一张添加图片
		if(imageList.size() > currentCount) {
			// The list is longer than currentCount only while the placeholder is present, and
			// removing it keeps it from being sent as a picture.
			imageList.remove(imageList.size()-1);
		}
		
		// With no stored user id nothing is sent and the screen stays open.
		String uid = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
		if(StringKit.isNotEmpty(uid)){
			// Star ratings are doubled before sending, e.g. 3.5 stars becomes 7.0.
			MyApplication.getMyInstance().sendEvaluation(imageList, uid, merchant.getSjId(), gradeHj*2.0f, gradeFw*2.0f, gradeZl*2.0f, content);
			MyToast.show("正在发帖");
			finish();
		}
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			UpdateImage item = (UpdateImage) parent.getItemAtPosition(position);
			if (item != null) {
				// A real picture opens full size; the placeholder instead offers a choice between
				// camera and local pictures.
				if (item.isExist()) {
					//显示大图
					Intent intent = new Intent(PublishEvaluationActivity.this,ShowSinglePictureActivity.class);
					intent.putExtra("EXTRA_IMG_PATH", item.getPath());
					startActivity(intent);
				} else {
					// 上传图片
					new AlertDialog.Builder(PublishEvaluationActivity.this)
							.setTitle("上传图片").setItems(R.array.dialog_upload_info_pic_items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							switch (which) {
							case 0:// 拍照上传
								selectPictureFromCamera();
								break;
							case 1:// 本地上传照
								selectPictureFromLocal();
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
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			UpdateImage item = (UpdateImage) parent.getItemAtPosition(position);
			if (item != null && item.isExist()) {
				// Long-pressing a real picture toggles the adapter's delete mode; returning true
				// consumes the press so no item click follows it.
				adapter.setDeleteStyle(!adapter.isDeleteStyle());
				adapter.notifyDataSetChanged();
			}
			return true;
		}
	};
	
	AddImageAdapter.OnDeleteClickListener onDeleteClickListener = new AddImageAdapter.OnDeleteClickListener() {
		@Override
		public void onClick(int position) {
			// With fewer than nine pictures the placeholder sits at index currentCount and is
			// removed first; position is below that index, so it still points at the right
			// picture. Example: 3 pictures plus placeholder, delete position 1: index 3 goes, then
			// index 1, leaving 2, and refreshList appends a new placeholder.
			int count = currentCount;
			if(count < 9) {
				imageList.remove(count);//删除添加项
			}
			imageList.remove(position);
			refreshList();
		}
	};
	
	private void refreshList() {
		// Created on the first call, from onCreate, which then holds only the placeholder.
		if(imageList == null) {
			imageList = new ArrayList<UpdateImage>();
		}
		int count = imageList.size();
		currentCount = count;
		// Remaining slots are nine minus the count, e.g. 4 pictures shows 5 remaining.
		mTvRemain.setText(getString(R.string.notice_images_remain, count, (9-count)));
		//添加图片选项，最多九张照片
		if(imageList.size() < 9){
			imageList.add(new UpdateImage(false));
		}
		adapter.setImages(imageList);
		adapter.notifyDataSetChanged();
	}
	
	private void selectPictureFromCamera() {
		try{
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(imgPathString);
			if(!file.exists()){
				file.mkdirs();
			}
			// Each shot gets a random file name, and its full path is stored before the camera
			// starts so a rebuilt screen can find the file again.
			filename = UUID.randomUUID().toString()+".jpg";
			tempfile = new File(imgPathString+filename);
			PreferenceKit.putString(PublishEvaluationActivity.this, "img_path", imgPathString+filename);
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempfile));
			startActivityForResult(i, REQUEST_CODE_CAMERA);
		}catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}
	
	private void selectPictureFromLocal() {
		// The size includes the placeholder, so 3 pictures plus placeholder gives 10 - 4 = 6, the
		// same as 9 - 3.
		remainImageCount = 10 - imageList.size();
		Intent intent = new Intent(this, ChoosePicActivity.class);
		PreferenceKit.putInt(PublishEvaluationActivity.this, "PREFERENCE_PICTURE_NUM", remainImageCount);
		startActivityForResult(intent, REQUEST_CODE_LOCAL_PICTURES);
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG,requestCode +"--------------onActivityResult--------------"+ resultCode);
		
		if (resultCode == Activity.RESULT_OK) {
		
			boolean isCarmera = false;
			// A camera result uses the file prepared in selectPictureFromCamera; without it
			// nothing is added.
			if(requestCode == REQUEST_CODE_CAMERA) {
				// 从相机返回的数据
				if (tempfile != null) {
					file = tempfile;
					isCarmera = true;
				}
			}
			
			if(file != null && isCarmera) {
				Bitmap bm = ImageKit.compressAndAutoRotateBitmap(file.getAbsolutePath());
				addImage(file.getName(), file.getAbsolutePath(), bm);
			} 
		}
		// Picks are read from the shared Bimp.chosenPaths list whatever the result code. The list is
		// cleared afterwards so later results cannot add the same paths again.
		if (requestCode == REQUEST_CODE_LOCAL_PICTURES) {
			if (Bimp.chosenPaths == null) {
				return;
			}
			for (int i = 0; i < Bimp.chosenPaths.size(); i++) {
				String path = Bimp.chosenPaths.get(i);
				// Each pick gets a new random name, while its own path is kept for decoding and as
				// the stored path.
				String filename = UUID.randomUUID().toString() + ".jpg";
				Bitmap bm = ImageKit.compressAndAutoRotateBitmap(path);
				addImage(filename, path, bm);
			}
			Bimp.chosenPaths.clear();
		}
	}
	
	private void addImage(String filename, String path, Bitmap bm) {
		UpdateImage udImage = new UpdateImage();
		udImage.setExist(true);
		udImage.setFilename(filename);
		udImage.setIcon(bm);
		udImage.setPath(path);
		
		// The last entry is replaced by the new picture, which is the placeholder while fewer than
		// nine exist. Example: 2 pictures plus placeholder (size 3): index 2 is removed, the
		// picture is added, and refreshList sets currentCount to 3 and appends a placeholder,
		// giving size 4.
		int size = imageList.size();
		if(size < 10) {
			imageList.remove(size-1);
			imageList.add(udImage);
		}
		refreshList();
	}
}

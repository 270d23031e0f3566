/*
 * Loads the media store's picture paths off the main thread into imageList and shows them through
 * PictureAdapter, which draws cached thumbnails and a mark on selected items. A tap toggles an
 * ImageItem's isSelected flag and adds it to or removes it from chosenList, up to maxCount.
 * finishWith is the single exit that writes results, reached from the finish button or a
 * successful camera result. It adds the tapped picks in order and then any photo.
 */
package com.mirito.jzsz.view.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixnelio.framework.Config;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.image.Bimp;
import com.mirito.jzsz.image.ImageItem;
import com.mirito.jzsz.ui.BackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Picks the pictures of a post: from a grid of the device's pictures (the media store, newest
 * first), at most PREFERENCE_PICTURE_NUM of them as the opening screen set it, or a new photo from
 * the camera. On 完成, or once the photo is taken, the chosen paths are in Bimp.chosenPaths and the screen
 * returns RESULT_OK; the opening screen reads Bimp.chosenPaths in onActivityResult.
 */
public class ChoosePicActivity extends BackActivity {

	private static final int REQUEST_CODE_CAMERA = 101;

	private final String imgPathString = Config.getCacheRootFolder() + "upload" + "/";

	private GridView mGridView;
	private Button mBtnFinish;
	private PictureAdapter adapter;
	private List<ImageItem> imageList = new ArrayList<ImageItem>();
	/** The chosen pictures, in the order they were tapped. */
	private List<ImageItem> chosenList = new ArrayList<ImageItem>();
	/**
	 * Without an overridden sizeOf, each entry counts as 1, so at most 60 thumbnails stay cached,
	 * keyed by file path.
	 */
	private LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(60);
	private int maxCount;
	/**
	 * The file the camera is told to write. takePhoto sets it and onActivityResult checks it.
	 */
	private File tempfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		setTitle("选择图片");
		// The picks of an earlier visit are not handed on again, also when this one is cancelled.
		Bimp.chosenPaths.clear();
		// The limit is nine when the opening screen stored none.
		maxCount = PreferenceKit.getInt(this, "PREFERENCE_PICTURE_NUM", 9);

		mGridView = (GridView) findViewById(R.id.gridview);
		mBtnFinish = (Button) findViewById(R.id.bt);
		adapter = new PictureAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = imageList.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					// Removal keeps the order of the rest: picks A, B, C with B tapped again
					// become A, C.
					chosenList.remove(item);
				} else if (chosenList.size() < maxCount) {
					item.isSelected = true;
					chosenList.add(item);
				} else {
					// Past the limit, a new pick is refused and the selection stays as it was.
					MyToast.show("最多选择" + maxCount + "张图片");
				}
				adapter.notifyDataSetChanged();
				refreshCount();
			}
		});
		mBtnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(null);
			}
		});
		mBtnRightText.setVisibility(View.VISIBLE);
		mBtnRightText.setText("拍照");
		mBtnRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		refreshCount();
		new LoadPictures().execute();
	}

	private void refreshCount() {
		mBtnFinish.setText("完成(" + chosenList.size() + "/" + maxCount + ")");
	}

	private void takePhoto() {
		// Checked before the camera opens so that the photo fits within the limit: with a limit of
		// 9 and 8 picks the photo makes 9, and with 9 picks the camera does not open.
		if (chosenList.size() >= maxCount) {
			MyToast.show("最多选择" + maxCount + "张图片");
			return;
		}
		try {
			File folder = new File(imgPathString);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// A random name for each shot keeps earlier photos in the folder from being
			// overwritten.
			tempfile = new File(imgPathString + UUID.randomUUID().toString() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full picture to this file, so success is judged by whether the
			// file exists, not by the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempfile));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed shot leaves the screen open with its picks unchanged.
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && tempfile != null && tempfile.exists()) {
			finishWith(tempfile.getAbsolutePath());
		}
	}

	/** Hands the chosen paths, and the new photo if there is one, to the opening screen. */
	private void finishWith(String photoPath) {
		for (ImageItem item : chosenList) {
			Bimp.chosenPaths.add(item.imagePath);
		}
		if (photoPath != null) {
			Bimp.chosenPaths.add(photoPath);
		}
		setResult(RESULT_OK);
		finish();
	}

	/** Reads the device's pictures from the media store, newest first. */
	class LoadPictures extends AsyncTask<Void, Void, List<ImageItem>> {

		@Override
		protected List<ImageItem> doInBackground(Void... params) {
			List<ImageItem> items = new ArrayList<ImageItem>();
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_ADDED + " DESC");
				// A null cursor, which query may return, just yields an empty list.
				while (cursor != null && cursor.moveToNext()) {
					ImageItem item = new ImageItem();
					// Column indexes follow the projection order: 0 is _ID and 1 is DATA.
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(1);
					if (StringKit.isNotEmpty(item.imagePath)) {
						items.add(item);
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, e.toString(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<ImageItem> result) {
			// Runs on the main thread and replaces the list as a whole. Until this runs, the grid
			// is empty.
			imageList = result;
			if (imageList.isEmpty()) {
				MyToast.show("没有找到图片");
			}
			adapter.notifyDataSetChanged();
		}
	}

	class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as it is, and each field below is reset, so nothing of an
			// earlier item shows.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChoosePicActivity.this).inflate(R.layout.item_image_grid, parent, false);
			}
			ImageItem item = imageList.get(position);
			// A thumbnail that fails to load is not cached, so it is tried again the next time the
			// cell is bound.
			Bitmap thumbnail = thumbnails.get(item.imagePath);
			if (thumbnail == null) {
				thumbnail = Bimp.thumbnail(item.imagePath);
				if (thumbnail != null) {
					thumbnails.put(item.imagePath, thumbnail);
				}
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			if (thumbnail != null) {
				image.setImageBitmap(thumbnail);
			} else {
				image.setImageResource(R.drawable.loading_square_bg);
			}
			convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}

/*
 * Full-screen pager that shows the image URLs passed in the starting intent, one zoomable page per
 * URL, with a "n / total" counter and a save button. onCreate wires the views, loads the fade
 * animations and then reads the intent, in that order because getImageList needs viewPager and
 * tvCount to exist. ImagePagerAdapter builds each page and loads its picture through ImageCache. A
 * tap on a page reaches back through a weak reference to fade the activity's top and bottom bars.
 * Saving re-fetches the current page's image through ImageCache and writes it to the system media
 * store.
 */
package com.mirito.jzsz.ui.suxiu;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnelio.framework.cache.ImageCache;
import com.ixnelio.framework.encode.MD5;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.polites.android.GestureImageView;

import java.lang.ref.WeakReference;

public class MoviePicAlbum extends Activity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Intent extra keys: the int start page, where out-of-range values fall back to page 0, and
	 * the String[] of image URLs, whose absence leaves the pager empty and shows a failure toast.
	 */
	public static final String EXTRA_PICTURE_POSITION = "EXTRA_PICTURE_POSITION";
	public static final String EXTRA_PICTURE_LIST = "EXTRA_PICTURE_LIST";
    private TextView tvCount; // 参观景点编号
    private TextView tvName;// 参观景点名字
    private TextView tvDesc;// 图片描述
    private Button mBtnSave;// 保存图片
    /**
     * The pager set up in initViews. The adapter's touch listener uses the page container instead.
     */
    ViewPager viewPager;
    private ImagePagerAdapter mAdapter = null;
    private String[] mImageList = null;
    private Button mBtnBack;
    View topBar;
    View bottomBar;
    private ProgressBar progressBar ;
    /**
     * Loaded in onCreate after initViews and read by the adapter's tap listener; the same two
     * instances are reused on every toggle for both bars.
     */
    Animation animFadeIn;
    Animation animFadeOut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_pic_album);
		initViews();
		animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		getImageList();
	}
	
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.sightimage_viewpager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if (mImageList != null) {
					// Pages are 0-based but the counter is 1-based: selecting page 2 of 5 images
					// shows "3 / 5".
					tvCount.setText(new StringBuilder(String.valueOf(String.valueOf(arg0 + 1))).append(" / ").append(mImageList.length).toString());
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		} );
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
		bottomBar = findViewById(R.id.sightimage_bottom);
		topBar = findViewById(R.id.sightimage_top);
		tvName = (TextView) findViewById(R.id.sightimage_name_text);
		tvCount = (TextView) findViewById(R.id.sightimage_count_text);
		tvDesc = (TextView) findViewById(R.id.sightimage_desc_text);

		mBtnBack = (Button) findViewById(R.id.sightimage_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBtnSave = (Button) findViewById(R.id.sightimage_save);
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The URL is taken from whichever page is visible at click time, so a swipe during
				// the load does not change what gets saved.
				final int position = viewPager.getCurrentItem();
				final ContentResolver cr = getContentResolver();
				final String url = mImageList[position];
				ImageCache.load(url, new ImageCache.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// The cast expects ImageCache to return a bitmap-backed drawable.
						BitmapDrawable bd = (BitmapDrawable) imageDrawable;
				        Bitmap bitmap = bd.getBitmap();
						// The MD5 of the URL becomes the title, with an empty description; a null
						// return means the insert failed, and the callback then ends with no scan
						// and no toast.
						if (MediaStore.Images.Media.insertImage(cr,bitmap,MD5.encode(url),"") == null) {
							return;
						}
						
						String [] whereArgs = new String[1];
						whereArgs[0] = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
						// Scans the public DCIM directory path as image/jpeg with no completion
						// callback, then shows the success toast.
						MediaScannerConnection.scanFile(MoviePicAlbum.this, whereArgs, new String[]{"image/jpeg"}, null);
						MyToast.show(R.string.save_image_success_in_dcim);
					}
				});
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	private void getImageList() {
		String[] list = getIntent().getExtras().getStringArray(EXTRA_PICTURE_LIST);
		if (list != null) {
			mImageList = list;
			mAdapter = new ImagePagerAdapter(this, mImageList);
			viewPager.setAdapter(mAdapter);
			// Sets the counter for page 0 directly; when the clamped start position is another
			// page, setCurrentItem fires onPageSelected, which rewrites it.
			tvCount.setText("1 / " + mImageList.length);
            int position = getIntent().getExtras().getInt(EXTRA_PICTURE_POSITION);
            // With 5 URLs, a position of 5 or -1 becomes 0; a missing extra also reads as 0.
            if(position >= list.length || position < 0){
             position = 0;
            }
            viewPager.setCurrentItem(position);
		} else {
			MyToast.show(getString(R.string.message_sight_image_failed));
		}
	}

	/**
	 * Static, so it holds no implicit outer reference; the activity is reached only through
	 * mReference when it is needed.
	 */
	static class ImagePagerAdapter extends PagerAdapter {
		private String[] mImageList = null;
		/**
		 * Shared by every page: bottomBar's visibility alone picks the direction, and topBar
		 * always follows it, so both fade out when the bottom bar is shown and both fade in
		 * otherwise. INVISIBLE rather than GONE keeps the layout from shifting. Once the activity
		 * has been collected, a tap does nothing.
		 */
		private View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoviePicAlbum activity = mReference.get();
				if (activity != null) {
					if (activity.bottomBar.isShown()) {
						activity.bottomBar.startAnimation(activity.animFadeOut);
						activity.bottomBar.setVisibility(View.INVISIBLE);
						activity.topBar.startAnimation(activity.animFadeOut);
						activity.topBar.setVisibility(View.INVISIBLE);
					} else {
						activity.bottomBar.startAnimation(activity.animFadeIn);
						activity.bottomBar.setVisibility(View.VISIBLE);
						activity.topBar.startAnimation(activity.animFadeIn);
						activity.topBar.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		WeakReference<MoviePicAlbum> mReference;
        
		public ImagePagerAdapter(MoviePicAlbum activity,String[] list) {
			mReference = new WeakReference<MoviePicAlbum>(activity);
			mImageList = list;
		}

		@Override
		public int getCount() {
			return (mImageList != null) ? mImageList.length : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so an identity check
			// is enough.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)  {
		  container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			MoviePicAlbum activity = mReference.get();
			// A fresh page is inflated on each call; ViewPager keeps only pages near the current
			// one and hands the rest to destroyItem.
			View view = LayoutInflater.from(activity).inflate(R.layout.movie_sightimage_item, null);
			view.setOnClickListener(onClick);
			final GestureImageView iv = (GestureImageView) view.findViewById(R.id.sightimage_image);
			
			// Decides on each touch event whether the pager may intercept the gesture. Zoomed past
			// the starting scale, the pager is blocked so drags move the image, except when the
			// scaled image is no wider than the view but taller than it. Example: in a 1080x1920
			// view, scaled 1000x3000 leaves the pager free, but 2000x3000 blocks it. At or below
			// the starting scale the pager may always intercept. Returning true consumes every
			// event on the image.
			iv.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float scaledHeight = iv.getScaledHeight();
					float height = iv.getHeight();
					float scaledWidth = iv.getScaledWidth();
					float width = iv.getWidth();
					if(iv.getScale() > iv.getStartingScale()){
						if(scaledWidth <= width && scaledHeight > height){//处理控件缩放后的宽度和高度相对于父容器的边界问题
							container.requestDisallowInterceptTouchEvent(false);
						} else {
							container.requestDisallowInterceptTouchEvent(true);
						}
					} else {
						container.requestDisallowInterceptTouchEvent(false);
					}
					return true;
				}
			});
			
			view.findViewById(R.id.sightimage_item_text).setVisibility(View.GONE);
            final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBar_small);
            // A null URL skips loading, so that page keeps its spinner and shows no image.
            if (mImageList[position] != null) {
				String imageUrl = mImageList[position];
				ImageCache.load(imageUrl, new ImageCache.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// iv and pb are captured per page, so a late load updates only the page
						// that requested it.
						iv.setImageDrawable(imageDrawable);
						pb.setVisibility(View.GONE);
					}
				});
			}	
			// The view is added to the container and then returned as its own key.
			container.addView(view);
			return view;
		}
	}

}

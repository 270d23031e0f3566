/*
 * Shows a four-page swipeable guide of full-screen images and then leaves it. Once the last page
 * is selected, a start button fades in and a swipe-left touch handler is attached to the pager.
 * Either the button or a swipe of more than 300 pixels leaves the guide. Leaving opens
 * MainActivityGroup unless the intent says the guide was entered from the about screen, in which
 * case the activity only finishes. mIsActivityChanging keeps both exit paths from firing twice,
 * and onStart records in preferences that the guide has been shown.
 */
package com.mirito.jzsz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.mirito.jzsz.R;

public class WelcomeActivity extends BaseActivity {

    public static final String TAG = "WelcomeActivity";
    
    /**
     * Intent extra keys that onCreate reads; callers put these when starting the guide.
     */
    public static final String WELCOME_VERSION_CODE = "welcome_version_code";
    public static final String IS_FROM_ABOUT_APP = "is_from_about_app";
    
    /**
     * Drawable ids, one per guide page in display order; onPageSelected treats index 3 as the last
     * page, which matches these four entries.
     */
    private static final int[] RESOURCES = new int[] {
        R.drawable.jzsz6_guide1,
        R.drawable.jzsz6_guide2, 
        R.drawable.jzsz6_guide3,
        R.drawable.jzsz6_guide4
    };

    /**
     * Filled from the WELCOME_VERSION_CODE extra in onCreate.
     */
    private int mCurrentPageVersionCode = 0; //默认版本号就是0
    private ViewPager mViewPager;
    private WelcomeAdapter mAdapter;
    private boolean mIsFromAboutApp;
    /**
     * Set when an exit starts, so a second tap or later move events cannot start MainActivityGroup
     * twice; only the about-screen path resets it.
     */
    private boolean mIsActivityChanging;
    private TextView mTvstart;
    
    Animation fadeIn ;
    Animation fadeOut ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields 0.
        mCurrentPageVersionCode = getIntent().getIntExtra(WelcomeActivity.WELCOME_VERSION_CODE, 0);
        // Loaded once and reused each time the start button is shown or hidden.
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        setContentView(R.layout.welcome_activity);

     // 从关于进来的标志
        mIsFromAboutApp = getIntent().getBooleanExtra(WelcomeActivity.IS_FROM_ABOUT_APP, false);

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Written on every start, not only the first, under the PREFERENCE_WELCOME_SHOWN key.
        PreferenceKit.putBoolean(this, "PREFERENCE_WELCOME_SHOWN", true);
    }

    private void initViews() {
        mTvstart = (TextView) findViewById(R.id.start);
        // Stays hidden until the last page is selected.
        mTvstart.setVisibility(View.GONE);
        mTvstart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsActivityChanging) {
                    mIsActivityChanging = true;
                    // Normal launch opens the main screen and finishes, so Back does not return to
                    // the guide; from the about screen it only finishes and returns to the
                    // previous screen.
                    if (mIsFromAboutApp == false) {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivityGroup.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        WelcomeActivity.this.finish();
                    } else {
                        WelcomeActivity.this.finish();
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        mIsActivityChanging = false;
                    }
                }
            }
        });
        
        mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mAdapter = new WelcomeAdapter(this, RESOURCES);
        mViewPager.setAdapter(mAdapter);
    }
    
    /**
     * X position of the last ACTION_DOWN; each move event is measured against it.
     */
    private float touchX;
    View.OnTouchListener onTouch = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // With no break, DOWN falls through into the MOVE check, where the distance is 0,
                // so nothing happens on the down event itself.
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getX();
                case MotionEvent.ACTION_MOVE:
                    // Finger moved more than 300 pixels left of its down point; for example, down
                    // at 900 and move to 550 gives 350, which exits.
                    if (touchX - event.getX() > 300) {
                        if (!mIsActivityChanging) {
                            mIsActivityChanging = true;
                            if (mIsFromAboutApp == false) {
                                Intent intent = new Intent(WelcomeActivity.this, MainActivityGroup.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                WelcomeActivity.this.finish();
                            } else {
                                WelcomeActivity.this.finish();
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                mIsActivityChanging = false;
                            }
                        }
                    }
                    break;
            }
            // Returning false leaves the event to the ViewPager, so paging still works while this
            // listener is attached.
            return false;
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if(arg0 == mAdapter.getCount()-2){
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // Index 3 is the last of the four pages: the swipe-exit listener and button are
            // enabled there and removed on any other page.
            if (arg0 == 3) {
                mViewPager.setOnTouchListener(onTouch);
                mTvstart.setVisibility(View.VISIBLE);
                mTvstart.startAnimation(fadeIn);
            } else {
                mViewPager.setOnTouchListener(null);
                mTvstart.setVisibility(View.GONE);
                mTvstart.startAnimation(fadeOut);
            }
        }
    };

    /**
     * Builds one ImageView per resource id on demand, and each view is also the page key, so
     * isViewFromObject compares by identity.
     */
    static class WelcomeAdapter extends PagerAdapter {
        private Context mContext;
        private int[] mResources = null;

        public WelcomeAdapter(Context context, int[] res) {
            mContext = context;
            mResources = res;
        }

        @Override
        public int getCount() {
            // A null array gives a pager with no pages.
            return mResources != null ? mResources.length : 0;
        }

        public int getItem(int index) {
            return mResources != null ? mResources[index] : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            System.gc();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(mContext);
            final int res = getItem(position);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass only fills the image size into options, and no bitmap is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(mContext.getResources(), res, options);
            // Second pass decodes at full size (sample size 1) in RGB_565, which uses two bytes
            // per pixel and has no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), res, options);

            iv.setImageBitmap(bitmap);

            // CENTER_CROP fills the page, keeps the aspect ratio and crops the overflow.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(iv);

            return iv;
        }
    }
}

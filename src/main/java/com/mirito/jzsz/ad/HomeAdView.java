/*
 * Shows a sequence of ad images from an AdInfo, revealing them one by one on a timer. onLoadFinish
 * chooses an animation from the refresh type and adds one hidden ImageView per ad, tagged with its
 * index. It then starts an AdRunner thread. That thread never touches views: it posts numbered
 * messages to mHandler, which makes the tagged views visible and animates them. OnHomeLoadListener
 * hears onStart when a run begins and onEnd when it finishes, or onEnd at once for a null result.
 */
package com.mirito.jzsz.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ixnelio.framework.cache.ImageCache;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.utils.YLPrivateEncode;

public class HomeAdView extends BaseAdView {

    private final String TAG = getClass().getSimpleName();

    /**
     * Built in onLoadFinish and started by the handler on each revealed view after the first. It
     * stays null until a result with a Fade or Push refresh type arrives.
     */
    private Animation mAnimation;
    OnHomeLoadListener onHomeLoadListener;

    public HomeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeAdView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish(AdInfo result) {

        if (result != null) {
            if (result.getRefreshType() != null) {
                String refreshType = result.getRefreshType();
                if (refreshType.equalsIgnoreCase("Fade")) {
                    // Fade: opacity goes from 0 to 1.
                    mAnimation = new AlphaAnimation(0, 1);
                } else if (refreshType.equalsIgnoreCase("Push")) {
                    // Push: the view slides up from one of its own heights below its place, with
                    // no horizontal movement.
                    mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 1,
                            Animation.RELATIVE_TO_SELF, 0);
                } else if (refreshType.equalsIgnoreCase("MoveIn")) {

                } else if (refreshType.equalsIgnoreCase("Reveal")) {

                }
            }

            // The interval is in seconds, so "4" gives a 4000 ms animation, matching the interval
            // sleep in AdRunner.
            if (result.getRefreshInterval() != null) {
                if (mAnimation != null)
                    mAnimation.setDuration(Integer.parseInt(result.getRefreshInterval()) * 1000);
            }

            // If the upper-cased display type of the result is not part of this view's display
            // type name, the method returns before any view is added or the runner starts. An
            // exception in this check is only logged, and the ad is still shown.
            try {
                if (getDisplayType() != null && result.getDisplayType() != null) {
                    if (!getDisplayType().name().contains(
                            result.getDisplayType().toUpperCase()))
                        return;
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }

            if (result.getAdList() != null) {
                int count = result.getAdList().size();

                for (int i = 0; i < count; i++) {
                    final Advertisement adv = result.getAdList().get(i);
                    // Each ad gets its own ImageView, and the callback captures that view so the
                    // loaded drawable lands on the right one.
                    final ImageView view = new ImageView(getContext());
                    String eurl = YLPrivateEncode.encode_for_ad(adv
                            .getSmallPicture());
                    // ImageCache receives both the plain small-picture address and its
                    // encode_for_ad form.
                    ImageCache
                            .load(adv.getSmallPicture(), eurl,
                                    new ImageCache.ImageCallback() {
                                        @Override
                                        public void imageLoaded(
                                                Drawable imageDrawable,
                                                String imageUrl) {
                                            view.setImageDrawable(imageDrawable);
                                        }
                                    });
                    // The view stays hidden until the handler reveals it. The handler finds it
                    // again by the index tag, which findViewWithTag matches with equals on the
                    // boxed Integer.
                    view.setVisibility(View.INVISIBLE);
                    view.setTag(i);
                    addView(view);

                }
            }

            // The schedule runs on its own thread so its sleeps do not block the thread that draws
            // the view.
            new Thread(new AdRunner(result)).start();
        } else {
            if(onHomeLoadListener!=null){
                onHomeLoadListener.onEnd();
            }
        }
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * view, so every view change happens there. Codes: 0 start, 1 end, 2 show index 0, 3 show and
     * animate index arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case 0:
                if(onHomeLoadListener!=null){
                    onHomeLoadListener.onStart();
                }
                break;

            case 1:
                if(onHomeLoadListener!=null){
                    onHomeLoadListener.onEnd();
                }
                break;
                
            case 2:
                View view = findViewWithTag(0);
                view.setVisibility(View.VISIBLE);

                break;

            case 3:
                int tag = msg.arg1;
                View iv = findViewWithTag(tag);
                iv.setVisibility(View.VISIBLE);
                if (mAnimation != null)
                    iv.startAnimation(mAnimation);

                break;

            default:
                break;
            }
        }

    };

    public OnHomeLoadListener getOnHomeLoadListener() {
        return onHomeLoadListener;
    }

    public void setOnHomeLoadListener(OnHomeLoadListener onHomeLoadListener) {
        this.onHomeLoadListener = onHomeLoadListener;
    }

    public interface OnHomeLoadListener {
        void onStart();

        void onEnd();
    }

    class AdRunner implements Runnable {

        AdInfo mInfo;

        public AdRunner(AdInfo adInfo) {
            mInfo = adInfo;
        }

        @Override
        public void run() {

            try {
                // With a null AdInfo or list, no start is posted and only the end message below is
                // sent.
                if (mInfo != null && mInfo.getAdList() != null) {
                    mHandler.sendEmptyMessage(0);
                    
                    int count = mInfo.getAdList().size();
                    if (count >= 1) {
                        mHandler.sendEmptyMessage(2);

                        // Ad 1 is posted right after ad 0, and each later ad waits the interval
                        // plus 2 s. With 3 ads and interval "3", ads 0 and 1 show at about 0 s, ad
                        // 2 at about 5 s, and onEnd comes at about 8 s.
                        for (int i = 1; i < count; i++) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 3;
                            msg.arg1 = i;
                            mHandler.sendMessage(msg);

                            try {

                                Thread.sleep(Integer.parseInt(mInfo
                                        .getRefreshInterval()) * 1000);
                                // There is no extra 2 s after the last ad, so onEnd follows it by
                                // one interval.
                                if (i != count - 1) {
                                    Thread.sleep(2000);
                                }
                            } catch (NumberFormatException e) {
                                Logger.e(TAG, "", e);
                            } catch (InterruptedException e) {
                                Logger.e(TAG, "", e);
                            }

                        }
                    }
                }

            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            // Sent after the try on every path, including an exception.
            mHandler.sendEmptyMessage(1);
        }
    }

}

/*
 * Shows a splash screen, starts repeating message sync for logged-in users, starts push polling,
 * and loads a launch ad into HomeAdView. Once the ad finishes, or setting it up throws, a
 * three-second countdown runs; jump() then opens the welcome screen or the main tab group and
 * finishes the launcher. The countdown is created in onCreate, started from the ad listener or the
 * error path in onStart, and cancelled in onStop, so it must exist before onStart runs.
 */
package com.mirito.jzsz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.R;
import com.mirito.jzsz.ad.AdAnimation;
import com.mirito.jzsz.ad.AdPosition;
import com.mirito.jzsz.ad.AdProperties;
import com.mirito.jzsz.ad.HomeAdView;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.service.PushManager;
import com.mirito.jzsz.service.SyncManager;

/**
 * 启动界面
 */
public class LauncherActivity extends Activity {

    private final String TAG = getClass().getSimpleName();

    private ImageView mIvBgUp;

    HomeAdView mAdView;
    private CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive full screen: hide the status bar and the navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.launcher_activity);

        // Repeating message sync starts only when a user is already logged in, while push polling
        // below starts either way.
        if (UserDataCenter.getInstance().isUserLogin(this)) {
            SyncManager.excuteRepeatingMessageService();
        }
        
        PushManager.startPolling();

        // Get Ad

        mAdView = (HomeAdView) findViewById(R.id.homeAdView);
        mIvBgUp = (ImageView) findViewById(R.id.bg_up);

        mAdView.setAdAnimation(AdAnimation.ANIMATION_NONE);
        mAdView.setFitCenter(true);
        // Fires onFinish once after 3000 ms; the 1000 ms ticks do nothing, so only the total delay
        // matters.
        countDown = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long arg0) {
            }

            @Override
            public void onFinish() {
                jump();
            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();

        try {

            mAdView.setOnHomeLoadListener(new HomeAdView.OnHomeLoadListener() {

                @Override
                public void onStart() {
                    // When the ad begins showing, the static background is hidden so the ad view
                    // takes its place.
                    mIvBgUp.setVisibility(View.GONE);
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd() {
                    countDown.start();
                }

            });
            mAdView.setAdid(AdProperties.getAdNumber("qdym", AdPosition.HOME));
            mAdView.start();
        }

        catch (Exception e) {

            // If wiring or starting the ad throws, the countdown still starts, so the launcher
            // leaves after three seconds instead of staying on the splash.
            countDown.start();

            try {

                Logger.e(TAG, e.getMessage(),e);

            }

            catch (Exception ex) {

                Logger.e(TAG, ex.getMessage(),ex);

            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        try {

            // Cancelling here keeps jump() from firing after the activity has stopped.
            countDown.cancel();
        }

        catch (Exception e) {

            Logger.e(TAG, e.getMessage(),e);

        }

    }

    /**
     * Called when the countdown started after the ad has loaded finishes.
     * <p>
     * Opens the main screen, or the welcome screen if it has not been shown yet.
     */
    private void jump() {

        Intent intent = null;

        // The flag defaults to false, so a first run with no stored preference goes to
        // WelcomeActivity.
        boolean hasShow = PreferenceKit.getBoolean(this, "PREFERENCE_WELCOME_SHOWN", false);

        if (hasShow) {
            intent = new Intent(this, MainActivityGroup.class);
        }
        else {
            intent = new Intent(this, WelcomeActivity.class);
        }

        if (intent != null) {
            startActivity(intent);
        }

        finish();

    }
}

/*
 * Shows one image from the file path in the "EXTRA_IMG_PATH" extra in a zoomable GestureImageView,
 * with a back button that closes the screen.
 */
package com.mirito.jzsz.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.utils.ImageKit;
import com.polites.android.GestureImageView;

/**
 * 查看图片界面
 */
public class ShowSinglePictureActivity extends Activity {

    private final String TAG = getClass().getSimpleName();

    private String path;
    private Bitmap bitmap;

    private Button mBtnBack;
    private GestureImageView mGIvImage;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_single_picture_activity);

        initView();
        loadData();
    }

    private void initView() {

        mBtnBack = (Button) findViewById(R.id.show_picture_back);
        mGIvImage = (GestureImageView) findViewById(R.id.show_picture_image);
        mProgressBar = (ProgressBar) findViewById(R.id.show_picture_progress);
        mBtnBack.setOnClickListener(onClick);
    }

    /**
     * Shared click handler; only the back button is registered, and any other id is ignored.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.show_picture_back:
                finish();
                break;
            default:
                break;
            }
        }
    };

    private void loadData() {
        path = getIntent().getStringExtra("EXTRA_IMG_PATH");
        // An empty or missing path leaves the image view blank; otherwise the bitmap comes from
        // ImageKit.compressBitmapByWidth before display.
        if (!StringKit.isEmpty(path)) {
            bitmap = ImageKit.compressBitmapByWidth(path);
            mGIvImage.setImageBitmap(bitmap);
        }
    }

}

/*
 * Plays a video from the "URL" extra in a VideoView with standard media controls, hiding a
 * progress layout once the player is prepared. Playback starts in onStart. onPause records the
 * position and stops playback, and onResume reloads the same URI and seeks back to that position.
 * The activity is its own error, completion and prepared listener, and it only logs errors and
 * completion.
 */
package com.mirito.jzsz.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.R;

/**
 * 
 * 视频播放界面
 *
 */

public class MediaActivity extends Activity implements OnErrorListener,OnCompletionListener, OnPreparedListener 
{
    private VideoView mVideoView;
    private MediaController mMediaController;
    private final String TAG = getClass().getSimpleName();
        
    
    /**
     * -1 means there is nothing to restore; any value of 0 or more is a millisecond position saved
     * in onPause.
     */
    private int mPositionWhenPaused = -1;  
    
    private Uri uri;
    
    private RelativeLayout rlLayout;
    
    private String rtsp_test_1 = "http://203.0.113.64/~Admin/LaoWuSuoYi.html";
    
   
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        
        mVideoView = (VideoView) findViewById(R.id.video_view);
        rlLayout = (RelativeLayout) findViewById(R.id.id_video_progressLayout);
        
        mMediaController = new MediaController(this);
        
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnErrorListener(this); 
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setSoundEffectsEnabled(true);
        
        
        String url = getIntent().getStringExtra("URL");
        
        if(url != null)
        	uri = Uri.parse(url);
    }
    
    @Override
    public void onStart()  
    {	
    	mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        mVideoView.start();
        
        super.onStart();
    }
    
    @Override  
    public void onResume() 
    {   
    	//最后播放的进度
        if (mPositionWhenPaused >= 0) {  
            // stopPlayback in onPause released the player, so the URI is set again before seeking.
            // The position is then reset to -1 so a later resume does not seek again.
            mVideoView.setVideoURI(uri);
            mVideoView.seekTo(mPositionWhenPaused);  
            mVideoView.start();
            mPositionWhenPaused = -1;  
        }   
        
        super.onResume();
    } 
   
    
    @Override  
    public void onPause() 
    {   
    	//保存最后的播放进度
        mPositionWhenPaused = mVideoView.getCurrentPosition();  
        mVideoView.stopPlayback(); 
        Logger.d(TAG, "OnStop: mPositionWhenPaused = " + mPositionWhenPaused);
        Logger.d(TAG, "OnStop: getDuration  = " + mVideoView.getDuration());
        
        super.onPause();
    }  
    
    //错误监听
	 @Override
	 public boolean onError(MediaPlayer mp, int what, int extra) 
	 {
		 Logger.d(TAG, " ---------Error--------- ");
		 
		 // Returning false leaves the error unhandled here, so VideoView's default error handling
		 // still runs.
		 return false;
	 } 
	
	 //播放完成后的监听
	 @Override
	 public void onCompletion(MediaPlayer mp) 
	 {
		 Logger.d(TAG, " ---------Complete--------- ");
	 }

	 //开始播放前的监听
	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		Logger.d(TAG, " ---------Prepared---------" + "准备完成");
		
		// The progress overlay is hidden only once the player is prepared, so it stays visible
		// while the video loads or if preparation fails.
		rlLayout.setVisibility(View.GONE);
	}     
}

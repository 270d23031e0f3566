package com.mirito.jzsz.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.xml.XmlParse;
import com.mirito.jzsz.xml.XmlParseException;

/**
 * A view that shows the ads of one ad place: start() loads the place's AdInfo from the ad server
 * (ssGetAdList?adID=...) off the UI thread and hands it to onLoadFinish, null if it can't be had.
 * Subclasses add the ads' views.
 */
public abstract class BaseAdView extends FrameLayout {

	private final String TAG = getClass().getSimpleName();

	private String adid;
	private boolean fitCenter;
	private LoadTask task;

	public BaseAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseAdView(Context context) {
		super(context);
	}

	public abstract void onLoadStart();

	public abstract void onLoadFinish(AdInfo result);

	public void setAdid(String adid) {
		this.adid = adid;
	}

	/** How the view comes into sight; ANIMATION_NONE, the only way, shows it at once, so there is nothing to keep. */
	public void setAdAnimation(AdAnimation adAnimation) {
	}

	/** Whether the ads' pictures are shown whole, centred, rather than filling the view. */
	public void setFitCenter(boolean fitCenter) {
		this.fitCenter = fitCenter;
	}

	/** The position that this view shows ads for: none is set, so ads of any DisplayType show. */
	public AdPosition getDisplayType() {
		return null;
	}

	public void start() {
		if (task != null) {
			task.cancel(true);
		}
		task = new LoadTask();
		task.execute(adid);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof ImageView) {
			((ImageView) child).setScaleType(fitCenter ? ImageView.ScaleType.FIT_CENTER
					: ImageView.ScaleType.CENTER_CROP);
		}
		super.addView(child, index, params);
	}

	class LoadTask extends AsyncTask<String, Void, AdInfo> {

		@Override
		protected void onPreExecute() {
			onLoadStart();
		}

		@Override
		protected AdInfo doInBackground(String... params) {
			try {
				String url = String.format("ssGetAdList?adID=%s", params[0]);
				return XmlParse.parseADListByUrl(YLPrivateEncode.encode_for_ad(url));
			} catch (XmlParseException e) {
				Logger.e(TAG, "", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(AdInfo result) {
			onLoadFinish(result);
		}
	}
}

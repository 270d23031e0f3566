// Stand-in for the GestureImageView library (no registry serves it): a small working replacement
// written for this project. An ImageView that shows its picture fitted to the view and zooms it
// with a pinch (up to 5 times) or a double tap, and pans it when zoomed. A touch listener set on it
// is called with each event as well.
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	private static final float MAX_ZOOM = 5f;

	private final Matrix mMatrix = new Matrix();
	private float mStartingScale = 1f;
	private float mScale = 1f;
	private float mX, mY; // where the picture's top left corner is drawn
	private OnTouchListener mCustomListener;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(mScale > mStartingScale * 1.01f ? mStartingScale : mStartingScale * 2, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mX -= dx;
				mY -= dy;
				apply();
				return true;
			}
		});
		reset();
	}

	public float getScale() {
		return mScale;
	}

	public float getStartingScale() {
		return mStartingScale;
	}

	public int getScaledWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : Math.round(d.getIntrinsicWidth() * mScale);
	}

	public int getScaledHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : Math.round(d.getIntrinsicHeight() * mScale);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mCustomListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCustomListener != null) {
			mCustomListener.onTouch(this, event);
		}
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	/** Fits the whole picture in the view, centred. */
	private void reset() {
		Drawable d = getDrawable();
		if (mMatrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return; // also while ImageView's constructor runs, before the fields are set
		}
		int w = getWidth(), h = getHeight();
		mStartingScale = w > 0 && h > 0
				? Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight()) : 1f;
		mScale = mStartingScale;
		apply();
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		float s = Math.max(mStartingScale, Math.min(scale, mStartingScale * MAX_ZOOM));
		mX = focusX - (focusX - mX) * s / mScale;
		mY = focusY - (focusY - mY) * s / mScale;
		mScale = s;
		apply();
	}

	/** Keeps the picture centred where it is smaller than the view, and its edges on the view's otherwise. */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		mX = clamp(mX, getWidth(), d.getIntrinsicWidth() * mScale);
		mY = clamp(mY, getHeight(), d.getIntrinsicHeight() * mScale);
		mMatrix.setScale(mScale, mScale);
		mMatrix.postTranslate(mX, mY);
		setImageMatrix(mMatrix);
	}

	private static float clamp(float pos, int view, float size) {
		if (size <= view) {
			return (view - size) / 2;
		}
		return Math.max(view - size, Math.min(pos, 0));
	}
}

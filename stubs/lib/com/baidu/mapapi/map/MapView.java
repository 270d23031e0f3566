// Plain stand-in for the Baidu map SDK, which can't be had here: a plain view with no map tiles. It
// keeps its overlays, draws them, and places child views at their points around the controller's
// centre (a flat projection at the controller's zoom).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xe8, 0xf0, 0xe0));
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** The point's position in the view, in pixels: {x, y}. */
	float[] toPixels(GeoPoint p) {
		GeoPoint c = mController.getCenter();
		double perDegree = 256 * Math.pow(2, mController.getZoom()) / 360.0;
		return new float[] { (float) (getWidth() / 2.0 + (p.getLongitudeE6() - c.getLongitudeE6()) / 1e6 * perDegree),
				(float) (getHeight() / 2.0 - (p.getLatitudeE6() - c.getLatitudeE6()) / 1e6 * perDegree) };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = 0, y = 0;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams && ((LayoutParams) lp).point != null) {
				float[] xy = toPixels(((LayoutParams) lp).point);
				int gravity = ((LayoutParams) lp).alignment;
				int hg = gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = gravity & Gravity.VERTICAL_GRAVITY_MASK;
				x = Math.round(xy[0]) - (hg == Gravity.CENTER_HORIZONTAL ? w / 2 : hg == Gravity.RIGHT ? w : 0);
				y = Math.round(xy[1]) - (vg == Gravity.CENTER_VERTICAL ? h / 2 : vg == Gravity.BOTTOM ? h : 0);
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT);
	}

	/** A child's place: the point it is tied to and which of its sides sits on that point. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}

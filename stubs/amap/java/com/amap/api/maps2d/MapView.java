// Stand-in for the AMap 2D map SDK (a renderer): a plain view holding the map's state (AMap); it draws its
// markers as dots around the camera's target and nothing else.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;

public class MapView extends FrameLayout {

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, (AttributeSet) null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
	}

	public MapView(Context context, AMapOptions options) {
		this(context);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		map.activateSource();
	}

	public void onPause() {
		map.paused();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CameraPosition c = map.getCameraPosition();
		// Metres per pixel halve with each zoom step; 156543 m/px at zoom 0 on the equator.
		double metresPerPixel = 156543.03 * Math.cos(Math.toRadians(c.target.latitude)) / Math.pow(2, c.zoom);
		paint.setColor(Color.rgb(0xD0, 0x30, 0x30));
		for (Marker m : map.getMapScreenMarkers()) {
			double dx = (m.getPosition().longitude - c.target.longitude) * 111320
					* Math.cos(Math.toRadians(c.target.latitude)) / metresPerPixel;
			double dy = (c.target.latitude - m.getPosition().latitude) * 110540 / metresPerPixel;
			canvas.drawCircle((float) (getWidth() / 2 + dx), (float) (getHeight() / 2 + dy), 8, paint);
		}
	}
}

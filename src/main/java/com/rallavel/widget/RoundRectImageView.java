/*
 * Clips ImageView's normal drawing to the view's bounds with corners rounded by 8 dp. The path is
 * rebuilt on each draw, so it follows size changes.
 */
package com.rallavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundRectImageView extends ImageView {

	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundRectImageView(Context context) {
		super(context);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 8 dp in pixels, e.g. 24 px at density 3.
		float radius = 8 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn on this canvas after the
		// image.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}

/*
 * Draws the image itself instead of calling ImageView.onDraw. The drawable becomes a bitmap, which
 * is painted through a BitmapShader into a circle that fits the shorter side, and an optional ring
 * is stroked around it. The scale type and image matrix of ImageView have no effect.
 * setBorderColor changes the ring colour after construction and redraws.
 */
package com.rallavel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rallavel.dating.R;

/**
 * ImageView that shows its image cropped to a circle inside a ring. The ring's colour and width
 * come from the CircularImage attributes border_color and border_width, or setBorderColor.
 */
public class CircleImageView extends ImageView {

	private int borderColor = Color.WHITE;
	/**
	 * Ring width in pixels. At 0 no ring is drawn and the picture fills the whole circle.
	 */
	private int borderWidth = 0;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every draw to place the bitmap inside the shader.
	 */
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Missing attributes fall back to the defaults passed below. recycle hands the TypedArray
		// back, so it must come after the reads.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImage, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircularImage_border_width, 0);
		borderColor = a.getColor(R.styleable.CircularImage_border_color, Color.WHITE);
		a.recycle();
	}

	public void setBorderColor(int borderColor) {
		// Skipping an equal colour avoids a needless redraw.
		if (this.borderColor == borderColor)
			return;
		this.borderColor = borderColor;
		invalidate();
	}

	public int getBorderColor() {
		return borderColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Drawable drawable = getDrawable();
		if (drawable == null || w == 0 || h == 0)
			return;
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null)
			return;
		float cx = w / 2f;
		float cy = h / 2f;
		// The circle fits the shorter side: a 200 x 120 view with a 4 px border gives outer 60 and
		// inner 56, centred at (100, 60).
		float outer = Math.min(w, h) / 2f;
		float inner = outer - borderWidth;

		// Centre-crop the picture onto the inner circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float diameter = inner * 2;
		// The larger scale makes the bitmap cover the whole circle and crops the longer side: a
		// 400 x 200 bitmap for diameter 112 scales by max(0.28, 0.56) = 0.56.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// Moves the scaled bitmap so that its centre lands on the view's centre.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so the radius is pulled in by half the width; the
			// ring then stays inside the view and meets the picture's edge.
			canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			// A bitmap drawable gives its own bitmap. Other drawables are rendered into a new
			// bitmap on every draw.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a size of their own (a colour, for one) fill the view.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}

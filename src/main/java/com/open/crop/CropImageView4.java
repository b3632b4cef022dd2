/*
 * Draws a drawable at its intrinsic size, centred and shifted by a drag offset, under a fixed-size
 * white frame centred in the view. Touch changes only the offset. getCroppedBitmap replays the
 * same placement into a frame-sized bitmap, shifted so the frame's corner is its origin, so the
 * result matches what the frame shows. setDrawable must be called first, with a positive frame
 * size.
 */
package com.open.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a drawable under a crop frame centred in the view. Dragging moves the drawable under the
 * frame, and getCroppedBitmap gives the part inside the frame.
 */
public class CropImageView4 extends View {

	private Drawable drawable;
	private int frameWidth, frameHeight;
	/** How far the drawable has been dragged from the centre. */
	private float offsetX, offsetY;
	/**
	 * The previous touch point. It is set on every event, so the down event sets the point the
	 * first move measures from.
	 */
	private float lastX, lastY;
	private Paint framePaint = new Paint();

	public CropImageView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(Color.WHITE);
	}

	public void setDrawable(Drawable drawable, int frameWidth, int frameHeight) {
		this.drawable = drawable;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		invalidate();
	}

	private float frameLeft() {
		// For a 1080-wide view and a 600-wide frame this gives 240.
		return (getWidth() - frameWidth) / 2f;
	}

	private float frameTop() {
		return (getHeight() - frameHeight) / 2f;
	}

	private void placeDrawable() {
		// Recomputed on each draw, so after a resize the drawable stays centred plus its offset.
		int left = Math.round((getWidth() - drawable.getIntrinsicWidth()) / 2f + offsetX);
		int top = Math.round((getHeight() - drawable.getIntrinsicHeight()) / 2f + offsetY);
		drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable != null) {
			placeDrawable();
			drawable.draw(canvas);
			canvas.drawRect(frameLeft(), frameTop(), frameLeft() + frameWidth, frameTop() + frameHeight, framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			offsetX += event.getX() - lastX;
			offsetY += event.getY() - lastY;
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	public Bitmap getCroppedBitmap() {
		Bitmap cropped = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cropped);
		// With the frame at (240, 400), the drawable pixel at (240, 400) lands at (0, 0).
		canvas.translate(-frameLeft(), -frameTop());
		placeDrawable();
		drawable.draw(canvas);
		return cropped;
	}
}

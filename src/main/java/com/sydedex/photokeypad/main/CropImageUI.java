/*
 * Lets the user rotate and crop a picture given as a URI string in the img_direction extra. The
 * crop is saved as a round, white-ringed PNG, and then SetTextActivity opens. Images are always
 * decoded through loadBitmap, which downsamples to roughly 400 by 800; loadDrawable wraps that
 * result for the crop view. The four rotate buttons share the rotation field and each re-decodes
 * the original, so the applied angle is the running total, not a step on the previous result.
 * Saving runs on a new thread, takes the crop from the view, writes it under
 * AppConstants.storagePath, and only after a successful write starts the next screen.
 */
package com.sydedex.photokeypad.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.open.crop.CropImageView4;
import com.slide.tounlock.keypad.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageUI extends Activity {

	CropImageView4 cropView;
	String imageDirection;
	Uri imageUri;
	int rotationBase = 0;
	/**
	 * Running angle in degrees shared by all four rotate handlers; starts at 0.
	 */
	int rotation;
	/**
	 * Held so the save thread can build its Intent from this activity.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_cropimage4);
		cropView = (CropImageView4) findViewById(R.id.cropImg);
		imageDirection = getIntent().getStringExtra("img_direction");
		imageUri = Uri.parse(imageDirection);
		Log.d("cropdebug", "img direction " + imageDirection);
		Log.d("cropdebug", "img_uri " + imageUri);
		Drawable d = this.loadDrawable(imageUri);
		cropView.setDrawable(d, 250, 250);
		Log.d("cropdebug", "width before: " + d.getIntrinsicWidth());
		Log.d("cropdebug", "height before: " + d.getIntrinsicHeight());

		findViewById(R.id.rotate_5).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Bitmap bm = CropImageUI.this.loadBitmap(imageUri);
					int w = bm.getWidth();
					int h = bm.getHeight();

					// Scales to two thirds, truncated; for example, a 300 by 400 decode becomes
					// 200 by 266.
					int nw = (int) (w / 1.5);
					int nh = (int) (h / 1.5);
					Bitmap rz = Bitmap.createScaledBitmap(bm, nw, nh, true);
					Matrix mtx = new Matrix();
					Log.d("cropdebug", "w before: " + nw);
					Log.d("cropdebug", "h before: " + nh);
					rotation += 5;
					if (rotation >= 360) {
						rotation = 0;
					}
					mtx.postRotate(rotation);

					// For angles that aren't multiples of 90, the result is the rotated
					// rectangle's bounding box, so the drawable grows; filter true smooths the
					// resampling.
					Bitmap rotatedBMP = Bitmap.createBitmap(rz, 0, 0, nw, nh, mtx, true);

					Drawable d = new BitmapDrawable(getResources(), rotatedBMP);
					Log.d("cropdebug", "width after: " + d.getIntrinsicWidth());
					Log.d("cropdebug", "height after: " + d.getIntrinsicHeight());
					cropView.setDrawable(d, 250, 250);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Same steps as the 5-degree handler, with a step of 15 added to the shared angle.
		findViewById(R.id.rotate_15).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Bitmap bm = CropImageUI.this.loadBitmap(imageUri);
					int w = bm.getWidth();
					int h = bm.getHeight();

					int nw = (int) (w / 1.5);
					int nh = (int) (h / 1.5);
					Bitmap rz = Bitmap.createScaledBitmap(bm, nw, nh, true);
					Matrix mtx = new Matrix();
					Log.d("cropdebug", "w before: " + nw);
					Log.d("cropdebug", "h before: " + nh);
					rotation += 15;
					// Wraps by resetting rather than by modulo: from 350, a 15-degree step gives
					// 365, which becomes 0, not 5.
					if (rotation >= 360) {
						rotation = 0;
					}
					mtx.postRotate(rotation);

					Bitmap rotatedBMP = Bitmap.createBitmap(rz, 0, 0, nw, nh, mtx, true);

					Drawable d = new BitmapDrawable(getResources(), rotatedBMP);
					Log.d("cropdebug", "width after: " + d.getIntrinsicWidth());
					Log.d("cropdebug", "height after: " + d.getIntrinsicHeight());
					cropView.setDrawable(d, 250, 250);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.rotate_30).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Bitmap bm = CropImageUI.this.loadBitmap(imageUri);
					int w = bm.getWidth();
					int h = bm.getHeight();

					int nw = (int) (w / 1.5);
					int nh = (int) (h / 1.5);
					Bitmap rz = Bitmap.createScaledBitmap(bm, nw, nh, true);
					Matrix mtx = new Matrix();
					Log.d("cropdebug", "w before: " + nw);
					Log.d("cropdebug", "h before: " + nh);
					rotation += 30;
					if (rotation >= 360) {
						rotation = 0;
					}
					mtx.postRotate(rotation);

					Bitmap rotatedBMP = Bitmap.createBitmap(rz, 0, 0, nw, nh, mtx, true);

					Drawable d = new BitmapDrawable(getResources(), rotatedBMP);
					Log.d("cropdebug", "width after: " + d.getIntrinsicWidth());
					Log.d("cropdebug", "height after: " + d.getIntrinsicHeight());
					cropView.setDrawable(d, 250, 250);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.rotate_90).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Bitmap bm = CropImageUI.this.loadBitmap(imageUri);
					int w = bm.getWidth();
					int h = bm.getHeight();

					int nw = (int) (w / 1.5);
					int nh = (int) (h / 1.5);
					Bitmap rz = Bitmap.createScaledBitmap(bm, nw, nh, true);
					Matrix mtx = new Matrix();
					Log.d("cropdebug", "w before: " + nw);
					Log.d("cropdebug", "h before: " + nh);
					rotation += 90;
					if (rotation >= 360) {
						rotation = 0;
					}
					mtx.postRotate(rotation);

					Bitmap rotatedBMP = Bitmap.createBitmap(rz, 0, 0, nw, nh, mtx, true);

					Drawable d = new BitmapDrawable(getResources(), rotatedBMP);
					Log.d("cropdebug", "width after: " + d.getIntrinsicWidth());
					Log.d("cropdebug", "height after: " + d.getIntrinsicHeight());
					cropView.setDrawable(d, 250, 250);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runs the crop, the round compositing and the file write on a new thread.
				Thread save = new Thread(new Runnable() {

					@Override
					public void run() {
						// The slot number names the output file; 9999 is used when the extra is
						// absent.
						int number = getIntent().getIntExtra("button_num", 9999);

						// Image size and border thickness
						Resources r = CropImageUI.this.getResources();
						float mainRound = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, r.getDisplayMetrics());
						float borderTick = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());
						// Converts 74 dp and 2 dp to pixels; at density 2.0 these become 148 and
						// 4.
						int px = Math.round(mainRound);
						int p = Math.round(borderTick);
						try {
							// Any IllegalArgumentException from here to the end of this try is
							// swallowed, so the thread ends with no file and no navigation.
							Bitmap bp = cropView.getCroppedBitmap();
							Bitmap rz = Bitmap.createScaledBitmap(bp, px, px, true);
							int width = rz.getWidth();
							int height = rz.getHeight();
							int radius = Math.min(height / 2, width / 2);
							// Adds a 4 px margin on each side. The ring stroke is centred on the
							// circle edge, so its outer half must fit: with p at 4, that half is 2
							// px, inside the 4.
							Bitmap output = Bitmap.createBitmap(width + 8, height + 8, Bitmap.Config.ARGB_8888);
							Paint paint = new Paint();
							paint.setAntiAlias(true);
							Canvas c = new Canvas(output);
							c.drawARGB(0, 0, 0, 0);
							// Clip the image to a circle, then draw a white ring around it
							paint.setStyle(Paint.Style.FILL);
							// Filled circle, radius 74 at density 2.0, shifted by the margin; its
							// alpha becomes the mask for the next draw.
							c.drawCircle(width / 2 + 4, height / 2 + 4, radius, paint);

							// SRC_IN keeps the photo only where the circle already has alpha,
							// which gives the round crop.
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
							c.drawBitmap(rz, 4, 4, paint);

							// Clears the mode before the ring so the stroke draws normally over
							// the photo.
							paint.setXfermode(null);
							paint.setStyle(Paint.Style.STROKE);
							paint.setColor(Color.WHITE);
							paint.setStrokeWidth(p);
							c.drawCircle(width / 2 + 4, height / 2 + 4, radius, paint);

							// Save bitmap to local
							try {
								File folder_1 = new File(AppConstants.storagePath + "/hippo_keypad_photo");
								// The mkdirs result is not checked; a missing folder shows up as
								// FileNotFoundException below.
								folder_1.mkdirs();
								OutputStream out = new FileOutputStream(AppConstants.storagePath + "/hippo_keypad_photo/lockscreen_"
										+ number + ".png");
								output.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.close();
							} catch (FileNotFoundException e1) {
								Log.d("fixbug", "file not found");
								e1.printStackTrace();
								// Returning on either write failure skips the next screen and
								// leaves this activity open.
								return;
							} catch (IOException e) {
								e.printStackTrace();
								return;
							}
							// Reached only when the write above succeeded.
							Intent setPIN = new Intent(CropImageUI.this.context, SetTextActivity.class);
							// Passes the same path just written, plus the slot number.
							setPIN.putExtra("img_direction_after_crop", AppConstants.storagePath + "/hippo_keypad_photo/lockscreen_" + number
									+ ".png");
							setPIN.putExtra("number_btn_crop", number);
							startActivity(setPIN);
							finish();

						} catch (IllegalArgumentException e) {
						}

					}
				});
				save.start();

			}
		});

	}

	/**
	 * Wraps loadBitmap's result in a BitmapDrawable; any exception leaves the result null.
	 */
	public Drawable loadDrawable(Uri imageUri) {
		Drawable d = null;
		try {
			Bitmap bm = loadBitmap(imageUri);
			d = new BitmapDrawable(this.getResources(), bm);
		} catch (Exception e) {
		}
		return d;
	}

	/**
	 * Decodes in two passes, so only a subsampled copy of a large photo is allocated; any failure,
	 * such as an unopenable URI, returns null.
	 */
	public Bitmap loadBitmap(Uri imageUri) {
		Bitmap bm = null;
		try {
			// Maximum size of the decoded image
			int targetW = 400;
			int targetH = 800;

			// Get the dimensions of the bitmap
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
			bmOptions.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(imageUri);
			BitmapFactory.decodeStream(in, null, bmOptions);
			in.close();
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;

			// Determine how much to scale down the image
			int scaleFactor = 1;
			// Example: 1200 by 1600 gives s1 = 1200/400+1 = 4 and s2 = 1600/800+1 = 3, so the
			// factor is 4; at or under 400 by 800 it stays 1.
			if (photoW > targetW || photoH > targetH) {
				int s1 = 1, s2 = 1;
					s1 = (photoW / targetW) + 1;
				
					s2 = (photoH / targetH) + 1;
				 scaleFactor = (s1 > s2) ? s1 : s2;
				
			}
			
			// Decode the image with the computed sample size
			
			bmOptions = new BitmapFactory.Options();
			// BitmapFactory rounds a sample size down to a power of two, so a factor of 3 decodes
			// at half size.
			bmOptions.inSampleSize = scaleFactor;
			in = getContentResolver().openInputStream(imageUri);
			// Reads from a freshly opened stream, because the bounds pass consumed the first one.
			bm = BitmapFactory.decodeStream(in, null, bmOptions);
			in.close();

		} catch (Exception e) {
		}

		return bm;
	}

}

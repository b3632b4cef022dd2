/*
 * Drives one user's path through the photo keypad under Robolectric with native graphics: a photo
 * is picked for button seven, cropped, saved as a round image, confirmed, and finally shown on the
 * keypad screen. Each screen is built from the intent that the previous one left in Robolectric's
 * started-activity queue, and each intent can be taken from that queue only once, so the steps
 * must run in this order. The Screens helpers start activities, click, and run the main looper
 * after each click.
 */
package keypad;

import static keypad.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import com.open.crop.CropImageView4;
import com.slide.tounlock.keypad.R;
import com.sydedex.photokeypad.main.CropImageUI;
import com.sydedex.photokeypad.main.MainActivity;
import com.sydedex.photokeypad.main.SetTextActivity;
import com.sydedex.slide.ActivityCreateKeypad2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class PhotoTest {

	/** A photo whose top half is red and bottom half blue. */
	private static Uri makePhoto() throws Exception {
		// Blue is drawn over the whole 300×300 bitmap first, then the clip limits the red fill to
		// rows 0–149. Pixel (60,60) is red and any row from 150 down is blue.
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(0, 0, 300, 150);
		canvas.drawColor(Color.RED);
		// Lossless PNG keeps the two colours exact, so the crop screen's pixels can be compared
		// with Color.RED and Color.BLUE.
		File file = new File(app().getCacheDir(), "photo.png");
		try (OutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	@Test
	public void aPhotoPickedForButtonSevenIsCroppedRoundAndShownOnTheKeypad() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.photo_7);
		// The gallery pick is started for a result, so Robolectric records it in the for-result
		// list that this call reads.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Robolectric keeps the pick in the started list too; taken there, the wait below can't find it.
		assertEquals(pick, shadowOf(main).getNextStartedActivity());
		Uri photo = makePhoto();
		// The photo's file URI goes back as the result's data, as a gallery would return it, and
		// main's onActivityResult opens the crop screen.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		CropImageUI crop = next(main, CropImageUI.class);
		// The crop screen receives the picked URI as a string, not as intent data.
		assertEquals(photo.toString(), crop.getIntent().getStringExtra("img_direction"));
		CropImageView4 cropView = crop.findViewById(R.id.cropImg);
		// With nothing changed, frame point (60,60) lies in the red top half.
		assertEquals(Color.RED, cropView.getCroppedBitmap().getPixel(60, 60));
		click(crop, R.id.rotate_90);
		// After a 90° turn, the same frame point shows blue.
		assertEquals(Color.BLUE, cropView.getCroppedBitmap().getPixel(60, 60));
		// Dragged 80 px to the left, the red half comes under that point of the frame.
		cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
		cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70, 150, 0));
		assertEquals(Color.RED, cropView.getCroppedBitmap().getPixel(60, 60));

		click(crop, R.id.save);
		// Saving runs on a thread of its own, which opens the next screen when done.
		Intent setText = null;
		// Polls for up to 100 × 50 ms, about five seconds. A real sleep is needed because the save
		// thread does not run on the paused main looper.
		for (int wait = 0; wait < 100 && setText == null; wait++) {
			Thread.sleep(50);
			setText = shadowOf(crop).getNextStartedActivity();
		}
		assertNotNull(setText);
		String path = setText.getStringExtra("img_direction_after_crop");
		// The button number defaults to 0 when missing, so 7 shows it was passed.
		assertEquals(7, setText.getIntExtra("number_btn_crop", 0));
		assertTrue(path.endsWith("/hippo_keypad_photo/lockscreen_7.png"));
		Bitmap round = BitmapFactory.decodeFile(path);
		// Both corners are fully transparent and the centre is opaque, which shows the saved image
		// was cut round.
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(0, Color.alpha(round.getPixel(round.getWidth() - 1, round.getHeight() - 1)));
		assertEquals(255, Color.alpha(round.getPixel(round.getWidth() / 2, round.getHeight() / 2)));

		// Built straight from the polled intent, because that intent has already been taken from
		// the crop screen's queue and next() would find nothing.
		SetTextActivity confirm = Robolectric.buildActivity(SetTextActivity.class, setText).setup().get();
		click(confirm, R.id.ok);
		// The preference holds ten colon-separated slots. Button seven's path goes into slot 6 and
		// every other slot holds "None".
		String[] fields = myPrefs().getString("list_image_btns", "").split(":");
		assertEquals(10, fields.length);
		for (int i = 0; i < fields.length; i++) {
			assertEquals(i == 6 ? path : "None", fields[i]);
		}
		next(confirm, MainActivity.class);

		// The first MainActivity is still live and is reused to open the keypad.
		click(main, R.id.keypad_code);
		ActivityCreateKeypad2 keypad = next(main, ActivityCreateKeypad2.class);
		// Button seven must no longer show its built-in background, and its centre must match the
		// saved round photo's centre.
		assertNotEquals(centrePixel(keypad.getDrawable(R.drawable.btn7_bg)),
				centrePixel(keypad.findViewById(R.id.seven_btn).getBackground()));
		assertEquals(round.getPixel(round.getWidth() / 2, round.getHeight() / 2),
				centrePixel(keypad.findViewById(R.id.seven_btn).getBackground()));
		// Index 7 holds 0 only to keep indexes equal to digits; the loop below skips it.
		int[] builtIn = {R.drawable.btn0_bg, R.drawable.btn1_bg, R.drawable.btn2_bg, R.drawable.btn3_bg,
				R.drawable.btn4_bg, R.drawable.btn5_bg, R.drawable.btn6_bg, 0, R.drawable.btn8_bg, R.drawable.btn9_bg};
		for (int digit = 0; digit < 10; digit++) {
			if (digit != 7) {
				assertEquals(centrePixel(keypad.getDrawable(builtIn[digit])),
						centrePixel(keypad.findViewById(DIGITS[digit]).getBackground()));
			}
		}
	}
}

/*
 * Helpers shared by the keypad tests that move through the app as a user would. They give the test
 * application and its named preferences, start activities through the full setup lifecycle, and
 * follow the intents that Robolectric's shadows record. Clicks and digit taps advance the paused
 * main looper, so handlers posted by a click run before the test goes on.
 */
package keypad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.slide.tounlock.keypad.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Moves through the app as a user does: from screen to screen, digit by digit. */
final class Screens {

	/**
	 * The order is by digit value: DIGITS[d] is button d, which type() and the keypad checks rely
	 * on.
	 */
	static final int[] DIGITS = {R.id.zero_btn, R.id.one_btn, R.id.two_btn, R.id.three_btn, R.id.four_btn,
			R.id.five_btn, R.id.six_btn, R.id.seven_btn, R.id.eight_btn, R.id.nine_btn};

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static SharedPreferences myPrefs() {
		return prefs("MY_PREFS");
	}

	static SharedPreferences appPrefs() {
		return prefs("hippo.photokeypad.preferences");
	}

	static <T extends Activity> T start(Class<T> type) {
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The screen that {@code from} started last, which must be a {@code type}, now opened. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the oldest started intent off the queue. When nothing was started, the result is
		// null and the next line throws before the assertion can compare.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Reads the application-wide queue, so it finds starts made from any context.
	 */
	static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The class of the service started last, or null when none was. */
	static String startedService() {
		// Like activities, each recorded service start is removed once it is read.
		Intent started = shadowOf(app()).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the main-looper tasks that are already due, such as handlers posted by the click.
		idle(0);
	}

	/** Taps the digits on a keypad screen, a little slower than its 80 ms check. */
	static void type(Activity activity, String code) {
		for (char digit : code.toCharArray()) {
			// Subtracting '0' turns the character into its index. A character outside '0'–'9'
			// gives an index outside the array and throws.
			activity.findViewById(DIGITS[digit - '0']).performClick();
			// Moving the clock 100 ms past each tap lets the keypad's 80 ms check run between
			// digits.
			idle(100);
		}
	}

	static void idle(long millis) {
		// Advances the paused looper's clock and runs every task that falls due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static int centrePixel(Drawable drawable) {
		// Only BitmapDrawable is handled; any other drawable fails the cast. With integer
		// division, a 300×300 bitmap gives pixel (150,150).
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
}

/*
 * Builds the keypad from stored state, then collects presses into a buffer shown as four dots.
 * Each press reschedules a single check a moment later. The check unlocks on the saved code and
 * marks the state unlocked; after four wrong digits it vibrates, shakes the dots and clears them.
 * A phone-state listener, registered in onCreate and removed in onDestroy, closes the screen on
 * calls.
 */
package com.sydedex.slide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.slide.tounlock.keypad.R;

import java.io.File;
import java.io.IOException;

/**
 * The lock screen: the keypad over the chosen wallpaper. Only the saved code leaves it. A ringing
 * or answered call closes it, and MyOutgoingCallHandler reopens it when the call ends.
 */
public class UnlockScreenActivity extends Activity {

	public static String myPrefsName = "MY_PREFS";
	public static String appPrefsName = "hippo.photokeypad.preferences";
	int prefsMode = MODE_PRIVATE;
	/**
	 * Matches the four dots in dotIds.
	 */
	private int maxLength = 4;
	private StringBuilder password = new StringBuilder();
	private SharedPreferences prefs;
	/** The digit buttons and their built-in backgrounds, by digit. */
	private int[] buttonIds = {R.id.zero_btn, R.id.one_btn, R.id.two_btn, R.id.three_btn, R.id.four_btn,
			R.id.five_btn, R.id.six_btn, R.id.seven_btn, R.id.eight_btn, R.id.nine_btn};
	private int[] buttonImages = {R.drawable.btn0_bg, R.drawable.btn1_bg, R.drawable.btn2_bg, R.drawable.btn3_bg,
			R.drawable.btn4_bg, R.drawable.btn5_bg, R.drawable.btn6_bg, R.drawable.btn7_bg, R.drawable.btn8_bg,
			R.drawable.btn9_bg};
	private int[] dotIds = {R.id.imgpass1, R.id.imgpass2, R.id.imgpass3, R.id.imgpass4};

	/**
	 * Both delayed runnables run on the main thread, so they never interleave with a press.
	 */
	private Handler checkHandler = new Handler();
	private CallStateListener callStateListener = new CallStateListener();
	private Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			checkPassword();
		}
	};
	private Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			password.setLength(0);
			updateDots();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unlock_screen);
		// MY_PREFS holds the code, the wallpaper name and the button photo list.
		prefs = getSharedPreferences(myPrefsName, prefsMode);

		// The wallpaper that ViewerActivity saved; without one the layout's own background stays.
		String wallpaper = prefs.getString("imagebackground", "");
		if (wallpaper.length() > 0) {
			try {
				// Loaded from the app's assets under wallpaper/, the same folder the wallpaper
				// adapters show. A failed open is logged and leaves the layout's background.
				findViewById(R.id.unlock_root).setBackgroundDrawable(
						Drawable.createFromStream(getAssets().open("wallpaper/" + wallpaper), wallpaper));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Fields 0 to 8 of "list_image_btns" are the photos of buttons one to nine, field 9 that of
		// zero, as on the other keypad screens.
		String[] paths = prefs.getString("list_image_btns", "").split(":");
		for (int digit = 0; digit < buttonIds.length; digit++) {
			// The digit as text, captured for the listener.
			final String number = String.valueOf(digit);
			View button = findViewById(buttonIds[digit]);
			// Digit 0 reads field 9 and digit 3 reads field 2. A list shorter than ten fields
			// counts as no photos set.
			String path = paths.length > 9 ? paths[(digit + 9) % 10] : "None";
			// A stored path whose file is gone falls back to the built-in background.
			if (!path.equals("None") && new File(path).exists()) {
				button.setBackgroundDrawable(Drawable.createFromPath(path));
			} else {
				button.setBackgroundResource(buttonImages[digit]);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fifth press adds nothing but still reschedules the check.
					if (password.length() < maxLength) {
						password.append(number);
						updateDots();
					}
					// Removing before posting keeps only one pending check, so quick presses are
					// checked once, 80 ms after the last.
					checkHandler.removeCallbacks(checkRunnable);
					checkHandler.postDelayed(checkRunnable, 80);
				}
			});
		}

		View backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (password.length() > 0) {
					password.deleteCharAt(password.length() - 1);
					updateDots();
				}
			}
		});
		backButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				password.setLength(0);
				updateDots();
				// The buffer is already empty here, so a back click that follows has nothing to
				// delete.
				return false;
			}
		});

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Stays registered until onDestroy, and the listener finishes this screen.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * The saved code unlocks; four wrong digits are refused and cleared.
	 */
	void checkPassword() {
		// The comparison runs after any press, so a saved code shorter than four digits unlocks as
		// soon as it is typed: a saved "12" unlocks after 1 then 2.
		if (password.toString().equals(prefs.getString("password", ""))) {
			SharedPreferences.Editor editor = getSharedPreferences(appPrefsName, prefsMode).edit();
			// Stored beside service_enabled in the app preferences, where showing the lock screen
			// sets "lock".
			editor.putString("current_state", "unlock");
			editor.commit();
			finish();
		} else if (password.length() == maxLength) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
			findViewById(R.id.lout_dot).startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			// The shake and vibration start over full dots, and the clear comes 220 ms later.
			checkHandler.postDelayed(resetRunnable, 220);
			Toast.makeText(this, getString(R.string.error_password), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * One filled dot a digit; back shows while there are digits, cancel while there are none.
	 */
	void updateDots() {
		// Dot i is filled once at least i+1 digits are typed: with two digits, dots 0 and 1 are
		// filled.
		for (int i = 0; i < dotIds.length; i++) {
			((ImageView) findViewById(dotIds[i])).setImageResource(
					i < password.length() ? R.drawable.feelpass : R.drawable.openpass);
		}
		findViewById(R.id.back_btn).setVisibility(password.length() > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.cancel_btn).setVisibility(password.length() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Only the code leaves the lock screen.
	}

	class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Ringing and off-hook both close the screen; idle leaves it open.
			if (state != TelephonyManager.CALL_STATE_IDLE) {
				finish();
			}
		}
	}
}

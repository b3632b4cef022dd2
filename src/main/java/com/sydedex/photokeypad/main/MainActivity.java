/*
 * Wires the launcher's buttons to screens and keeps the lock checkbox in step with stored state.
 * Each button's target depends on whether a code is saved, which is read at click time. Each photo
 * button starts an image picker whose request code is its digit, and onActivityResult forwards the
 * picked image with that digit to CropImageUI. The checkbox writes both preference files and
 * starts or stops MainService.
 */
package com.sydedex.photokeypad.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.sydedex.background.ThemeActivity;
import com.sydedex.slide.ActivityChangeKeypad;
import com.sydedex.slide.ActivityCreateKeypad;
import com.sydedex.slide.ActivityCreateKeypad2;
import com.sydedex.slide.ActivityOldKeypad;
import com.slide.tounlock.keypad.R;

/**
 * The launcher: turns the lock on and off and opens the code, wallpaper and button photo screens.
 */
public class MainActivity extends Activity {

	/**
	 * This file holds the saved code; the other holds the lock's on/off state.
	 */
	public static String myPrefsName = "MY_PREFS";
	public static String appPrefsName = "hippo.photokeypad.preferences";
	int prefsMode = Activity.MODE_PRIVATE;
	CheckBox serviceCheckBox;
	/**
	 * The photo buttons by digit; a picked image comes back with its digit as the request code.
	 */
	int[] photoButtons = {R.id.photo_0, R.id.photo_1, R.id.photo_2, R.id.photo_3, R.id.photo_4,
			R.id.photo_5, R.id.photo_6, R.id.photo_7, R.id.photo_8, R.id.photo_9};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		serviceCheckBox = (CheckBox) findViewById(R.id.service_enabled);
		serviceCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setServiceEnabled(serviceCheckBox.isChecked());
			}
		});

		findViewById(R.id.keypad_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A saved code must be entered before a new one is made.
				open(hasPassword() ? ActivityOldKeypad.class : ActivityCreateKeypad2.class);
			}
		});

		findViewById(R.id.text_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes the same choice as the keypad button, for the text password screens.
				open(hasPassword() ? ActivityChangeKeypad.class : ActivityCreateKeypad.class);
			}
		});

		findViewById(R.id.wallpaper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(ThemeActivity.class);
			}
		});

		// digit copies i so that each listener keeps its own value, 0 to 9.
		for (int i = 0; i < photoButtons.length; i++) {
			final int digit = i;
			findViewById(photoButtons[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
					pick.setType("image/*");
					startActivityForResult(pick, digit);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screens opened from here may have saved a code and turned the lock on.
		serviceCheckBox.setChecked(getSharedPreferences(appPrefsName, prefsMode).getBoolean("service_enabled", false));
		// With no code saved, the lock can't be turned on.
		serviceCheckBox.setEnabled(hasPassword());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns a different result code and is ignored, so no crop screen
		// opens.
		if (resultCode == RESULT_OK) {
			Intent crop = new Intent(this, CropImageUI.class);
			// The picked content URI is passed as a string, and requestCode is the digit of the
			// photo button.
			crop.putExtra("img_direction", data.getData().toString());
			crop.putExtra("button_num", requestCode);
			startActivity(crop);
		}
	}

	boolean hasPassword() {
		// The empty default makes a missing code and a stored empty one both count as no code.
		return getSharedPreferences(myPrefsName, prefsMode).getString("password", "").length() > 0;
	}

	void open(Class<?> screen) {
		startActivity(new Intent(this, screen));
	}

	/**
	 * The state goes to appPrefsName, which the receivers and this screen read, and to the default
	 * preferences, as ActivityCreateKeypad writes it.
	 */
	void setServiceEnabled(boolean enabled) {
		SharedPreferences.Editor appEditor = getSharedPreferences(appPrefsName, prefsMode).edit();
		appEditor.putBoolean("service_enabled", enabled);
		// commit writes at once, so the screens opened next read the new value.
		appEditor.commit();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("service_enabled", enabled);
		editor.commit();

		// Started on true and stopped on false; the service registers the screen receiver only
		// while it runs.
		Intent serviceIntent = new Intent(this, MainService.class);
		if (enabled) {
			startService(serviceIntent);
		} else {
			stopService(serviceIntent);
		}
	}
}

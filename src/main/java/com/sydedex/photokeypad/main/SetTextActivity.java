/*
 * Takes the cropped image path and the button digit from its intent and previews the image. On OK
 * it stores the path in that digit's field of the shared photo list, then returns to MainActivity.
 */
package com.sydedex.photokeypad.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sydedex.slide.CircularButton;
import com.slide.tounlock.keypad.R;

/**
 * Shows a cropped button photo; OK sets it as the photo of its keypad button.
 */
public class SetTextActivity extends Activity {

	public static String myPrefsName = "MY_PREFS";
	int prefsMode = Activity.MODE_PRIVATE;
	String imagePath;
	int buttonNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_text);
		imagePath = getIntent().getStringExtra("img_direction_after_crop");
		// Without the extra, the photo goes to button zero.
		buttonNumber = getIntent().getIntExtra("number_btn_crop", 0);

		CircularButton photo = (CircularButton) findViewById(R.id.photo);
		photo.setImageDrawable(Drawable.createFromPath(imagePath));

		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveButtonImage();
				Intent i = new Intent(SetTextActivity.this, MainActivity.class);
				// CLEAR_TOP returns to the MainActivity already on the stack and closes the
				// screens above it.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * "list_image_btns" holds ten colon-separated fields, the keypad screens' form: fields 0 to 8
	 * for buttons one to nine, field 9 for zero, "None" where no photo is set.
	 */
	void saveButtonImage() {
		SharedPreferences prefs = getSharedPreferences(myPrefsName, prefsMode);
		// An empty value splits into one empty field, so a fresh list starts as ten "None" fields.
		String[] saved = prefs.getString("list_image_btns", "").split(":");
		String[] paths = new String[10];
		for (int i = 0; i < paths.length; i++) {
			// A list with fewer than ten fields is dropped whole rather than patched.
			paths[i] = saved.length > 9 ? saved[i] : "None";
		}
		// Maps digit to field: 1 goes to field 0, 9 to field 8, and 0 to field 9.
		paths[(buttonNumber + 9) % 10] = imagePath;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("list_image_btns", TextUtils.join(":", paths));
		editor.commit();
	}
}

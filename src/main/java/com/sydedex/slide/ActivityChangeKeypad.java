/*
 * Lets the user replace the stored password after entering the current one and then the new one
 * twice. The click handler reads the current password from the private preferences on every press
 * and compares it with the old field. It saves the new value and closes only when both new entries
 * match and are not empty. A wrong old password only shows a retry message, while any other
 * failure also clears all three fields.
 */
package com.sydedex.slide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.slide.tounlock.keypad.R;

public class ActivityChangeKeypad extends Activity {
	public static String myPrefsName = "MY_PREFS";
	Button okButton;
	EditText oldPasswordField;
	EditText newPasswordField;
	EditText confirmPasswordField;
	
	private SharedPreferences prefs;
	int prefsMode = Activity.MODE_PRIVATE;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_pass);

		// Set password field.
		oldPasswordField = (EditText) findViewById(R.id.passwordold);
		newPasswordField = (EditText) findViewById(R.id.passwordnew);
		confirmPasswordField = (EditText) findViewById(R.id.passwordnewconfirm);
		// Ok button.
		okButton = (Button) findViewById(R.id.ok);
		// Set button to check password.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preferences are read on every click, so the comparison always uses the
				// password stored at that moment.
				prefs = getSharedPreferences(myPrefsName, prefsMode);
				String password = prefs.getString("password", "");
				String oldPassword = oldPasswordField.getText().toString();
				String confirmPassword = confirmPasswordField.getText().toString();
				String newPassword = newPasswordField.getText().toString();
				if (!password.equals(oldPassword)) {
					Toast.makeText(ActivityChangeKeypad.this,
							getString(R.string.password_try_again), Toast.LENGTH_SHORT)
							.show();
				} else if (newPassword.equals(confirmPassword)
						&& password.equals(oldPassword)
						&& !newPassword.matches("")) {
					// Reached only when the new entry equals its confirmation and is not empty.
					// For example, "1234" with "1234" is saved, while "1234" with "1243" falls to
					// the else branch.
					SharedPreferences.Editor mEditor = prefs.edit();
					mEditor.putString("password", newPassword);
					mEditor.commit();
					finish();
				} else {
					Toast.makeText(ActivityChangeKeypad.this,
							getString(R.string.password_try_again), Toast.LENGTH_SHORT)
							.show();
					// Only this branch clears the fields; a wrong old password leaves what was
					// typed in place.
					oldPasswordField.setText("");
					newPasswordField.setText("");
					confirmPasswordField.setText("");
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Leaves the screen without saving anything that was entered.
		finish();
		super.onBackPressed();
	}

}

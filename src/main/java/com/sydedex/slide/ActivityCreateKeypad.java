/*
 * Creates a password from two text fields. Tapping OK saves the password only when it is non-empty
 * and both entries match. It then restarts MainService, marks it enabled in two preference stores
 * and opens MainActivity with a "created_pwd" marker. Empty or mismatched input only shows a retry
 * toast and leaves the fields as they are.
 */
package com.sydedex.slide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydedex.photokeypad.main.MainActivity;
import com.sydedex.photokeypad.main.MainService;
import com.slide.tounlock.keypad.R;

public class ActivityCreateKeypad extends Activity {

    /**
     * Same file name that ActivityConfirmKeypad uses, so the "password" written here is the one
     * that screen writes.
     */
    public static String myPrefsName = "MY_PREFS";
    public static String appPrefsName = "hippo.photokeypad.preferences";

    EditText passwordInput, confirmInput;
    Button okButton;

    private SharedPreferences prefs;
    int prefsMode = MODE_PRIVATE;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_pass);


        passwordInput = (EditText) findViewById(R.id.password);
        confirmInput = (EditText) findViewById(R.id.passwordconfirm);
        okButton = (Button) findViewById(R.id.ok);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                prefs = getSharedPreferences(myPrefsName, prefsMode);
                SharedPreferences.Editor editPrefs = prefs.edit();
                String pwd = passwordInput.getText().toString();
                String confirm = confirmInput.getText().toString();

                // Example: "1234" and "1234" saves the password; "1234" and "1243", or two empty
                // fields, shows the retry toast.
                if (pwd.length() > 0 && pwd.equals(confirm)) {

                    editPrefs.putString("password", pwd);
                    editPrefs.commit();
                    enableService();
                    Intent i = new Intent(ActivityCreateKeypad.this, MainActivity.class);
                    // Extra that tells MainActivity it was opened straight after a password was
                    // created.
                    i.putExtra("created_pwd", "created_pwd");
                    startActivity(i);

                    finish();

                } else {

                    Toast.makeText(ActivityCreateKeypad.this,
                            getString(R.string.password_try_again),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and launches MainActivity directly, instead of relying on
        // whatever lies below in the back stack.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }


    /**
     * Same restart as in the keypad screen, but service_enabled is also written to the default
     * shared preferences, so readers of either store see it set.
     */
    private void enableService() {
        Intent serviceIntent = new Intent(this, MainService.class);
        stopService(serviceIntent);

        serviceIntent = new Intent(this, MainService.class);
        startService(serviceIntent);


        prefs = getSharedPreferences(appPrefsName, prefsMode);
        SharedPreferences.Editor edtr = prefs.edit();
        edtr.putBoolean("service_enabled", true);
        edtr.commit();

        SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edt.putBoolean("service_enabled", true);
        edt.commit();
    }

}

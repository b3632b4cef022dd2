/*
 * Confirms a new keypad password: ten photo buttons collect up to four digits, which are compared
 * with the password passed in the launching intent's "new_password" extra. Each tap appends to a
 * shared buffer through appendDigit and schedules verifyPassword 80 ms later on one Handler, so a
 * quick burst of taps produces a single check. A match saves the password in MY_PREFS, restarts
 * MainService, marks the service enabled and returns to MainActivity. Four wrong digits vibrate,
 * shake the dot row and clear the buffer. Button backgrounds come from image paths saved in
 * MY_PREFS, and a ringing or answered call closes the screen.
 */
package com.sydedex.slide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydedex.photokeypad.main.KeypadDeviceAdminReceiver;
import com.sydedex.photokeypad.main.MainActivity;
import com.sydedex.photokeypad.main.MainService;
import com.slide.tounlock.keypad.R;

import java.io.File;
import java.util.Calendar;

public class ActivityConfirmKeypad extends Activity{

    /**
     * Preference file that holds the "password" and "list_image_btns" keys; ActivityCreateKeypad
     * uses the same name, so both screens read and write one store.
     */
    public static String myPrefsName = "MY_PREFS";
    /**
     * Separate preference file for app state: the service_enabled flag and the recent_unlock and
     * recent_resume values that lockIfIdle reads.
     */
    public static String appPrefsName = "hippo.photokeypad.preferences";
    private RelativeLayout oneBtn, twoBtn, threeBtn, fourBtn, fiveBtn,
            sixBtn, sevenBtn, eightBtn, nineBtn, zeroBtn;

    private TextView backButton, cancelButton;
    /**
     * Digits typed so far, kept in step with enteredCount, which drives the four dots; every path
     * that changes one also changes the other.
     */
    private StringBuilder enteredPassword;
    private int enteredCount;
    private SharedPreferences prefs;

    private SharedPreferences statePrefs;

    ImageView dot1Image, dot2Image, dot3Image, dot4Image;
    TextView backView;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    /**
     * Password to confirm; null when the extra is missing, in which case equals never matches and
     * only the four-digit mismatch branch can run.
     */
    String newPassword;

    /**
     * Raw "list_image_btns" value: paths for digits 1 to 9 and then 0, joined by ':'.
     */
    String imageBtnList;
    /**
     * Caps appendDigit and sets the length at which a mismatch is rejected; updateDots only draws
     * four dots, so raising this also needs more dot views.
     */
    private int maxPasswordLength = 4;
    //4 digits password
    int prefsMode = MODE_PRIVATE;//for shared pref storage
    boolean adminActive = false;
    /**
     * Seconds after recent_unlock during which lockIfIdle does not lock; the check adds 2 seconds
     * of slack to this value.
     */
    private int lockDelaySeconds = 60;//delay to lock the phone after user has unlocked his password
    /**
     * Seconds after recent_resume during which lockIfIdle does not lock.
     */
    private int resumeDelaySeconds = 30;
    private int[] colors = {Color.BLUE, Color.RED, Color.GREEN, Color.CYAN};

    /**
     * Every path stays "None" unless the stored list has at least ten entries; "None" selects the
     * bundled default background.
     */
    String btn1ImagePath = "None";
    String btn2ImagePath = "None";
    String btn3ImagePath = "None";
    String btn4ImagePath = "None";
    String btn5ImagePath = "None";
    String btn6ImagePath = "None";
    String btn7ImagePath = "None";
    String btn8ImagePath = "None";
    String btn9ImagePath = "None";
    String btn0ImagePath = "None";
    String spare1 = "None";
    String spare2 = "None";
    String spare3 = "None";
    String spare4 = "None";
    String spare5 = "None";
    String spare6 = "None";
    String spare7 = "None";
    String spare8 = "None";
    String spare9 = "None";
    String spare10 = "None";


    /**
     * lockIfIdle wrapped as a Runnable so it can be posted to a Handler.
     */
    Runnable lockCheckTask = new Runnable() {
        @Override
        public void run() {
            lockIfIdle();
        }
    };
    /**
     * Posted 220 ms after a wrong entry so the filled dots stay visible while the row shakes; it
     * clears the buffer, the dots and the count together so they stay in step.
     */
    private Runnable resetInputTask = new Runnable() {

        @Override
        public void run() {

            // reset input
            enteredPassword.setLength(0);
            updateDots(0);
            enteredCount = 0;
        }
    };
    /**
     * Created on the thread that builds the activity, so posted checks run on the same thread as
     * the click handlers that change enteredPassword.
     */
    private Handler checkHandler = new Handler();
    private CallStateListener phoneStateListener;
    /**
     * One shared instance, so scheduleCheck can cancel a pending check with removeCallbacks before
     * posting it again.
     */
    private Runnable passwordCheckTask = new Runnable() {

        @Override
        public void run() {

            verifyPassword();
        }
    };

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("user4821", "confirm keypad activity");
        setContentView(R.layout.activity_confirm_keypad);

        newPassword = getIntent().getStringExtra("new_password");

        Log.d("new_password", "vao day");
        enteredPassword = new StringBuilder();

        oneBtn = (RelativeLayout) findViewById(R.id.one_btn);

        // Each digit button does the same two steps: append the digit, which is ignored past four,
        // then reschedule the check. Only the digit string differs between buttons.
        oneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                appendDigit("1");
                scheduleCheck();
            }
        });

        twoBtn = (RelativeLayout) findViewById(R.id.two_btn);
        twoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                appendDigit("2");
                scheduleCheck();
            }
        });

        threeBtn = (RelativeLayout) findViewById(R.id.three_btn);
        threeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                appendDigit("3");
                scheduleCheck();
            }
        });

        fourBtn = (RelativeLayout) findViewById(R.id.four_btn);
        fourBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                appendDigit("4");
                scheduleCheck();

            }
        });
        fiveBtn = (RelativeLayout) findViewById(R.id.five_btn);

        fiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                appendDigit("5");
                scheduleCheck();
            }
        });
        sixBtn = (RelativeLayout) findViewById(R.id.six_btn);
        sixBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                appendDigit("6");
                scheduleCheck();

            }
        });

        sevenBtn = (RelativeLayout) findViewById(R.id.seven_btn);
        sevenBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                appendDigit("7");
                scheduleCheck();
            }
        });

        eightBtn = (RelativeLayout) findViewById(R.id.eight_btn);
        eightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                appendDigit("8");
                scheduleCheck();

            }
        });
        nineBtn = (RelativeLayout) findViewById(R.id.nine_btn);
        nineBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                appendDigit("9");
                scheduleCheck();
            }
        });
        zeroBtn = (RelativeLayout) findViewById(R.id.zero_btn);

        zeroBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                appendDigit("0");
                scheduleCheck();
            }
        });
        backButton = (TextView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The guard keeps enteredCount from going below zero. When the last digit is
                // removed, updateDots(0) hides back and shows cancel again.
                if (enteredPassword.length() > 0) {
                    enteredCount--;
                    enteredPassword.deleteCharAt(enteredPassword.length() - 1);
                    updateDots(enteredCount);
                }
            }
        });

        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel only closes this screen; nothing is saved.
                finish();
            }
        });

        // A long press clears all digits at once. Returning false leaves the press unconsumed, so
        // the click listener may run as well, but with an empty buffer its guard skips it.
        backButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                enteredCount = 0;
                enteredPassword = new StringBuilder();
                updateDots(enteredCount);

                return false;
            }
        });


        prefs = getSharedPreferences(myPrefsName, prefsMode);
        // Empty when nothing has been saved; "".split(":") then yields one element, so the length
        // check below leaves every path at "None".
        imageBtnList = prefs.getString("list_image_btns", "");

        //split imageBtnList
        String[] imageBtnPaths = imageBtnList.split(":");
        // Needs at least ten entries. Entries 0 to 8 map to digits 1 to 9 and entry 9 maps to
        // digit 0; any further entries are ignored. Example: "a:b:c:d:e:f:g:h:i:j" gives
        // btn1ImagePath "a" and btn0ImagePath "j".
        if (imageBtnPaths.length > 9) {
            btn1ImagePath = imageBtnPaths[0];
            btn2ImagePath = imageBtnPaths[1];
            btn3ImagePath = imageBtnPaths[2];
            btn4ImagePath = imageBtnPaths[3];
            btn5ImagePath = imageBtnPaths[4];
            btn6ImagePath = imageBtnPaths[5];
            btn7ImagePath = imageBtnPaths[6];
            btn8ImagePath = imageBtnPaths[7];
            btn9ImagePath = imageBtnPaths[8];
            btn0ImagePath = imageBtnPaths[9];
        }

        // A button shows its saved photo only when the path is not "None" and the file still
        // exists. Otherwise, including a path to a deleted file, it falls back to the bundled
        // btnN_bg drawable. The same pattern repeats for all ten buttons.
        if (!btn1ImagePath.equals("None") && btn1ImagePath != null) {
            File file = new File(btn1ImagePath);
            if (file.exists()) {
                Drawable icon = Drawable.createFromPath(btn1ImagePath);
                oneBtn.setBackgroundDrawable(icon);
            } else {
                oneBtn.setBackgroundResource(R.drawable.btn1_bg);
            }
        } else {
            oneBtn.setBackgroundResource(R.drawable.btn1_bg);
        }

        if (!btn2ImagePath.equals("None") && btn2ImagePath != null) {
            File file = new File(btn2ImagePath);
            if (file.exists()) {
                Drawable icon = Drawable.createFromPath(btn2ImagePath);
                twoBtn.setBackgroundDrawable(icon);
            } else {
                twoBtn.setBackgroundResource(R.drawable.btn2_bg);
            }
        } else {
            twoBtn.setBackgroundResource(R.drawable.btn2_bg);
        }

        if (!btn3ImagePath.equals("None") && btn3ImagePath != null) {
            File file = new File(btn3ImagePath);
            if (file.exists()) {
                Drawable icon = Drawable.createFromPath(btn3ImagePath);
                threeBtn.setBackgroundDrawable(icon);
            } else {
                threeBtn.setBackgroundResource(R.drawable.btn3_bg);
            }
        } else {
            threeBtn.setBackgroundResource(R.drawable.btn3_bg);
        }

        if (!btn4ImagePath.equals("None") && btn4ImagePath != null) {
            File file = new File(btn4ImagePath);
            if (file.exists()) {
                Drawable icon = Drawable.createFromPath(btn4ImagePath);
                fourBtn.setBackgroundDrawable(icon);
            } else {
                fourBtn.setBackgroundResource(R.drawable.btn4_bg);
            }
        } else {
            fourBtn.setBackgroundResource(R.drawable.btn4_bg);
        }

        if (!btn5ImagePath.equals("None") && btn5ImagePath != null) {
            File file = new File(btn5ImagePath);
            if (file.exists()) {
                Drawable icon = Drawable.createFromPath(btn5ImagePath);
                fiveBtn.setBackgroundDrawable(icon);
            } else {
                fiveBtn.setBackgroundResource(R.drawable.btn5_bg);
            }
        } else {
            fiveBtn.setBackgroundResource(R.drawable.btn5_bg);
        }

        if (!btn6ImagePath.equals("None") && btn6ImagePath != null) {
            File file = new File(btn6ImagePath);
            if (file.exists()) {
                Drawable icon = Drawable.createFromPath(btn6ImagePath);
                sixBtn.setBackgroundDrawable(icon);
            } else {
                sixBtn.setBackgroundResource(R.drawable.btn6_bg);
            }
        } else {
            sixBtn.setBackgroundResource(R.drawable.btn6_bg);
        }

        // Same logic as the other buttons, with debug logs that record which branch was taken.
        if (!btn7ImagePath.equals("None") && btn7ImagePath != null) {
            Log.d("img_btn7", "1");
            File file = new File(btn7ImagePath);
            if (file.exists()) {
                Log.d("img_btn7", "2");
                Drawable icon = Drawable.createFromPath(btn7ImagePath);
                sevenBtn.setBackgroundDrawable(icon);
            } else {
                Log.d("img_btn7", "3");
                sevenBtn.setBackgroundResource(R.drawable.btn7_bg);
            }
        } else {
            Log.d("img_btn7", "4");
            sevenBtn.setBackgroundResource(R.drawable.btn7_bg);
        }

        if (!btn8ImagePath.equals("None") && btn8ImagePath != null) {
            File file = new File(btn8ImagePath);
            if (file.exists()) {
                Drawable icon = Drawable.createFromPath(btn8ImagePath);
                eightBtn.setBackgroundDrawable(icon);
            } else {
                eightBtn.setBackgroundResource(R.drawable.btn8_bg);
            }
        } else {
            eightBtn.setBackgroundResource(R.drawable.btn8_bg);
        }

        if (!btn9ImagePath.equals("None") && btn9ImagePath != null) {
            File file = new File(btn9ImagePath);
            if (file.exists()) {
                Drawable icon = Drawable.createFromPath(btn9ImagePath);
                nineBtn.setBackgroundDrawable(icon);
            } else {
                nineBtn.setBackgroundResource(R.drawable.btn9_bg);
            }
        } else {
            nineBtn.setBackgroundResource(R.drawable.btn9_bg);
        }

        if (!btn0ImagePath.equals("None") && btn0ImagePath != null) {
            File file = new File(btn0ImagePath);
            if (file.exists()) {
                Drawable icon = Drawable.createFromPath(btn0ImagePath);
                zeroBtn.setBackgroundDrawable(icon);
            } else {
                zeroBtn.setBackgroundResource(R.drawable.btn0_bg);
            }
        } else {
            zeroBtn.setBackgroundResource(R.drawable.btn0_bg);
        }

        dot1Image = (ImageView) findViewById(R.id.imgpass1);
        dot2Image = (ImageView) findViewById(R.id.imgpass2);
        dot3Image = (ImageView) findViewById(R.id.imgpass3);
        dot4Image = (ImageView) findViewById(R.id.imgpass4);
        // Same view as backButton, looked up again; updateDots toggles its visibility through this
        // reference.
        backView = (TextView) findViewById(R.id.back_btn);
        // Registered for call-state changes here and unregistered in onDestroy, so the listener is
        // tied to this activity's lifetime.
        phoneStateListener = new CallStateListener();
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false here and in onCreateOptionsMenu keeps the options menu from showing.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return false;
    }

    /**
     * Locks the device unless an unlock or resume happened recently. Time is counted in seconds
     * using Calendar.HOUR, which runs 0 to 11; for example, 3:05:10 PM gives 3*3600 + 5*60 + 10 =
     * 11110. The stored values default to 0 and are subtracted directly from this number.
     */
    void lockIfIdle() {

        statePrefs = getSharedPreferences(appPrefsName, prefsMode);
        int recentUnlock = statePrefs.getInt("recent_unlock", 0);
        int recentResume = statePrefs.getInt("recent_resume", 0);

        Calendar calNow = Calendar.getInstance();
        int currentHH = calNow.get(Calendar.HOUR);
        int currentMM = calNow.get(Calendar.MINUTE);
        int currentSS = calNow.get(Calendar.SECOND);
        int nowSecs = currentHH * 3600 + currentMM * 60 + currentSS;

        // Example: recent_unlock 11080 and now 11110 gives 30, which is below 60 + 2, so the
        // method returns without locking. Both windows must have passed before a lock is
        // attempted.
        if (nowSecs - recentUnlock < lockDelaySeconds + 2
                || nowSecs - recentResume < resumeDelaySeconds) {
            return;
        }

        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, KeypadDeviceAdminReceiver.class);
        // lockNow is called only when this app's device admin component is active; otherwise the
        // method ends without doing anything.
        adminActive = devicePolicyManager.isAdminActive(adminComponent);
        if (adminActive) {
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            devicePolicyManager.lockNow();
        }
    }

    // check the entered password a short delay after the last digit
    public void scheduleCheck() {
        // Debounce: removing the pending check first means only one is ever queued. Each tap
        // pushes it 80 ms later, so it sees the buffer as it stands after the last tap.
        checkHandler.removeCallbacks(passwordCheckTask);
        checkHandler.postDelayed(passwordCheckTask, 80);
    }

    /**
     * Runs from the handler after each digit. A full match of any length with newPassword saves
     * and leaves. A mismatch is acted on only at four digits, so shorter partial entries simply
     * wait for more input.
     */
    public void verifyPassword() {


        Vibrator myVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Normal functions for checking password and setting prefs
        if (enteredPassword.toString().equals(newPassword)) {
            // Saved under "password" in MY_PREFS, the same key that ActivityCreateKeypad writes.
            prefs = getSharedPreferences(myPrefsName, prefsMode);
            SharedPreferences.Editor editPrefs = prefs.edit();
            editPrefs.putString("password", newPassword);

            // commit writes synchronously, so the password is stored before enableService restarts
            // the service.
            editPrefs.commit();
            enableService();
            Toast.makeText(
                    ActivityConfirmKeypad.this,
                    "Password"+": "+newPassword,
                    Toast.LENGTH_SHORT).show();
            Intent i = new Intent(ActivityConfirmKeypad.this, MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity in the task and removes the activities
            // above it, instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

            // if password is not correct
        } else if (enteredPassword.length() == maxPasswordLength) {

            // Vibrates for 200 ms and shakes the dot row. The reset waits 220 ms, so four filled
            // dots remain through the vibration before they clear.
            myVib.vibrate(200);
            Handler shakeHandler = new Handler();
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            findViewById(R.id.lout_dot).startAnimation(shake);
            shakeHandler.postDelayed(resetInputTask, 220);

            Toast.makeText(this, getString(R.string.error_password),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops MainService and then starts it, so a running instance is replaced by a fresh start. It
     * then sets service_enabled in the app-state file.
     */
    private void enableService() {
        Intent serviceIntent = new Intent(this, MainService.class);
        stopService(serviceIntent);

        serviceIntent = new Intent(this, MainService.class);
        startService(serviceIntent);


        prefs = getSharedPreferences(appPrefsName, prefsMode);
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putBoolean("service_enabled", true);
        editPrefs.commit();
    }

    /**
     * Increments first, then rolls back when past maxPasswordLength, so a fifth tap leaves both
     * the buffer and the count unchanged. Example: count 4, tap "7", count becomes 5, which is
     * over 4, so it returns to 4.
     */
    public void appendDigit(String digit) {

        enteredCount++;
        if (enteredCount <= maxPasswordLength) {
            updateDots(enteredCount);
            enteredPassword.append(digit);
        } else {
            enteredCount--;

        }
    }

    /**
     * Fills the first num dots for values 1 to 4 and shows back instead of cancel. Any other
     * value, including 0, empties all dots and shows cancel instead of back.
     */
    public void updateDots(Integer num) {

        if (num == 1) {

            dot1Image.setImageResource(R.drawable.feelpass);
            dot2Image.setImageResource(R.drawable.openpass);
            dot3Image.setImageResource(R.drawable.openpass);
            dot4Image.setImageResource(R.drawable.openpass);
            backView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (num == 2) {

            dot1Image.setImageResource(R.drawable.feelpass);
            dot2Image.setImageResource(R.drawable.feelpass);
            dot3Image.setImageResource(R.drawable.openpass);
            dot4Image.setImageResource(R.drawable.openpass);
            backView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (num == 3) {

            dot1Image.setImageResource(R.drawable.feelpass);
            dot2Image.setImageResource(R.drawable.feelpass);
            dot3Image.setImageResource(R.drawable.feelpass);
            dot4Image.setImageResource(R.drawable.openpass);
            backView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (num == 4) {

            dot1Image.setImageResource(R.drawable.feelpass);
            dot2Image.setImageResource(R.drawable.feelpass);
            dot3Image.setImageResource(R.drawable.feelpass);
            dot4Image.setImageResource(R.drawable.feelpass);
            backView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else {
            dot1Image.setImageResource(R.drawable.openpass);
            dot2Image.setImageResource(R.drawable.openpass);
            dot3Image.setImageResource(R.drawable.openpass);
            dot4Image.setImageResource(R.drawable.openpass);
            backView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the call listener with LISTEN_NONE so the telephony service stops calling
        // into this destroyed activity.
        super.onDestroy();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Closes the keypad when the phone rings or a call goes off-hook, discarding any partial
     * entry; idle and other states are ignored.
     */
    class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    finish();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}

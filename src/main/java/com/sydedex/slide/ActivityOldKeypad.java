/*
 * Runs a four-digit PIN keypad whose ten digit buttons can show user-chosen image files as
 * backgrounds. Each digit press goes through addDigit, which keeps enteredDigits and digitCount in
 * step and redraws the four dots via showDots. scheduleCheck then posts checkPassword 80 ms later
 * on mHandler. A match with the stored password opens ActivityCreateKeypad2 and closes this
 * screen, while a wrong full-length entry vibrates, shakes the dots and clears them through
 * clearTask. A ringing or answered call closes the screen, and lockIfIdle can lock the device
 * through the device admin when stored timestamps show enough idle time.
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
import com.slide.tounlock.keypad.R;

import java.io.File;
import java.util.Calendar;

public class ActivityOldKeypad extends Activity {

	
	
	/**
	 * Length of a full entry: addDigit refuses digits beyond it, and checkPassword rejects a wrong
	 * entry only once it reaches this length.
	 */
	private  int maxDigits = 4;  
	private RelativeLayout oneButton;
	private RelativeLayout twoButton;
	private RelativeLayout threeButton;
	private RelativeLayout fourButton;
	private RelativeLayout fiveButton;
	private RelativeLayout sixButton;
	private RelativeLayout sevenButton;
	private RelativeLayout eightButton;
	private RelativeLayout nineButton;
	private RelativeLayout zeroButton;
	/**
	 * Digits typed so far; every path that changes it also changes digitCount, so digitCount
	 * always equals its length.
	 */
	private StringBuilder  enteredDigits;
	private int digitCount;
	private TextView backButton;
	private TextView cancelButton;
	ImageView passDot1, passDot2, passDot3,passDot4;
	TextView backHint;
	private SharedPreferences prefs;
	private SharedPreferences lockPrefs;
	/**
	 * Name of the preferences file holding the password and the button image list.
	 */
	public static String prefsName = "MY_PREFS";
	int prefsMode = MODE_PRIVATE;
	ComponentName adminComponent;
	DevicePolicyManager policyManager;
	boolean adminActive = false;
	/**
	 * lockIfIdle locks only when at least this many seconds plus two, 62 by default, have passed
	 * since the recorded unlock time.
	 */
	private int idleSeconds = 60;
	/**
	 * Minimum seconds since the recorded resume time before lockIfIdle may lock.
	 */
	private int graceSeconds = 30;
	private int[] dotColors = {Color.BLUE, Color.RED, Color.GREEN, Color.CYAN};
	/**
	 * Raw colon-separated list of button image file paths, read from list_image_btns.
	 */
	String imageListSetting;
	/**
	 * Per-button image paths; the value None means the bundled drawable for that digit is used.
	 */
	String btn1Image = "None";
	String btn2Image = "None";
	String btn3Image = "None";
	String btn4Image = "None";
	String btn5Image = "None";
	String btn6Image = "None";
	String btn7Image = "None";
	String btn8Image = "None";
	String btn9Image = "None";
	String btn0Image = "None";
	String spareSlot1 = "None";
	String spareSlot2 = "None";
	String spareSlot3 = "None";
	String spareSlot4 = "None";
	String spareSlot5 = "None";
	String spareSlot6 = "None";
	String spareSlot7 = "None";
	String spareSlot8 = "None";
	String spareSlot9 = "None";
	String spareSlot10 = "None";
	
	
	/**
	 * Wires each digit button to addDigit plus scheduleCheck, wires the back button to delete one
	 * digit (or all on long press) and cancel to finish, then applies button images and starts
	 * listening for call state. The dot views and backHint are looked up after the listeners are
	 * set, which works because clicks are dispatched on the main thread only after onCreate
	 * returns.
	 */
	@SuppressLint("ResourceAsColor")

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_keypad);
		
		
		// A fresh buffer each time the activity is created, so no digits carry over.
		enteredDigits = new StringBuilder();
		
		oneButton = (RelativeLayout) findViewById(R.id.one_btn);		
		oneButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addDigit("1");
				scheduleCheck();
			}
		});
		
		
	
		twoButton = (RelativeLayout) findViewById(R.id.two_btn);		
		twoButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addDigit("2");
				scheduleCheck();
			}
		});
		threeButton = (RelativeLayout) findViewById(R.id.three_btn);		
		threeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addDigit("3");
				scheduleCheck();
			}
		});
		fourButton = (RelativeLayout) findViewById(R.id.four_btn);		
		fourButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addDigit("4");
				scheduleCheck();				
			}
		});
		fiveButton = (RelativeLayout) findViewById(R.id.five_btn);		
		fiveButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addDigit("5");
				scheduleCheck();				
			}
		});
		sixButton = (RelativeLayout) findViewById(R.id.six_btn);		
		sixButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addDigit("6");
				scheduleCheck();				
			}
		});
		sevenButton = (RelativeLayout) findViewById(R.id.seven_btn);		
		sevenButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addDigit("7");
				scheduleCheck();
			}
		});
		
		eightButton = (RelativeLayout) findViewById(R.id.eight_btn);		
		eightButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addDigit("8");
				scheduleCheck();
			}
		});
		nineButton = (RelativeLayout) findViewById(R.id.nine_btn);		
		nineButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addDigit("9");
				scheduleCheck();
			}
		});
		zeroButton = (RelativeLayout) findViewById(R.id.zero_btn);		
		zeroButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addDigit("0");
				scheduleCheck();
			}
		});
		
		backButton = (TextView) findViewById(R.id.back_btn);		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Removes the last digit and decrements digitCount with it; on an empty entry
				// nothing changes, so the count never goes below zero.
				int len = enteredDigits.length();
				if(len > 0){
					digitCount--;
					enteredDigits.deleteCharAt(len - 1);
					showDots(digitCount);
				}
			}
		});
		
		
		cancelButton = (TextView) findViewById(R.id.cancel_btn);		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		backButton.setOnLongClickListener(new View.OnLongClickListener() {
	        // Clears the whole entry. Returning false leaves the event unconsumed, so Android also
	        // delivers the normal click on release; that click finds an empty buffer and does
	        // nothing.
	        public boolean onLongClick(View v) {
	        	
						
					digitCount = 0;		
				    enteredDigits = new StringBuilder();
					showDots(digitCount); 
				
	            return false;
	        }
	    });
		
		// A value with ten or more colon-separated parts assigns parts 0 to 8 to buttons 1 to 9
		// and part 9 to button 0, so in a:b:c:d:e:f:g:h:i:j the zero button gets j. Fewer than ten
		// parts leave every button at None.
		prefs = getSharedPreferences(prefsName, prefsMode);
		imageListSetting = prefs.getString("list_image_btns", "");
		String[] arr = imageListSetting.split(":");
		if(arr.length > 9){
			btn1Image = arr[0];
			btn2Image = arr[1];
			btn3Image = arr[2];
			btn4Image = arr[3];
			btn5Image = arr[4];
			btn6Image = arr[5];
			btn7Image = arr[6];
			btn8Image = arr[7];
			btn9Image = arr[8];
			btn0Image = arr[9];			
		}		
		// None gives the bundled drawable, an existing file path gives a drawable loaded from that
		// file, and a path to a missing file falls back to the bundled drawable; the other nine
		// buttons repeat this pattern.
		if(btn1Image.equals("None") || btn1Image == null){
			oneButton.setBackgroundResource(R.drawable.btn1_bg);
		}else{
			File file = new File(btn1Image);
			if(file.exists()){
				Drawable d = Drawable.createFromPath(btn1Image);
				oneButton.setBackgroundDrawable(d);	
			}else{
				oneButton.setBackgroundResource(R.drawable.btn1_bg);
			}
		}	
		
		
		if(btn2Image.equals("None")|| btn2Image == null){
			twoButton.setBackgroundResource(R.drawable.btn2_bg);
		}else{
			File file = new File(btn2Image);
			if(file.exists()){
				Drawable d = Drawable.createFromPath(btn2Image);
				twoButton.setBackgroundDrawable(d);	
			}else{
				twoButton.setBackgroundResource(R.drawable.btn2_bg);
			}
		}
		
		
		if(btn3Image.equals("None")|| btn3Image == null){
			threeButton.setBackgroundResource(R.drawable.btn3_bg);
		}else{
			File file = new File(btn3Image);
			if(file.exists()){
				Drawable d = Drawable.createFromPath(btn3Image);
				threeButton.setBackgroundDrawable(d);	
			}else{
				threeButton.setBackgroundResource(R.drawable.btn3_bg);
			}
		}
		
		
		
		if(btn4Image.equals("None")|| btn4Image == null){
			fourButton.setBackgroundResource(R.drawable.btn4_bg);
		}else{
			
			File file = new File(btn4Image);
			if(file.exists()){
				Drawable d = Drawable.createFromPath(btn4Image);
				fourButton.setBackgroundDrawable(d);	
			}else{
				fourButton.setBackgroundResource(R.drawable.btn4_bg);
			}
		}
		
		
		if(btn5Image.equals("None")|| btn5Image == null){
			fiveButton.setBackgroundResource(R.drawable.btn5_bg);
		}else{
			
			File file = new File(btn5Image);
			if(file.exists()){
				Drawable d = Drawable.createFromPath(btn5Image);
				fiveButton.setBackgroundDrawable(d);	
			}else{
				fiveButton.setBackgroundResource(R.drawable.btn5_bg);
			}
		}
		
		
		if(btn6Image.equals("None")|| btn6Image == null){
			sixButton.setBackgroundResource(R.drawable.btn6_bg);
		}else{
			
			File file = new File(btn6Image);
			if(file.exists()){
				Drawable d = Drawable.createFromPath(btn6Image);
				sixButton.setBackgroundDrawable(d);	
			}else{
				sixButton.setBackgroundResource(R.drawable.btn6_bg);
			}
		}
		
		
		if(btn7Image.equals("None")|| btn7Image == null){
			Log.d("img_btn7", "4");
			sevenButton.setBackgroundResource(R.drawable.btn7_bg);
		}else{
			Log.d("img_btn7", "1");
			File file = new File(btn7Image);
			if(file.exists()){
				Log.d("img_btn7", "2");
				Drawable d = Drawable.createFromPath(btn7Image);
				sevenButton.setBackgroundDrawable(d);	
			}else{
				Log.d("img_btn7", "3");
				sevenButton.setBackgroundResource(R.drawable.btn7_bg);
			}
		}
		
		if(btn8Image.equals("None")|| btn8Image == null){
			eightButton.setBackgroundResource(R.drawable.btn8_bg);
		}else{
			
			File file = new File(btn8Image);
			if(file.exists()){
				Drawable d = Drawable.createFromPath(btn8Image);
				eightButton.setBackgroundDrawable(d);	
			}else{
				eightButton.setBackgroundResource(R.drawable.btn8_bg);
			}
		}
		
		
		if(btn9Image.equals("None")| btn9Image == null){
			nineButton.setBackgroundResource(R.drawable.btn9_bg);
		}else{
			
			File file = new File(btn9Image);
			if(file.exists()){
				Drawable d = Drawable.createFromPath(btn9Image);
				nineButton.setBackgroundDrawable(d);	
			}else{
				nineButton.setBackgroundResource(R.drawable.btn9_bg);
			}
		}
		
		
		
		if(btn0Image.equals("None")|| btn0Image == null){
			zeroButton.setBackgroundResource(R.drawable.btn0_bg);
		}else{			
			File file = new File(btn0Image);
			if(file.exists()){
				Drawable d = Drawable.createFromPath(btn0Image);
				zeroButton.setBackgroundDrawable(d);	
			}else{
				zeroButton.setBackgroundResource(R.drawable.btn0_bg);
			}
		}
		
			
	
		
		//Showing indicators by dots
		
		passDot1=(ImageView)findViewById(R.id.imgpass1);
		passDot2=(ImageView)findViewById(R.id.imgpass2);
		passDot3=(ImageView)findViewById(R.id.imgpass3);
		passDot4=(ImageView)findViewById(R.id.imgpass4);
		// backHint is the same back_btn view as backButton, so showDots toggles the back button
		// itself.
		backHint = (TextView) findViewById(R.id.back_btn);
		
		// Call state updates go to phoneListener, which closes the keypad when a call rings or is
		// answered; onDestroy unregisters it.
		phoneListener = new CallStateListener();
		
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE); 
		
		telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
		
		
	}
	
	
	
	/**
	 * Returning false from both menu callbacks keeps the options menu from being shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {	
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	
	/**
	 * Builds the time of day in seconds from Calendar.HOUR, which counts 0 to 11, so 3:10:05 in
	 * the afternoon gives 3*3600+10*60+5 = 11405. The device is locked only when that value is at
	 * least 62 past recent_unlock, at least 30 past recent_resume, and this app's device admin
	 * receiver is active; otherwise nothing happens.
	 */
	void lockIfIdle() {
		lockPrefs = getSharedPreferences("hippo.photokeypad.preferences", prefsMode);
		int uRecent = lockPrefs.getInt("recent_unlock", 0);
		int rRecent = lockPrefs.getInt("recent_resume", 0);
		
		Calendar now = Calendar.getInstance();
		
		int hour = now.get(Calendar.HOUR);
		int min = now.get(Calendar.MINUTE);
		int sec = now.get(Calendar.SECOND);
		int seconds = hour * 3600 + min * 60 + sec;
		
		
		if(seconds - uRecent >= idleSeconds + 2){
			if(seconds - rRecent >= graceSeconds){
				policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				adminComponent =  new ComponentName(this, KeypadDeviceAdminReceiver.class);
				adminActive = policyManager.isAdminActive(adminComponent);
				if(adminActive){
					policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
					policyManager.lockNow();
				}
			}
		}		
	}
	
	
	/**
	 * Wraps lockIfIdle so it can be posted to a Handler.
	 */
	Runnable lockCheckTask = new Runnable() {	       
        public void run() {
           
        	lockIfIdle();        	
        }
    };
	
	
	/**
	 * Each digit press puts off the check until 80 ms after it, so one check follows the last digit.
	 */
	public void scheduleCheck(){	
		
		// Example: digits at 0 ms and 50 ms drop the first pending check, so checkPassword runs
		// once, at 130 ms.
		mHandler.removeCallbacks(passwordCheckTask);
		mHandler.postDelayed(passwordCheckTask, 80);
		
	}
	
	/**
	 * Resets the buffer, the dots and digitCount together after a rejected entry.
	 */
	private Runnable clearTask = new Runnable() {	       
	        public void run() {
	           
	        	enteredDigits.setLength(0);
				showDots(0);
				
				digitCount = 0;		
	        }
    };
    
    /**
     * Created along with the activity instance, so its posts run on the thread that built the
     * activity, which for an Activity is the main thread.
     */
    private Handler mHandler = new Handler();
    private CallStateListener phoneListener;
    /**
     * Runs checkPassword; scheduleCheck removes and reposts this same instance, which is why it is
     * kept in a field.
     */
    private Runnable passwordCheckTask = new Runnable() {	       
        public void run() {
           
        	checkPassword();        	
        }
    };
	
	
	/**
	 * Runs after every digit and reads the password fresh each time, so a match is found at
	 * whatever length the entry equals the stored value, not only at four digits.
	 */
	public void checkPassword(){
		 
		Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		prefs = getSharedPreferences(prefsName, prefsMode);
		String password = prefs.getString("password", "");
		if(enteredDigits.toString().equals(password)){	
			// On a match, opens ActivityCreateKeypad2 and finishes, so pressing back there does
			// not return to the keypad.
			Intent intent = new Intent(ActivityOldKeypad.this, ActivityCreateKeypad2.class);
			startActivity(intent);
			finish();
			
			
		}else{
			// A wrong entry shorter than maxDigits is left as it is so the user can keep typing;
			// only a full wrong entry is rejected.
			if(enteredDigits.length() == maxDigits){
				vib.vibrate(200);
				final Handler pwHandler = new Handler();
				
				Animation shake = AnimationUtils.loadAnimation(ActivityOldKeypad.this, R.anim.shake);
				
				View rv = findViewById(R.id.lout_dot);				
				rv.startAnimation(shake); 
				
				// The clear runs 220 ms later, so the four filled dots are still on screen as the
				// shake starts.
				pwHandler.postDelayed(clearTask, 220);
				
				Toast toast = Toast.makeText(this, getString(R.string.error_password), Toast.LENGTH_SHORT);
				toast.show();
				
				
				
			}	        		        	         	          
	       			
		}
	}
	
	/**
	 * Increments digitCount first and undoes it when that exceeds maxDigits, so a fifth press
	 * leaves the count at 4 and the buffer unchanged; otherwise the dots are redrawn and the digit
	 * appended.
	 */
	public void addDigit(String string){
		digitCount++;
		if (digitCount > maxDigits){
			digitCount--;
		}		
				
		else{
			showDots(digitCount);
			enteredDigits.append(string);
		}

		}	
	
	
	/**
	 * Fills num dots for 1 to 4 and shows the back control instead of cancel; any other value, 0
	 * included, empties all four dots and shows cancel instead.
	 */
	public void showDots(Integer num){
		if( num == 1 ){
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.openpass);
			passDot3.setImageResource(R.drawable.openpass);
			passDot4.setImageResource(R.drawable.openpass);
			backHint.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			
		}else if( num == 2 ){

			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.openpass);
			passDot4.setImageResource(R.drawable.openpass);
			backHint.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			
		}else if( num == 3 ){
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.feelpass);
			passDot4.setImageResource(R.drawable.openpass);
			backHint.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			
		}else if( num == 4 ){
			passDot1.setImageResource(R.drawable.feelpass);
			passDot2.setImageResource(R.drawable.feelpass);
			passDot3.setImageResource(R.drawable.feelpass);
			passDot4.setImageResource(R.drawable.feelpass);
			backHint.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			
		}else {
			passDot1.setImageResource(R.drawable.openpass);
			passDot2.setImageResource(R.drawable.openpass);
			passDot3.setImageResource(R.drawable.openpass);
			passDot4.setImageResource(R.drawable.openpass);
			backHint.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			
		}
		
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	
	/**
	 * Closes the keypad when the phone starts ringing or a call goes off-hook; the idle state and
	 * any other value are ignored.
	 */
	class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch(state){
				case TelephonyManager.CALL_STATE_RINGING:
					finish(); 
				break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					finish(); 
				break;
				case TelephonyManager.CALL_STATE_IDLE:
	
				break;
				default:
				break;
			}
		}
	};
	
	
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * LISTEN_NONE stops call state updates, so phoneListener no longer calls finish on this
	 * destroyed activity.
	 */
	public void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}
	
	
	protected void onResume() {
		super.onResume();
	}
	
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

}

/*
 * Collects a new four-digit code from ten digit tiles and hands it to ActivityConfirmKeypad as the
 * "new_password" extra, then closes. Each tile press first goes through appendDigit, which caps
 * the entry and redraws the four dots through updateDots. It then goes through scheduleConfirm,
 * which delays a check that moves on once the buffer holds maxLength digits. Back removes the last
 * digit, a long press on it clears all digits, Cancel closes the screen, and CallStateListener
 * closes it when a call rings or is taken. Tile backgrounds come from a colon-separated list of
 * image paths in the "MY_PREFS" preferences, with built-in drawables used otherwise.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydedex.photokeypad.main.KeypadDeviceAdminReceiver;
import com.slide.tounlock.keypad.R;

import java.io.File;
import java.util.Calendar;

public class ActivityCreateKeypad2 extends Activity {
	/**
	 * Count of digits entered. appendDigit and both back handlers keep it equal to
	 * password.length(), and updateDots draws from it, so the two must change together.
	 */
	private int inputCount;
	private StringBuilder password;
	/**
	 * Both the cap that appendDigit enforces and the exact length confirmIfComplete waits for;
	 * updateDots has four dot views to show it.
	 */
	private int maxLength = 4;
	private SharedPreferences prefs, keypadPrefs;
	int prefsMode = MODE_PRIVATE;
	/**
	 * Name of the preferences file read in onCreate for the tile image paths.
	 */
	public static String prefsName = "MY_PREFS";
	boolean adminActive = false;
	private TextView backButton, cancelButton;
	private RelativeLayout oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;
	/**
	 * Thresholds in seconds for lockIfIdle: no lock within lockDelaySeconds + 2 of the last unlock
	 * or within resumeDelaySeconds of the last resume.
	 */
	private int lockDelaySeconds = 60, resumeDelaySeconds = 30;
	String buttonImagePaths;
	private int[] colors = {	Color.BLUE, 
			 	Color.RED, 
			 	Color.GREEN,
		 		Color.CYAN };
	/**
	 * Each tile path holds either a file path or the marker "None", which selects the built-in
	 * drawable. They stay "None" unless the stored list splits into at least ten entries.
	 */
	String btn1Path= "None";
	String btn2Path= "None";
	String btn3Path= "None";
	String btn4Path= "None";
	String btn5Path= "None";
	String btn6Path= "None";
	String btn7Path= "None";
	String btn8Path= "None";
	String btn9Path= "None";
	String btn0Path= "None";
	String unusedText1= "None";
	String unusedText2= "None";
	String unusedText3= "None";
	String unusedText4= "None";
	String unusedText5= "None";
	String unusedText6= "None";
	String unusedText7= "None";
	String unusedText8= "None";
	String unusedText9= "None";
	String unusedText10= "None";

	ImageView passImage1, passImage2, passImage3, passImage4;
	TextView backLabel;
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;

	Runnable lockRunnable = new Runnable() {
		public void run() {
			lockIfIdle();
		}
	};
	/**
	 * Clears the buffer, the dots and the count together, giving the same empty state that
	 * updateDots(0) draws.
	 */
	private Runnable resetRunnable = new Runnable() {
		public void run() {
			ActivityCreateKeypad2.this.password.setLength(0);
			updateDots(0);
			inputCount = 0;
		}
	};
	/**
	 * Created during construction, so it is bound to the main thread's looper and confirmRunnable
	 * runs on the UI thread alongside the click handlers.
	 */
	private Handler confirmHandler = new Handler();
	private CallStateListener phoneStateListener;
	/**
	 * Kept as one instance so scheduleConfirm can cancel a pending check with removeCallbacks
	 * before posting a new one.
	 */
	private Runnable confirmRunnable = new Runnable() {
		public void run() {
			confirmIfComplete();
		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("dev_user01", "create keypad activity");
		setContentView(R.layout.activity_create_keypad_2);

		password = new StringBuilder();

		// Every digit tile follows this pattern: append first, then schedule, so the delayed check
		// sees the new length.
		oneButton = (RelativeLayout) findViewById(R.id.one_btn);
		oneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("1");
				scheduleConfirm();
			}
		});

		twoButton = (RelativeLayout) findViewById(R.id.two_btn);
		twoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("2");
				scheduleConfirm();
			}
		});

		threeButton = (RelativeLayout) findViewById(R.id.three_btn);
		threeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("3");
				scheduleConfirm();
			}
		});

		fourButton = (RelativeLayout) findViewById(R.id.four_btn);
		fourButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("4");
				scheduleConfirm();
			}
		});

		fiveButton = (RelativeLayout) findViewById(R.id.five_btn);
		fiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("5");
				scheduleConfirm();
			}
		});

		sixButton = (RelativeLayout) findViewById(R.id.six_btn);
		sixButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("6");
				scheduleConfirm();
			}
		});

		sevenButton = (RelativeLayout) findViewById(R.id.seven_btn);
		sevenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("7");
				scheduleConfirm();
			}
		});

		eightButton = (RelativeLayout) findViewById(R.id.eight_btn);
		eightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("8");
				scheduleConfirm();
			}
		});

		nineButton = (RelativeLayout) findViewById(R.id.nine_btn);
		nineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("9");
				scheduleConfirm();
			}
		});

		zeroButton = (RelativeLayout) findViewById(R.id.zero_btn);
		zeroButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("0");
				scheduleConfirm();
			}
		});

		// Acts only on a non-empty buffer, so inputCount never drops below zero. For example, with
		// "123" the count goes from 3 to 2, the buffer becomes "12", and two dots stay filled.
		backButton = (TextView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (password.length() > 0) {
					inputCount--;
					password.deleteCharAt(password.length() - 1);
					updateDots(inputCount);
				}
			}
		});

		// Leaves without starting the confirm screen. updateDots shows this button only while no
		// digit is entered.
		cancelButton = (TextView) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Resets the count and swaps in a new buffer, and updateDots(0) brings Cancel back.
		// Returning false leaves the long press unconsumed, so a click can follow on release; that
		// click does nothing because the buffer is already empty.
		backButton.setOnLongClickListener(new OnLongClickListener() {
		       @Override
		       public boolean onLongClick(View v) {
		           inputCount = 0;
		        		password = new StringBuilder();
						updateDots(inputCount);
								
		    		   return false;
		          }
		});
					
		prefs = getSharedPreferences(prefsName, prefsMode);
		// Stored format is "p1:p2:...:p9:p0", with index 9 for tile zero. The default "" splits
		// into one empty element, so the length check fails and every tile keeps "None". Any
		// entries past the tenth are ignored.
		buttonImagePaths = prefs.getString("list_image_btns", "");
			String[] ImagePathBtn = buttonImagePaths.split(":");
			if (ImagePathBtn.length > 9) {
				btn1Path = ImagePathBtn[0];
				btn2Path = ImagePathBtn[1];
				btn3Path = ImagePathBtn[2];
				btn4Path = ImagePathBtn[3];
				btn5Path = ImagePathBtn[4];
				btn6Path = ImagePathBtn[5];
				btn7Path = ImagePathBtn[6];
				btn8Path = ImagePathBtn[7];
				btn9Path = ImagePathBtn[8];
				btn0Path = ImagePathBtn[9];
			} 

			// Each tile uses the same rule: "None" selects the built-in drawable, and a path is
			// used only if the file exists, otherwise the built-in drawable is used again.
			if (btn1Path.equals("None") || btn1Path == null){			// Check if there is a path for the 'button one' image
				oneButton.setBackgroundResource(R.drawable.btn1_bg);
			} else {
				File imgFile1 = new File(btn1Path);
				if (imgFile1.exists()) {
					Drawable d = Drawable.createFromPath(btn1Path);
					oneButton.setBackgroundDrawable(d);
				}					
				else {
					oneButton.setBackgroundResource(R.drawable.btn1_bg);
				}
			}

			if (btn2Path.equals("None") || btn2Path == null){			// Check if there is a path for the 'button two' image
				twoButton.setBackgroundResource(R.drawable.btn2_bg);
			} else {
				File imgFile2 = new File(btn2Path);
				if (imgFile2.exists()) {
					Drawable d = Drawable.createFromPath(btn2Path);
					twoButton.setBackgroundDrawable(d);
				}
				else {
					twoButton.setBackgroundResource(R.drawable.btn2_bg);
				}
			}	

			if (btn3Path.equals("None") || btn3Path == null){			// Check if there is a path for the 'button three' image
				threeButton.setBackgroundResource(R.drawable.btn3_bg);
			} else {
				File imgFile3 = new File(btn3Path);
				if (imgFile3.exists()) {
					Drawable d = Drawable.createFromPath(btn3Path);
					threeButton.setBackgroundDrawable(d);
				}
				else {
					threeButton.setBackgroundResource(R.drawable.btn3_bg);
				}
			}

			if (btn4Path.equals("None") || btn4Path == null){			// Check if there is a path for the 'button four' image
				fourButton.setBackgroundResource(R.drawable.btn4_bg);
			} else {
				File imgFile4 = new File(btn4Path);
				if (imgFile4.exists()) {
					Drawable d = Drawable.createFromPath(btn4Path);
					fourButton.setBackgroundDrawable(d);
				}
				else {
					fourButton.setBackgroundResource(R.drawable.btn4_bg);
				}
			}

			if (btn5Path.equals("None") || btn5Path == null){			// Check if there is a path for the 'button five' image
				fiveButton.setBackgroundResource(R.drawable.btn5_bg);
			} else {
				File imgFile5 = new File(btn5Path);
				if (imgFile5.exists()) {
					Drawable d = Drawable.createFromPath(btn5Path);
					fiveButton.setBackgroundDrawable(d);
				}
				else {
					fiveButton.setBackgroundResource(R.drawable.btn5_bg);
				}
			}

			if (btn6Path.equals("None") || btn6Path == null){			// Check if there is a path for the 'button six' image
				sixButton.setBackgroundResource(R.drawable.btn6_bg);
			} else {
				File imgFile6 = new File(btn6Path);
				if (imgFile6.exists()) {
					Drawable d = Drawable.createFromPath(btn6Path);
					sixButton.setBackgroundDrawable(d);
				}
				else {
					sixButton.setBackgroundResource(R.drawable.btn6_bg);
				}
			}

			if (btn7Path.equals("None") || btn7Path == null){			// Check if there is a path for the 'button seven' image
				// The log values trace the branch taken for tile seven: 4 means no path, 1 means a
				// path is set, 2 means the file exists, and 3 means the file is missing.
				Log.d("img_btn7", "4");
				sevenButton.setBackgroundResource(R.drawable.btn7_bg);
			} else {
				Log.d("img_btn7", "1");
				File imgFile7 = new File(btn7Path);
				if (imgFile7.exists()) {
					Log.d("img_btn7", "2");
					Drawable d = Drawable.createFromPath(btn7Path);
					sevenButton.setBackgroundDrawable(d);
				}
				else {
					Log.d("img_btn7", "3");
					sevenButton.setBackgroundResource(R.drawable.btn7_bg);
				}
			}

			if (btn8Path.equals("None") || btn8Path == null){			// Check if there is a path for the 'button eight' image
				eightButton.setBackgroundResource(R.drawable.btn8_bg);
			} else {
				File imgFile8 = new File(btn8Path);
				if (imgFile8.exists()) {
					Drawable d = Drawable.createFromPath(btn8Path);
					eightButton.setBackgroundDrawable(d);
				}
				else {
					eightButton.setBackgroundResource(R.drawable.btn8_bg);
				}
			}

			if (btn9Path.equals("None") || btn9Path == null){			// Check if there is a path for the 'button nine' image
				nineButton.setBackgroundResource(R.drawable.btn9_bg);
			} else {
				File imgFile9 = new File(btn9Path);
				if (imgFile9.exists()) {
					Drawable d = Drawable.createFromPath(btn9Path);
					nineButton.setBackgroundDrawable(d);
				}
				else {
					nineButton.setBackgroundResource(R.drawable.btn9_bg);
				}
			}

			if (btn0Path.equals("None") || btn0Path == null){			// Check if there is a path for the 'button zero' image
				zeroButton.setBackgroundResource(R.drawable.btn0_bg);
			} else {
				File imgFile0 = new File(btn0Path);
				if (imgFile0.exists()) {
					Drawable d = Drawable.createFromPath(btn0Path);
					zeroButton.setBackgroundDrawable(d);
				}
				else {
					zeroButton.setBackgroundResource(R.drawable.btn0_bg);
				}
			}


			// These views must be found before any updateDots call. backLabel is looked up with
			// the same id as backButton, so it is the same view.
			passImage1 = (ImageView) findViewById(R.id.imgpass1);
			passImage2 = (ImageView) findViewById(R.id.imgpass2);
			passImage3 = (ImageView) findViewById(R.id.imgpass3);
			passImage4 = (ImageView) findViewById(R.id.imgpass4);
			backLabel = (TextView) findViewById (R.id.back_btn);

			// Registers for call-state changes so a call can close the screen; onDestroy removes
			// the registration.
			phoneStateListener = new CallStateListener();
	        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	        telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);


	}



	/**
	 * Returning false here and in onCreateOptionsMenu keeps the options menu from being shown.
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
	 * Compares the current time of day against two timestamps in the
	 * "hippo.photokeypad.preferences" file and calls lockNow only when both gaps are large enough.
	 * Seconds come from Calendar.HOUR, the 12-hour field. For example, at 3:10:05 the value is
	 * 3*3600 + 10*60 + 5 = 11405. A recent_unlock of 11350 gives a gap of 55, which is below 62,
	 * so the method returns without locking.
	 */
	void lockIfIdle() {
		keypadPrefs= getSharedPreferences("hippo.photokeypad.preferences", prefsMode);

		int unlockTime = keypadPrefs.getInt("recent_unlock", 0);
		int resumeTime = keypadPrefs.getInt("recent_resume", 0);
		Calendar now = Calendar.getInstance();
		int dhour = now.get(Calendar.HOUR);
		int dmin = now.get(Calendar.MINUTE);
		int daySeconds = dhour * 3600 + dmin * 60 + now.get(Calendar.SECOND);
		if (daySeconds - unlockTime < lockDelaySeconds + 2) {
			return;
		}
		// Second guard: a resume less than resumeDelaySeconds ago also skips locking. A missing
		// key reads as 0, so the gap is just the current seconds value.
		if (daySeconds - resumeTime < resumeDelaySeconds) {
			return;
		}

		devicePolicyManager = (DevicePolicyManager) getSystemService
				(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, KeypadDeviceAdminReceiver.class);
		adminActive = devicePolicyManager.isAdminActive(adminComponent);	
		// lockNow is reached only when this app's admin component is active.
		if (adminActive) {
			devicePolicyManager = (DevicePolicyManager) getSystemService
					(Context.DEVICE_POLICY_SERVICE);
			devicePolicyManager.lockNow();
		}
	}




	public void scheduleConfirm() {
		// Each digit press puts off the check until 80 ms after it. Because updateDots has already
		// run, the fourth filled dot is on screen before the activity finishes.
		confirmHandler.removeCallbacks(confirmRunnable);
		confirmHandler.postDelayed(confirmRunnable, 80L);

	}

	/**
	 * Does nothing until exactly maxLength digits are held. It then passes the code as a string
	 * extra and finishes, so going back from the confirm screen does not return here.
	 */
	public void confirmIfComplete(){
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		if (password.length() == maxLength) {

			Intent passwordDoneIntent = new Intent(this, ActivityConfirmKeypad.class);
			passwordDoneIntent.putExtra("new_password", password.toString());
			startActivity(passwordDoneIntent);
			finish();	

		}
	}



	/**
	 * Increments first and undoes the increment if it passes the cap. A fifth press therefore
	 * leaves inputCount at 4, the buffer unchanged and the dots as they were.
	 */
	public void appendDigit(String digit) {
		inputCount++;
		if (inputCount <= maxLength) {
			updateDots(inputCount);
			password.append(digit);
		}
		else{
			inputCount--;
		}
	}


	/**
	 * A count of n fills the first n dots with feelpass and leaves the rest as openpass. Any count
	 * from 1 to 4 shows Back and hides Cancel, while any other value, including 0, shows all dots
	 * open, hides Back and shows Cancel.
	 */
	public void updateDots(Integer count) {
		if (count == 1) {
			passImage1.setImageResource(R.drawable.feelpass);
			passImage2.setImageResource(R.drawable.openpass);
			passImage3.setImageResource(R.drawable.openpass);
			passImage4.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.VISIBLE);  
			cancelButton.setVisibility(View.GONE);


		} else if (count == 2) {
			passImage1.setImageResource(R.drawable.feelpass);
			passImage2.setImageResource(R.drawable.feelpass);
			passImage3.setImageResource(R.drawable.openpass);
			passImage4.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.VISIBLE);  
			cancelButton.setVisibility(View.GONE);
		} else if (count == 3) {
			passImage1.setImageResource(R.drawable.feelpass);
			passImage2.setImageResource(R.drawable.feelpass);
			passImage3.setImageResource(R.drawable.feelpass);
			passImage4.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.VISIBLE);  
			cancelButton.setVisibility(View.GONE);

		} else if (count == 4) {
			passImage1.setImageResource(R.drawable.feelpass);
			passImage2.setImageResource(R.drawable.feelpass);
			passImage3.setImageResource(R.drawable.feelpass);
			passImage4.setImageResource(R.drawable.feelpass);
			backLabel.setVisibility(View.VISIBLE);  
			cancelButton.setVisibility(View.GONE);
		} else{
			passImage1.setImageResource(R.drawable.openpass);
			passImage2.setImageResource(R.drawable.openpass);
			passImage3.setImageResource(R.drawable.openpass);
			passImage4.setImageResource(R.drawable.openpass);
			backLabel.setVisibility(View.GONE);  
			cancelButton.setVisibility(View.VISIBLE);
		}
	}




	/**
	 * Closes the screen without handing the code on, and any digits entered are dropped.
	 */
	public void onBackPressed() { 
		super.onBackPressed();
		finish();

	} 

	/**
	 * Finishes the activity when the phone rings or goes off-hook, dropping any partial code. The
	 * idle state and any other state are ignored.
	 */
	class CallStateListener extends PhoneStateListener {
		public void onCallStateChanged(int state,String incomingNumber){
			super.onCallStateChanged(state,incomingNumber);
			switch(state){
			case  TelephonyManager.CALL_STATE_IDLE:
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
	};





	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Passing LISTEN_NONE for the same listener stops the telephony service from calling it after
	 * the activity is gone.
	 */
	@Override 
	public void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Like onPause, onWindowFocusChanged, onUserLeaveHint and onNewIntent, this only delegates to
	 * the superclass and adds no behaviour of its own.
	 */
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
}

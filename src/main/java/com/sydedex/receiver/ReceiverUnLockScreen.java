/*
 * Drives the lock screen from system and custom broadcasts, muting the system stream while the
 * screen is off and restoring it when the screen comes back on. Screen-off saves the current
 * system volume, sets the stream to zero and shows the unlock activity. Screen-on reads the saved
 * level back, clears it and shows the activity again. An incoming-call flag in the preferences
 * suppresses both, and screen-on also waits until thirty seconds have passed since the recorded
 * incoming time. Every path that shows the activity first marks the app state as lock.
 */
package com.sydedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

import com.sydedex.photokeypad.main.MainService;
import com.sydedex.slide.UnlockScreenActivity;

public class ReceiverUnLockScreen extends BroadcastReceiver {
	
	public static String preferencesName = "hippo.photokeypad.preferences";
	public static String myPrefsName = "MY_PREFS";
	int prefsMode = Context.MODE_PRIVATE;
	private SharedPreferences incomingPrefs, appPrefs;
	int savedVolume;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Check incomming state
		incomingPrefs = context.getSharedPreferences(preferencesName, prefsMode);
		// Read once and used by both screen actions; a missing key counts as no incoming call.
		Boolean isIncomming =  incomingPrefs.getBoolean("incomming_state", false);
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))  {
			if(isIncomming == false)
			{
				int timeIncomming =  incomingPrefs.getInt("incomming_recent", 0);
				int currentTime = (int) (System.currentTimeMillis() / 1000);
				
				// Both times are in seconds. For example, a stored 1000 with a current time of
				// 1020 gives 20, so nothing is restored or shown yet. A missing key reads as 0,
				// which always passes.
				if((currentTime - timeIncomming) >= 30)
				{
					// Turn on volume
					appPrefs = context.getSharedPreferences(myPrefsName, prefsMode);
					int savedVolume = appPrefs.getInt("current_volume", 1001);
					// 1001 is the default returned when no level is stored. A saved 0 is also
					// skipped, so a muted level is never applied.
					if (savedVolume != 1001 && savedVolume != 0) {
						((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
								.setStreamVolume(AudioManager.STREAM_SYSTEM, savedVolume, 0);
					}
					// The key is removed even when nothing was restored, so the next screen-off
					// always stores a fresh level.
					appPrefs.edit().remove("current_volume").commit();
					showUnlockScreen(context);
				}

				
			}

		} 
		else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))  {
			if(isIncomming == false)
			{
				// Show unlock keypad
				// Turn off volume
				appPrefs = context.getSharedPreferences(myPrefsName, prefsMode);
				AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				savedVolume = amanager.getStreamVolume(AudioManager.STREAM_SYSTEM);
				SharedPreferences.Editor mEditor = appPrefs.edit();
				// A volume not given back yet is kept, not the 0 that muting it left.
				if (savedVolume != 0 || !appPrefs.contains("current_volume")) {
					mEditor.putInt("current_volume", savedVolume);
				}
				mEditor.commit();
				// Muting comes after the commit, so the level read above is already stored before
				// the stream drops to zero.
				amanager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
				showUnlockScreen(context);
			}
		} 
		else if( Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
		{
			Log.d("ACTION", "BOOT_COMPLETED");

			// Check service is enabled 
			appPrefs = context.getSharedPreferences(preferencesName, prefsMode);
			// The service flag comes from the same file as the incoming state, not from the file
			// that holds the volume.
			Boolean mIsEnabled = appPrefs.getBoolean("service_enabled", false);
			if(mIsEnabled == true)
			{
				// Start service
                Intent intentService = new Intent(context, MainService.class);
                intentService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(intentService);
                
                showUnlockScreen(context);
			}
           
		}
		else if(intent.getAction().equals("com.sydedex.photokeypad.receiver.CUSTOM_INTENT"))
		{
			showUnlockScreen(context);
		}

	}
	
	private void showUnlockScreen(Context context)
	{
		// Update App state 
		appPrefs = context.getSharedPreferences(preferencesName, prefsMode);
		SharedPreferences.Editor mEditor = appPrefs.edit();
		// commit writes synchronously, so the state already reads lock before the activity starts.
		mEditor.putString("current_state", "lock");
		mEditor.commit();
		
		// Show unlock phone
		 Intent intentUnLockScreen = new Intent(context, UnlockScreenActivity.class);
		 intentUnLockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 context.startActivity(intentUnLockScreen);
		 
	}

}

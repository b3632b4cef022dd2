/*
 * Broadcast receiver that writes call state to shared preferences. When a call ends while
 * current_state is lock and service_enabled is true, it also starts UnlockScreenActivity in a new
 * task. An outgoing-call action takes the first branch without looking at the phone state, and
 * every other broadcast is matched on EXTRA_STATE.
 */
package com.sydedex.slide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Records call activity in "hippo.photokeypad.preferences". Outgoing, ringing and off-hook set
 * incomming_state to true, and idle sets it to false. Each one stores the time in incomming_recent
 * as seconds since 1970.
 */
public class MyOutgoingCallHandler extends BroadcastReceiver{

	private SharedPreferences prefs;
	/**
	 * Same preferences file from which ActivityOldKeypad reads recent_unlock and recent_resume.
	 */
	public static String prefsName = "hippo.photokeypad.preferences";
	int prefsMode = Context.MODE_PRIVATE;
	Boolean incomingState;
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		prefs = context.getSharedPreferences(prefsName, prefsMode);
		String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
		// Whole seconds since 1970; dividing by 1000 drops the milliseconds.
		int seconds = (int) (System.currentTimeMillis() / 1000);
		
		 SharedPreferences.Editor editor = prefs.edit();
		
		if(intent.getAction().equals( Intent.ACTION_NEW_OUTGOING_CALL)){
			 incomingState = true;
			 editor.putBoolean("incomming_state", incomingState);
			 editor.putInt("incomming_recent", seconds);
			 editor.commit();
		}else{
			// Ringing and off-hook both count as a call in progress and store the same values.
			if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
				 incomingState = true;
				 editor.putBoolean("incomming_state", incomingState);
				 editor.putInt("incomming_recent", seconds);
				 editor.commit();
            }else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){	            	
            	 incomingState = true;
				 editor.putBoolean("incomming_state", incomingState); 
				 editor.putInt("incomming_recent", seconds);
				 editor.commit();
            }else if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){	            	
            	incomingState = false;
            	editor.putBoolean("incomming_state", incomingState); 
            	editor.putInt("incomming_recent", seconds);
				editor.commit();
            	
            	// Read after the commit, from the same preferences file, to decide whether to
            	// bring the unlock screen back.
            	String cState = prefs.getString("current_state", "");
            	
            	Boolean enabled = prefs.getBoolean("service_enabled", false);
            	
            	if(enabled){
            		Log.d("incomming", "enable");
            	}else{
            		Log.d("incomming", "not ennable");
            	}
            	
            	if(cState.equals("lock")){
            		if(enabled){
		            	Intent intentUnLockScreen = new Intent(context,UnlockScreenActivity.class);
		            	// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
		            	// receiver's context, which is not an activity; CLEAR_TOP removes
		            	// activities above an existing UnlockScreenActivity in that task.
		            	intentUnLockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	intentUnLockScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            	context.startActivity(intentUnLockScreen);
            		}            		
            	}            	
            }
		}
		
				
	}

	
}

/*
 * Reacts to a broadcast carrying one custom action by opening the unlock screen activity; any
 * other action is ignored.
 */
package com.sydedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sydedex.slide.UnlockScreenActivity;

public class KeypadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.sydedex.photokeypad.receiver.CUSTOM_INTENT"))
		{
			 Intent intentUnLockScreen = new Intent(context, UnlockScreenActivity.class);
			 // A receiver's context is not an activity, so the new-task flag is needed before
			 // startActivity can launch the screen.
			 intentUnLockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 context.startActivity(intentUnLockScreen);
			 Log.d("ACTION","CUSTOM_INTENT");
		}
		
	}

}

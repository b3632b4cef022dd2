/*
 * Restarts the main service after a package event, but only when the app has a stored non-empty
 * password and the service switch turned on. The outer receiver acts on any broadcast it gets. The
 * nested receiver first checks that the event's data names this app's own package. Both paths
 * share the same static check and start helper.
 */
package com.sydedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.sydedex.photokeypad.main.MainService;

public class PackageReceiver extends BroadcastReceiver {

	public static String myPrefsName = "MY_PREFS";
	public static String preferencesName = "hippo.photokeypad.preferences";
	
	static int prefsMode = Context.MODE_PRIVATE;
	static private SharedPreferences passwordPrefs;
	static private SharedPreferences servicePrefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Start service
		startServiceIfEnabled(context);
	}

	/**
	 * Both preference files are read again on every call and kept in static fields. A missing key
	 * reads as an empty password or false, so nothing starts until both have been set.
	 */
	private static void startServiceIfEnabled(Context context) {
		Log.d("Package_replace", "check start service");
		// Get app state
		passwordPrefs = context.getSharedPreferences(myPrefsName, prefsMode);
		servicePrefs = context.getSharedPreferences(preferencesName, prefsMode);
		// Check service state
		if (passwordPrefs.getString("password", "").length() > 0
				&& servicePrefs.getBoolean("service_enabled", false))
			startMainService(context);
	}

	private static void startMainService(Context context) {
		Log.d("Package_replace", "start service");
		Intent mIntent = new Intent(context, MainService.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(mIntent);
	}

	/**
	 * Receives replacing events for current package (legacy).
	 * */
	public static class LegacyUpdateReceiver extends BroadcastReceiver {

		/**
		 * Acts only when the data URI's scheme-specific part equals this app's package name. A
		 * null intent or null data ends the check before any call is made on them.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Check package name
			if (intent != null && intent.getData() != null && context.getPackageName()
					.equals(intent.getData().getSchemeSpecificPart()))
				startServiceIfEnabled(context);
		}
	}
}

/*
 * Registers one ReceiverUnLockScreen for screen on and off in onCreate and unregisters that same
 * instance in onDestroy, so screen events are handled only while the service runs. It offers no
 * binding.
 */
package com.sydedex.photokeypad.main;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sydedex.receiver.ReceiverUnLockScreen;

/**
 * Keeps ReceiverUnLockScreen registered for the screen turning on and off while the lock is on;
 * a manifest can't declare those two broadcasts.
 */
public class MainService extends Service {

	private ReceiverUnLockScreen screenReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		screenReceiver = new ReceiverUnLockScreen();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Must be the instance registered in onCreate.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}
}

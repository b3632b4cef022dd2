/*
 * Holds one shared static, read from the environment when the class first loads.
 */
package com.sydedex.photokeypad.main;

import android.os.Environment;

public class AppConstants {

	/**
	 * The external storage directory, under which the cropped button photos are saved.
	 */
	public static String storagePath = Environment.getExternalStorageDirectory().getPath();
}

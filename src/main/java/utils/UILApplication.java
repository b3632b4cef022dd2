/*
 * Sets up the library's shared ImageLoader with its default configuration, once, so the adapters'
 * displayImage calls find it initialised.
 */
package utils;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UILApplication extends Application {

	/**
	 * Sets up the shared ImageLoader the first time; later calls leave it as it is.
	 */
	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}
}

/*
 * Pages through the wallpaper list left in sharedWallpapers, starting at the ITEM_POS extra. The
 * apply button stores the current item's path as the chosen background, blanks a second background
 * key, then returns to MainActivity and closes.
 */
package com.sydedex.background;

import adapter.WallpaperPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import model.WallpaperItem;

import com.sydedex.photokeypad.main.MainActivity;
import com.slide.tounlock.keypad.R;

import java.util.List;

public class ViewerActivity extends Activity {

	/**
	 * Filled by ThemeActivity just before it starts this screen; nothing here assigns it.
	 */
	public static List<WallpaperItem> sharedWallpapers;
	public static String PREFS_NAME = "MY_PREFS";
	ViewPager viewPager;
	Button applyButton;
	private SharedPreferences prefs;
	public WallpaperPagerAdapter adapter = null;
	/**
	 * Access mode for the named preferences file, used when saving the choice.
	 */
	int mode = Activity.MODE_PRIVATE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_background_viewer);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new WallpaperPagerAdapter(this, sharedWallpapers);
		viewPager.setAdapter(adapter);
		// Falls back to page 1, the second item, when the extra is absent.
		viewPager.setCurrentItem(getIntent().getIntExtra("ITEM_POS", 1));

		applyButton = (Button) findViewById(R.id.btn_viewer);
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reads from the adapter's own items list at the pager's current index.
				WallpaperItem item = adapter.items.get(viewPager.getCurrentItem());
				String path = item.getPath();

				ViewerActivity.this.prefs = getSharedPreferences(PREFS_NAME, mode);
				SharedPreferences.Editor editor = ViewerActivity.this.prefs.edit();
				// Saves the asset file name under imagebackground in the MY_PREFS file; commit
				// writes synchronously before the next step.
				editor.putString("imagebackground", path);
				editor.commit();

				SharedPreferences prefs =
						PreferenceManager.getDefaultSharedPreferences(ViewerActivity.this);
				SharedPreferences.Editor e = prefs.edit();
				// A separate store: the default preferences get an empty deviceimagebackground,
				// independent of the MY_PREFS write above.
				e.putString("deviceimagebackground", "");
				e.commit();

				Toast.makeText(getApplication(), getResources().getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
				Intent i = new Intent(ViewerActivity.this, MainActivity.class);
				// CLEAR_TOP removes any activities above an existing MainActivity. NO_HISTORY
				// keeps MainActivity out of the back stack once it is left. The finish below drops
				// this viewer too.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();

			}
		});
	}

}

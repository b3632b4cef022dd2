/*
 * Lists the image files in the wallpaper asset folder, shows them in a grid, and opens
 * ViewerActivity at the tapped position. The list built in onCreate is handed over through
 * ViewerActivity's static sharedWallpapers field rather than the Intent. That way the viewer works
 * on the same list object.
 */
package com.sydedex.background;

import adapter.ThemeAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import model.WallpaperItem;

import com.slide.tounlock.keypad.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.UILApplication;

public class ThemeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_background_layout);

		AssetManager assetManager = getAssets();
		wallpapers = new ArrayList<WallpaperItem>();
		try {
			// Each item stores only the bare file name returned by list, without the wallpaper
			// folder prefix; an IOException leaves the list empty.
			List<String> files = Arrays.asList(assetManager.list("wallpaper"));
			for (int i = 0; i < files.size(); i++) {
				WallpaperItem item = new WallpaperItem();
				item.setPath(files.get(i));
				wallpapers.add(item);
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.d("assets", "IO EXception");
		}

		// Runs before the adapter is created and attached to the grid.
		UILApplication.initImageLoader(this);
		gridView = (GridView) findViewById(R.id.gridview_theme);

		ThemeAdapter themeAdapter = new ThemeAdapter(this, R.layout.theme_background_item, wallpapers);
		gridView.setAdapter(themeAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Must be set before startActivity, because the viewer reads this field in its own
				// onCreate.
				ViewerActivity.sharedWallpapers = ThemeActivity.this.wallpapers;
				Intent i = new Intent(ThemeActivity.this, ViewerActivity.class);
				// The position indexes into that same list, and the viewer uses it as its starting
				// page.
				i.putExtra("ITEM_POS", position);
				startActivity(i);
			}

		});

	}

	List<WallpaperItem> wallpapers;
	GridView gridView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; every other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

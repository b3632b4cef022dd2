/*
 * Follows the wallpaper chooser from the main screen. The grid must list the three images bundled
 * under the "wallpaper" assets folder in asset order and show the first one once it loads. Opening
 * the second image in the viewer and confirming must store its name in MY_PREFS, blank the
 * default-preferences key deviceimagebackground, show the set_wallpaper toast and return to the
 * main screen. The unlock screen started afterwards must then use that image as its background.
 */
package keypad;

import static keypad.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.slide.tounlock.keypad.R;
import com.sydedex.background.ThemeActivity;
import com.sydedex.background.ViewerActivity;
import com.sydedex.photokeypad.main.MainActivity;
import com.sydedex.slide.UnlockScreenActivity;

import java.util.Arrays;
import java.util.List;

import model.WallpaperItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class WallpaperTest {

	@Test
	public void aChosenWallpaperBecomesTheLockScreensBackground() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.wallpaper);
		ThemeActivity theme = next(main, ThemeActivity.class);

		// The adapter is checked against this list index by index, so the assets must come back in
		// the same order the grid uses.
		List<String> assets = Arrays.asList(app().getAssets().list("wallpaper"));
		GridView grid = theme.findViewById(R.id.gridview_theme);
		ListAdapter cells = grid.getAdapter();
		assertEquals(3, assets.size());
		assertEquals(assets.size(), cells.getCount());
		for (int i = 0; i < cells.getCount(); i++) {
			assertEquals(assets.get(i), ((WallpaperItem) cells.getItem(i)).getPath());
		}
		// The image loader decodes off the main thread and hands the image back to it.
		ImageView first = (ImageView) grid.getChildAt(0);
		// The sleep gives the loader thread real time to decode, and idle(0) runs the hand-back it
		// posted to the main looper. Together they poll for about five seconds.
		for (int wait = 0; wait < 100 && first.getDrawable() == null; wait++) {
			Thread.sleep(50);
			idle(0);
		}
		assertNotNull(first.getDrawable());
		assertEquals(pixelOf(assets.get(0)), centrePixel(first.getDrawable()));

		// Position 1 and id 1 pick the second wallpaper.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ViewerActivity viewer = next(theme, ViewerActivity.class);
		// The viewer opens on the clicked position, not on the first page.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
		click(viewer, R.id.btn_viewer);

		assertEquals(assets.get(1), myPrefs().getString("imagebackground", ""));
		// A null default separates a key written as empty from a missing key; "" passes only when
		// the viewer wrote it.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app()).getString("deviceimagebackground", null));
		assertEquals(app().getString(R.string.set_wallpaper), ShadowToast.getTextOfLatestToast());
		// Confirming opens MainActivity and finishes the viewer.
		next(viewer, MainActivity.class);
		assertTrue(viewer.isFinishing());

		UnlockScreenActivity lock = start(UnlockScreenActivity.class);
		// A fresh unlock screen reads the stored name, and its background's centre must match the
		// chosen asset.
		assertEquals(pixelOf(assets.get(1)), centrePixel(lock.findViewById(R.id.unlock_root).getBackground()));
	}

	private static int pixelOf(String asset) throws Exception {
		// Decodes the asset from the "wallpaper/" folder and returns its top-left pixel as the
		// reference colour.
		return BitmapFactory.decodeStream(app().getAssets().open("wallpaper/" + asset)).getPixel(0, 0);
	}
}

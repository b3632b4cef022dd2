/*
 * Builds each page as a fresh ImageView when the pager asks for it, loads the item's asset into it
 * through the shared ImageLoader, and removes it when the pager drops the page. The view itself
 * serves as the page key, so no separate holder objects are kept.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.WallpaperItem;

/**
 * One page a wallpaper, each the asset image filling the page.
 */
public class WallpaperPagerAdapter extends PagerAdapter {

	private Context context;
	public List<WallpaperItem> items;

	public WallpaperPagerAdapter(Context context, List<WallpaperItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view as its key, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage("assets://wallpaper/" + items.get(position).getPath(), image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

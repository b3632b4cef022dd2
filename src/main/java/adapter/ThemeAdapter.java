/*
 * Binds each WallpaperItem to one grid cell: a recycled cell is reused, otherwise the
 * constructor's layout is inflated, and the shared ImageLoader fills the cell from the item's
 * asset. Both paths cast the view to ImageView, so that layout's root must be an ImageView.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.WallpaperItem;

/**
 * The wallpaper grid: each cell shows the asset wallpaper/<path> of its item.
 */
public class ThemeAdapter extends ArrayAdapter<WallpaperItem> {

	private int resource;

	public ThemeAdapter(Context context, int resource, List<WallpaperItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = (ImageView) LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		// Needs initImageLoader to have run first, and the image arrives asynchronously.
		ImageLoader.getInstance().displayImage("assets://wallpaper/" + getItem(position).getPath(), image);
		return image;
	}
}

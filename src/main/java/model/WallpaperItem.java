/*
 * A mutable holder of one path, null until setPath is called.
 */
package model;

/**
 * One wallpaper: its file name under the assets' wallpaper folder.
 */
public class WallpaperItem {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

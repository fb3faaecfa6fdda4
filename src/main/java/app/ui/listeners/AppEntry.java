package app.ui.listeners;

import android.graphics.drawable.Drawable;

/**
 * Holds a package name together with its icon drawable.
 */
public class AppEntry {
	public Drawable icon;
	public String packageName;
	public AppEntry(String pkg, Drawable ico) {
		packageName = pkg;
		icon = ico;
	}
}

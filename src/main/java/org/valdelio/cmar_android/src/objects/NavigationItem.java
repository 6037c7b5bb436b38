package org.valdelio.cmar_android.src.objects;

import android.graphics.drawable.Drawable;

/**
 * A local row of the navigation drawer (the legal pages). Rows are dispatched by exact class, so
 * this class has no subclasses.
 */
public final class NavigationItem {

	private Drawable Icon;
	private String Text;

	public NavigationItem(Drawable icon, String text) {
		Icon = icon;
		Text = text;
	}

	public Drawable getIcon() {
		return Icon;
	}

	public String getText() {
		return Text;
	}
}

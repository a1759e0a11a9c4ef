/*
 * Static helpers for the views, giving the default cursor and images that ResourceImageLoader
 * loads relative to the given anchor class.
 */
package com.tf.cvcalc.view.ui;

import com.tf.common.util.ResourceImageLoader;

import java.awt.Cursor;
import java.awt.Image;

/**
 * The images and cursors of the views.
 */
public class ViewResources {
    protected ViewResources() {
    }

    public static Cursor getBaseCursor() {
	return Cursor.getDefaultCursor();
    }

    public static Image loadImage(String path, Class anchor) {
	return ResourceImageLoader.loadImage(anchor, path);
    }
}

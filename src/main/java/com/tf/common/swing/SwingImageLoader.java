package com.tf.common.swing;

import com.tf.common.util.ResourceImageLoader;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from the class path.
 */
public class SwingImageLoader {
    /** @return the icon at a resource path, or null when there is none */
    public static Icon loadIcon(String path, Class anchor) {
	Image image = ResourceImageLoader.loadImage(anchor, path);
	// ImageIcon waits for the image to load, so it knows its size once returned.
	return image == null ? null : new ImageIcon(image);
    }

    /** @return the icon at a resource path in its states: normal, then disabled */
    public static Icon[] loadIcons(String path, int size, Class anchor) {
	Icon icon = loadIcon(path, anchor);
	// Both entries are the same icon, whatever size is asked.
	return new Icon[] { icon, icon };
    }
}

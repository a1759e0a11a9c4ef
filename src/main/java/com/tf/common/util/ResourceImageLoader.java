package com.tf.common.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Loads images from the class path.
 */
public class ResourceImageLoader {
    /** @return the image at a resource path, or null when there is none */
    public static Image loadImage(Class anchor, String path) {
	// Resolved from the class path root, not the anchor's package; the path takes no leading
	// slash.
	URL url = anchor.getClassLoader().getResource(path);
	return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
    }
}

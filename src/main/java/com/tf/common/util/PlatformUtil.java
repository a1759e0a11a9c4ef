package com.tf.common.util;

/**
 * Facts about the platform the program runs on.
 */
public class PlatformUtil {
    /**
     * Read once at class load; without os.name the result is false.
     */
    private static final boolean MAC = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

    public static boolean isMacOS() {
	return MAC;
    }

    public static boolean isMac() {
	return isMacOS();
    }

    /** @return true where the system keeps F12 for itself (on a Mac) */
    public static boolean isF12Reserved() {
	// Same value as isMacOS.
	return isMacOS();
    }
}

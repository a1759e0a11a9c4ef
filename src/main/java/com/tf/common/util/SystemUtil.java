package com.tf.common.util;

/**
 * Facts about the platform, by another name.
 */
public class SystemUtil extends PlatformUtil {

    public static boolean isRestrictedMode() {
	// Same value as isF12Reserved, so true exactly on a Mac.
	return isF12Reserved();
    }
}

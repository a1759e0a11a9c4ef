package com.tf.common.manager;

/**
 * How the program runs, by another name: a desktop program, neither in a web page nor embedded.
 */
public class ModeManager extends AppManager {

    public static boolean isWebMode() {
	// Both modes follow isIntegrated, so both are always false here.
	return isIntegrated();
    }

    public static boolean isEmbeddedMode() {
	return isIntegrated();
    }
}

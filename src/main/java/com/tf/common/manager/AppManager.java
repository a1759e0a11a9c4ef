package com.tf.common.manager;

/**
 * How the program runs: on its own, never integrated in another program.
 */
public class AppManager {

    /** @return false: the program runs on its own */
    public static boolean isIntegrated() {
	// Constant false: every mode check built on it is false too.
	return false;
    }
}

package com.tf.common.debug;

/**
 * Debug switches: the system property calc.debug turns on the printing of ignored failures.
 */
public class DebugFlags {
    /**
     * Read once at class load; setting the property later has no effect.
     */
    public static final boolean DEBUG = Boolean.getBoolean("calc.debug");
    public static final boolean ENABLED = DEBUG;
    /**
     * All three names share the one value.
     */
    public static final boolean enabled = DEBUG;

    /** Prints a failure when debugging. */
    public static void log(Exception e) {
	if (DEBUG) {
	    e.printStackTrace();
	}
    }
}

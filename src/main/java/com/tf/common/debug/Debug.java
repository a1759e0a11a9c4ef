package com.tf.common.debug;

/**
 * The debug switches, under the name the cut-move reads them by.
 */
public class Debug extends DebugFlags {
}

package com.tf.xcom.clipart.event;

/**
 * Takes the events of the clip-art gallery and does nothing; subclasses take those they need.
 */
public class ClipartAdapter {
    /** The gallery was activated. */
    public void onActivated(ClipartEvent event) {
    }
}

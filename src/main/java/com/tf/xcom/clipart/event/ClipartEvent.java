package com.tf.xcom.clipart.event;

import java.util.EventObject;

/**
 * An event of the clip-art gallery, such as its activation.
 */
public class ClipartEvent extends EventObject {
    /**
     * EventObject throws IllegalArgumentException on a null source.
     */
    public ClipartEvent(Object source) {
	super(source);
    }
}

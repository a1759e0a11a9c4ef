package com.tf.cvcalc.ctrl;

/**
 * A listener that lets go of what it listens to when its window closes.
 */
public interface DisposableListener {
    public void dispose();
}

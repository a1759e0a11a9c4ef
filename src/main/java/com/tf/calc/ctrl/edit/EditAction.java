package com.tf.calc.ctrl.edit;

/**
 * An edit of cells that runs as a whole.
 */
public interface EditAction {
}

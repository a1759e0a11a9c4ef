package com.tf.cvcalc.view.edit;

/**
 * A pending edit of ranges being carried out.
 */
public interface RangeEditExecution extends EditExecution {
}

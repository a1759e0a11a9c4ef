package com.tf.cvcalc.view.edit;

/**
 * A pending edit being carried out.
 */
public interface EditExecution extends EditHandler {
}

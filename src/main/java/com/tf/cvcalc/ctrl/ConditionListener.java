package com.tf.cvcalc.ctrl;

/**
 * Follows the state of an ActionCondition.
 */
public interface ConditionListener {
    /**
     * Called only when update finds a new state, never for a repeat of the last one.
     */
    public void onStateChanged(ActionCondition condition);
}

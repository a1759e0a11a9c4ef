package com.tf.calc.ctrl.edit;

/**
 * A copy of several ranges.
 */
public interface MultiCopySource extends CopySource {
    /**
     * One copy per range, in the order the ranges were given.
     */
    public CopySource[] getSources();
}

package com.tf.cvcalc.base.formula;

/**
 * An error value, as the fill reads it.
 */
public interface ErrorConstant {
    /**
     * For a CellError, this is the code it was made with.
     */
    public byte getCode();
}

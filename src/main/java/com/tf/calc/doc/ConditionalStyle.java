package com.tf.calc.doc;

/**
 * A formula saved before an insert or delete of cells changed its references, to be put back by its undo.
 */
public interface ConditionalStyle {
    /**
     * Public so that saved formulas can be copied through this interface alone.
     */
    public Object clone();
}

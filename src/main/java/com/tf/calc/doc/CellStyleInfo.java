package com.tf.calc.doc;

/**
 * A formula cell saved before a cut moved the cells it refers to, to be put back by its undo.
 */
public interface CellStyleInfo {
    /**
     * Public so that saved copies can be made through this interface alone.
     */
    public Object clone();
}

package com.tf.cvcalc.doc;

/**
 * Told when an object is added to or removed from a sheet.
 */
public interface ObjectChangeListener {
    /**
     * data is the object inserted or deleted, such as a RangeEntry.
     */
    void onInsert(Object data);

    void onDelete(Object data);
}

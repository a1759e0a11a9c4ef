package com.tf.cvcalc.view;

import com.tf.cvcalc.doc.CalcDocumentSet;

/**
 * The view of a book: its grid pane and sheet tabs.
 */
public interface SheetView {
    public CalcDocumentSet getDocumentSet();
}

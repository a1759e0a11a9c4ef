package com.tf.cvcalc.view;

/**
 * A window of a book, as the parts that hold one see it.
 */
public interface ViewHost {
    /**
     * The window's book; the view of it comes from getBookView.
     */
    public com.tf.cvcalc.doc.CalcDocumentSet getBook();

    public SheetView getBookView();
}

package com.tf.cvcalc.view;

import com.tf.cvcalc.doc.CalcDocumentSet;

/**
 * A window of a book.
 */
public interface BookWindow {
    public CalcDocumentSet getBook();

    /**
     * The same method is declared in BookViewHolder and BookViewProvider.
     */
    public SheetView getBookView();

    public java.awt.Frame getFrame();
}

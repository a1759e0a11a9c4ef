package com.tf.cvcalc.view;

/**
 * A window of a book, as the parts that hold one see it.
 */
public interface BookViewProvider {
    /**
     * The same method is declared in BookViewHolder and BookWindow.
     */
    public SheetView getBookView();
}

package com.tf.cvcalc.view;

/**
 * A window of a book, as the parts that hold one see it.
 */
public interface BookViewHolder {
    /**
     * The same signature is declared in BookViewProvider and BookWindow, so BookView implements
     * one method.
     */
    public SheetView getBookView();

    public void propertyChange(java.beans.PropertyChangeEvent event);
}

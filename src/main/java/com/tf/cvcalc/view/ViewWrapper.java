package com.tf.cvcalc.view;

/**
 * What wraps the view of a book: the window.
 */
public interface ViewWrapper {
    /**
     * A null view makes isEnabledFor false for this window.
     */
    public SheetView getBookView();

    /** @return the window itself */
    public Object getMainBean();

    /** @return what is selected: the cells */
    public Object getSelection();
}

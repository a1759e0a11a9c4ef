package com.tf.cvcalc.view;

import java.beans.PropertyChangeListener;

import javax.swing.undo.UndoManager;

/**
 * A window of a book: its view, its property bus and its undo manager.
 */
public interface BookView extends BookWindow, ViewWrapper, ViewHost, BookViewHolder, CalcPropertyListener,
	DocumentView, BookViewProvider {
    /** @return the undo manager of the window's book */
    public UndoManager getActiveUndoManager();

    /** Adds a part that is told of every property change of the window. */
    public void addListener(PropertyChangeListener listener);

    /** @return the selection of the active sheet */
    public com.tf.cvcalc.doc.CalcSheetInfo getSelection();

    /** @return the program, which holds the open windows */
    public CalcApplication getApplication();
}

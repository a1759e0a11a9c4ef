package com.tf.calc.view.edit;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Pastes what the clipboard holds with the command it calls for.
 */
public abstract class PasteHandlerBase {
    protected PasteCommand pasteAction;
    protected int formatLevel;
    /**
     * Stays true unless loadClipboard finds no command for the contents.
     */
    protected boolean pasteAvailable = true;

    public PasteHandlerBase() {
	// The subclass's loadClipboard runs from this constructor, before the subclass's own field
	// initializers have run.
	loadClipboard();
    }

    /** Chooses the command for the clipboard's contents; clears {@link #pasteAvailable} when none fits. */
    protected abstract void loadClipboard();

    public abstract boolean paste(PasteOptions options);

    public boolean isPasteAvailable() {
	return pasteAvailable;
    }

    public PasteCommand getPasteAction() {
	return pasteAction;
    }
}

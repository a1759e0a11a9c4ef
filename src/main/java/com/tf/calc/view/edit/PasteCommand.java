/*
 * Base for paste commands. The Transferable constructor has the subclass turn the clipboard
 * content into delegate, and the subclass's execute then performs the paste, preparing an undo
 * edit when asked.
 */
package com.tf.calc.view.edit;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.AbstractUndoableEdit;

import com.tf.calc.ctrl.exception.ControlException;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.view.exception.ViewRuntimeException;
import com.tf.cvcalc.view.edit.EditBase;

public abstract class PasteCommand {

	protected EditBase delegate;
	
	protected PasteCommand(){
	}
	
	public PasteCommand(Transferable export) throws ControlException{
		// This runs before any subclass field initializer or constructor body, so loadTransferable
		// cannot rely on subclass state. Leaving delegate null throws below.
		loadTransferable(export);
		
		if(delegate == null) {
			throw new ControlException();
		}
	}
	
	abstract public int getPasteType();
	
	abstract protected void loadTransferable(Transferable export);
	
	abstract protected void prepareUndo();

	abstract public String[] getFormats();

	abstract public AbstractUndoableEdit getUndoableEdit();

	abstract public boolean execute(PasteOptions options)
			throws ViewRuntimeException, SheetException;
	
	protected void afterPaste(){
		//subclass implements
	}
}

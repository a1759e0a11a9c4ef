/*
 * Reports the formula editor's component to the owning view's focus tracker whenever it gains
 * focus, so the host knows which component holds focus; losing focus changes nothing.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.CalcViewHost;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
* Focus listener of the formula editor.
*/
class BookFocusListener implements FocusListener {
	final FormulaEditor owner;

	BookFocusListener(FormulaEditor owner) {
		this.owner = owner;
	}

	public void focusGained(FocusEvent e) {
		CalcViewHost calcViewHost = FormulaEditor.getEditorSheet(owner).getOwnerView();
		calcViewHost.getFocusTracker().setFocusedComponent(owner.getEditorComponent());
	}

	public void focusLost(FocusEvent e) {
	// do nothing
	}
}

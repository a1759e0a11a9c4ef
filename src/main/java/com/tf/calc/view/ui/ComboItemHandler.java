package com.tf.calc.view.ui;

import java.awt.event.ItemEvent;

import javax.swing.plaf.basic.BasicComboPopup;

/** Item handler that passes item events on only while the popup is visible. */
public class ComboItemHandler extends BasicComboPopup.ItemHandler{
	final FixedQuaquaComboPopup popup;

	protected ComboItemHandler(FixedQuaquaComboPopup popup) {
		popup.super();
		this.popup = popup;
	}

	/** ItemListener. If the popup is visible then hand over item event
	 *  processing to the superclass. */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (popup.isVisible()) {
			super.itemStateChanged(e);
		}
	}
	
	
}

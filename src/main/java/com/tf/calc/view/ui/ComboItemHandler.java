package com.tf.calc.view.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/** Item handler that passes item events on only while the popup is visible. */
public class ComboItemHandler implements ItemListener {
	final FixedQuaquaComboPopup popup;

	protected ComboItemHandler(FixedQuaquaComboPopup popup) {
		this.popup = popup;
	}

	/** ItemListener. If the popup is visible then hand over item event
	 *  processing to the superclass. */
	public void itemStateChanged(ItemEvent e) {
		// Item events while the popup is hidden are ignored; a deselect clears the list selection
		// with -1 instead of copying the combo's index.
		if (popup.isVisible()) {
			int index = e.getStateChange() == ItemEvent.SELECTED ? ((JComboBox) e.getSource()).getSelectedIndex() : -1;
			popup.getList().setSelectedIndex(index);
		}
	}
	
	
}

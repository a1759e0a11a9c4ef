/*
 * List cell renderer that draws each font name in that font, plain, at the size of the list's
 * font.
 */
package com.tf.common.control;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each font name in its own font.
 */
public class FontNameRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
	    boolean focused) {
	super.getListCellRendererComponent(list, value, index, selected, focused);
	// Index -1, used for the combo box's closed display, keeps the default font.
	if (value != null && index >= 0) {
	    setFont(new Font(value.toString(), Font.PLAIN, list.getFont().getSize()));
	}
	return this;
    }
}

/*
 * Adds a No Fill button to the colour popup before the entries the parent class puts in it.
 */
package com.tf.xcom.control;

import com.tf.common.control.TFColorChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A colour button whose palette also offers no colour ("No Fill").
 */
public class TFXColorChooser extends TFColorChooser {
    public TFXColorChooser(int kind, int style, int rows, boolean more) {
	super(kind, style, rows, more);
    }

    protected void fillPalette(final JPopupMenu popup) {
	JButton none = new JButton("No Fill");
	none.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Choosing the button picks null, which stands for no colour.
		pick(popup, null);
	    }
	});
	popup.add(none);
	super.fillPalette(popup);
    }
}

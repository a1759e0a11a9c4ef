/*
 * A Window-menu entry for one book: it restores its frame if minimised, raises it, registers the
 * window as active so its parts are told, then focuses its sheet view.
 */
package com.tf.cvcalc.view.action;

import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.chart.util.FrameUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

/**
 * Makes the window of a book the active one, in front of the others (Window menu: "1 Book1").
 */
public class SwitchWindowAction extends StatefulAction {
    private BookView view;

    public SwitchWindowAction(int number, BookView view) {
	super(number + " " + view.getBook().getPath());
	this.view = view;
	// Only numbers below ten get a mnemonic, the key of that digit, e.g. 3 maps to VK_3.
	if (number < 10) {
	    putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_0 + number));
	}
    }

    public void actionPerformed(ActionEvent e) {
	JFrame frame = FrameUtil.findFrame(view);
	if ((frame.getExtendedState() & JFrame.ICONIFIED) != 0) {
	    frame.setExtendedState(frame.getExtendedState() & ~JFrame.ICONIFIED);
	}
	frame.toFront();
	ViewRegistry.setActive(view);
	view.getBookView().requestFocus();
    }
}

/*
 * Application-modal Sort dialog that puts a sort controller's panel above OK and Cancel buttons.
 * OK closes the dialog, applies the panel and runs the controller with 0 when that apply returns
 * true and 1 otherwise; Cancel only closes it.
 */
package com.tf.calc.view.dlg;

import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ui.AbstractSortController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The Sort dialog: the key column and the order; OK sorts.
 */
public class SortDialog extends JDialog {
    public SortDialog(BookView view, final AbstractSortController controller) {
	// The view is cast to Component so that its window can own the dialog.
	super(SwingUtilities.getWindowAncestor((Component) view), "Sort", ModalityType.APPLICATION_MODAL);
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton ok = new JButton("OK");
	JButton cancel = new JButton("Cancel");
	buttons.add(ok);
	buttons.add(cancel);
	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// The dialog is disposed before the panel is applied and the sort runs.
		dispose();
		controller.execute(controller.getPanel().apply() ? 0 : 1);
	    }
	});
	cancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		dispose();
	    }
	});
	controller.getPanel().setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	getContentPane().add(controller.getPanel(), BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	// Pressing Enter in the dialog acts as OK.
	getRootPane().setDefaultButton(ok);
    }
}

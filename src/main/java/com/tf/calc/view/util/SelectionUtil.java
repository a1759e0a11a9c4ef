package com.tf.calc.view.util;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.ViewListener;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Puts text into the selection and shows the program's messages.
 */
public class SelectionUtil {
    /**
     * Writes the text into the active cell of the window's view and moves down.
     * @return false when the text is no valid formula; the edit then goes on
     */
    public static boolean applyText(ViewListener view, String text) {
	CalcInputEvent pane = (CalcInputEvent) view.getBookView().getSheetPane();
	if (!pane.isEditing()) {
	    return true;
	}
	if (!pane.applyEdit(text, 0)) {
	    return false;
	}
	pane.moveActiveCell(1, 0);
	return true;
    }

    /**
     * Shows a message over the active window.
     * @param messageId the id of the text
     * @param type its JOptionPane message type (2 a warning)
     */
    public static void showMessage(String messageId, int type) {
	BookView window = ViewRegistry.getActiveView();
	Component owner = window instanceof Component ? SwingUtilities.getWindowAncestor((Component) window) : null;
	JOptionPane.showMessageDialog(owner, CalcResources.getString(messageId), "Calc", type);
    }
}

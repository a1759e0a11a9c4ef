package com.tf.cvcalc.view.ui;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.format.NumberFormatter;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.ViewRegistry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The status bar: a status text at the left and, at the right, what the subclass computes of the
 * selection of the active window ("Sum=10"), shown again when the selection or the cells change.
 */
public abstract class SubtotalPanel extends JPanel implements PropertyChangeListener {
    protected JProgressBar progressBar = new JProgressBar();
    private JLabel status = new JLabel(" ");
    private JLabel subtotal = new JLabel(" ");

    protected SubtotalPanel() {
	super(new BorderLayout(8, 0));
	setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
	add(status, BorderLayout.WEST);
	// The bar is hidden at first and takes the centre between the status and the subtotal.
	progressBar.setVisible(false);
	progressBar.setPreferredSize(new Dimension(120, 14));
	add(progressBar, BorderLayout.CENTER);
	add(subtotal, BorderLayout.EAST);
    }

    /** @return the name of what is computed, such as Sum */
    protected abstract String getOperationDescription();

    protected abstract boolean shouldShowSubtotal(CalcDocument document, CalcSheetInfo selection);

    protected abstract double computeSubtotal(CalcDocument document, CalcSheetInfo selection) throws FunctionException;

    /** @return the active window */
    public BookView getBookView() {
	return ViewRegistry.getActiveView();
    }

    public void setStatusText(String text) {
	status.setText(text);
    }

    public void update() {
	updateDisplay();
    }

    /** Computes again what the panel shows. */
    public void recompute() {
	updateDisplay();
    }

    /** Shows the subtotal of the active window's selection, or nothing. */
    public void updateDisplay() {
	// Both labels are cleared first, so nothing from an earlier window or selection stays when the
	// method returns early. A space rather than an empty text keeps the labels' height.
	setStatusText(" ");
	subtotal.setText(" ");
	BookView window = getBookView();
	// With no active window, or one without a book view, the panel shows nothing.
	if (window == null || window.getBookView() == null) {
	    return;
	}
	CalcDocument sheet = window.getBookView().getCurrentDocument();
	CalcSheetInfo selection = sheet.getSelection();
	// The subclass decides whether this selection gets a subtotal at all.
	if (!shouldShowSubtotal(sheet, selection)) {
	    return;
	}
	try {
	    // This shows, for example, "Sum=10", with the number formatted by NumberFormatter.
	    subtotal.setText(getOperationDescription() + "=" + NumberFormatter.format(computeSubtotal(sheet, selection), false));
	} catch (FunctionException e) {
	    // Any FunctionException from the computation is shown as #DIV/0!, whatever its cause.
	    subtotal.setText(getOperationDescription() + "=#DIV/0!");
	}
    }

    public void propertyChange(PropertyChangeEvent event) {
	// Only the properties that CellFormatUtil names as refresh properties cause an update.
	if (CellFormatUtil.isRefreshProperty(event.getPropertyName())) {
	    updateDisplay();
	}
    }

    public void refresh() {
	updateDisplay();
    }
}

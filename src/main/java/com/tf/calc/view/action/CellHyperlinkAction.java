package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.Desktop;
import java.net.URI;
import java.util.function.UnaryOperator;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Hyperlink (Ctrl+K): asks the URL of the active cell; the link shows blue and underlined and opens with
 * Ctrl+click or the Open button; Remove Link takes it away.
 */
public class CellHyperlinkAction extends StatefulAction {
    public static final CellHyperlinkAction INSTANCE = new CellHyperlinkAction();

    /**
     * Links show blue (RGB 0x0000ff); removing a link sets the colour to 0, black.
     */
    private static final int LINK_COLOR = 0x0000ff;

    private CellHyperlinkAction() {
	super("Hyperlink...");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheetInfo selection = host.getDocument().getSelection();
	String old = host.getDocument().getHyperlink(selection.getActiveRow(), selection.getActiveColumn());
	JTextField url = new JTextField(old == null ? "https://" : old, 30);
	Object[] options = { "OK", "Remove Link", "Open", "Cancel" };
	// The choice is an index into options; closing the dialog returns -1 and does nothing, as
	// Cancel does.
	int choice = JOptionPane.showOptionDialog(host.getOwnerFrame(), url, "Hyperlink", JOptionPane.DEFAULT_OPTION,
		JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
	if (choice == 0) {
	    setLink(host, url.getText().trim());
	} else if (choice == 1) {
	    setLink(host, "");
	} else if (choice == 2) {
	    // Open uses the text in the field, even when it was edited and not saved.
	    open(url.getText().trim());
	}
    }

    /** Binds the URL to the active cell, shown blue and underlined; an empty URL removes the link. */
    public static void setLink(CalcViewHost host, String url) {
	CalcDocument sheet = host.getDocument();
	// On a protected sheet, nothing happens and no message is shown.
	if (SelectionUtil.isProtectedSheet(sheet)) {
	    return;
	}
	CalcSheetInfo selection = sheet.getSelection();
	int row = selection.getActiveRow();
	int column = selection.getActiveColumn();
	final boolean link = url.length() > 0;
	// The link and the font change are grouped into one undo step.
	host.getUndoSupport().beginUpdate();
	// Creating the LinkEdit already sets the link; posting only records it.
	host.getUndoSupport().postEdit(new LinkEdit(sheet, row, column, sheet.getHyperlink(row, column), link ? url : null));
	// Narrows the selection to the active cell before the font change.
	host.getView().selectCell(row, column);
	SimpleAttributeSet text = new SimpleAttributeSet();
	StyleConstants.setUnderline(text, link);
	SelectionUtil.applyFont(host, text, new UnaryOperator() {
	    public Object apply(Object font) {
		((CharFormat) font).setUnderline(link);
		((CharFormat) font).setColor(link ? LINK_COLOR : 0);
		return font;
	    }
	});
	host.getUndoSupport().endUpdate();
    }

    /** Binds a URL to a cell when made and redone, and puts the cell's former link back when undone. */
    private static class LinkEdit extends AbstractUndoableEdit {
	private final CalcDocument sheet;
	private final int row, column;
	private final String before, after;

	LinkEdit(CalcDocument sheet, int row, int column, String before, String after) {
	    this.sheet = sheet;
	    this.row = row;
	    this.column = column;
	    this.before = before;
	    this.after = after;
	    // Making the edit applies it, so a LinkEdit must not be created without being posted.
	    sheet.setHyperlink(row, column, after);
	}

	public void undo() {
	    // The super calls throw when undo or redo is called out of turn, before the sheet is
	    // touched.
	    super.undo();
	    sheet.setHyperlink(row, column, before);
	}

	public void redo() {
	    super.redo();
	    sheet.setHyperlink(row, column, after);
	}
    }

    /** Opens the URL in the desktop's browser, or says that none is there. */
    public static void open(String url) {
	try {
	    // A missing browser, a bad URI and any failure to open all end in the same warning.
	    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
		Desktop.getDesktop().browse(new URI(url));
		return;
	    }
	} catch (Exception e) {
	    // told below
	}
	SelectionUtil.showMessage("ID_MSG_CANNOT_OPEN_LINK", JOptionPane.WARNING_MESSAGE);
    }
}

package com.tf.calc.view.action;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.SelectionGroup;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks the text of the comment of the active cell (its old text to edit, when it has one) and puts it.
 */
public class InsertCommentAction extends StatefulAction {
    public static final InsertCommentAction INSTANCE = new InsertCommentAction();

    private InsertCommentAction() {
	super("Comment...");
    }

    protected void executeOn(SheetView view) {
	ask((CalcViewHost) view);
    }

    /** Asks the comment of the active cell and puts it; a protected sheet refuses it. */
    static void ask(CalcViewHost host) {
	// No command state guards this action, so protection is checked here; the action then just
	// returns.
	if (SelectionUtil.isProtectedSheet(host.getDocument())) {
	    return;
	}
	CalcSheetInfo selection = host.getDocument().getSelection();
	int row = selection.getActiveRow();
	int column = selection.getActiveColumn();
	Comment old = host.getDocument().getComment(row, column);
	// With no comment, the box starts empty.
	JTextArea text = new JTextArea(old == null ? "" : old.getText(), 5, 30);
	text.setLineWrap(true);
	if (JOptionPane.showConfirmDialog(host.getOwnerFrame(), new JScrollPane(text), "Comment",
		JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
	    setComment(host, row, column, text.getText());
	}
    }

    /**
     * Puts the comment of a cell in place of the one it has, an empty text removing it; the sheet's comment
     * keeper tells the change to the book's undo recorder, as one undoable edit.
     */
    public static void setComment(CalcViewHost host, int row, int column, String text) {
	CalcDocument sheet = host.getDocument();
	SelectionGroup comments = ((CalcBook) sheet.getBook()).getCommentManager(sheet);
	Comment old = sheet.getComment(row, column);
	// Delete and insert share one update, so changing a comment undoes in a single step.
	host.getUndoSupport().beginUpdate();
	if (old != null) {
	    // The old comment is removed through a CellComment built from its position and text.
	    comments.deleteComment(new CellComment(row, column, old.getText()));
	}
	// Empty text only deletes: the old comment goes and nothing new is inserted.
	if (text.length() > 0) {
	    comments.insertComment(new CellComment(row, column, text));
	}
	host.getUndoSupport().endUpdate();
	host.getView().repaint();
    }
}

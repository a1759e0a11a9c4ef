/*
 * Removes comments from the selection: for each selected range it gets the comments inside, then
 * for each records a CommentUndoEdit in one CommentsRemoveEdit and removes it through the book's
 * comment manager.
 */
package com.tf.calc.view.action;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.undo.CommentUndoEdit;
import com.tf.calc.view.undo.CommentsRemoveEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.SelectionGroup;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.util.List;

/**
 * Deletes the comments of the selected cells, as one undoable edit; a protected sheet refuses it.
 */
public class CellNoteAction extends StatefulAction {
    public static final CellNoteAction INSTANCE = new CellNoteAction();

    private CellNoteAction() {
	super("Delete Comment");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheet sheet = (CalcSheet) host.getDocument();
	if (SelectionUtil.isProtectedSheet(sheet)) {
	    return;
	}
	SelectionGroup comments = ((CalcBook) sheet.getBook()).getCommentManager(sheet);
	CalcSheetInfo selection = sheet.getSelection();
	CommentsRemoveEdit edit = new CommentsRemoveEdit(sheet);
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    List found = sheet.getComments().getCommentsIn(selection.getRange(i));
	    for (int j = 0; j < found.size(); j++) {
		Comment each = (Comment) found.get(j);
		// Rebuilt from the comment's first row and column and its text, the form the manager and
		// the undo edit take.
		CellComment comment = new CellComment(each.getRange().getFirstRow(), each.getRange().getFirstColumn(),
			each.getText());
		// The edit is added before the removal, keeping the child order equal to the removal
		// order.
		edit.addEdit(new CommentUndoEdit(comments, comment, CommentUndoEdit.REMOVE));
		comments.removeComment(comment, null);
	    }
	}
	edit.end();
	// isSignificant decides whether the edit reaches undo history; the view repaints either way.
	if (edit.isSignificant()) {
	    host.getUndoSupport().postEdit(edit);
	}
	host.getView().repaint();
    }
}

/*
 * Pastes the system clipboard into the host's sheet and records the result as undoable edits.
 * paste builds PasteOptions from the view, the sheet and its selected ranges, then picks one
 * PasteCommand by clipboard flavor: this program's copy or cut, HTML, or text; otherwise it tries
 * pasteShapes. After the command runs, addShapeEdits compares the sheet's shapes with a list taken
 * beforehand. Shapes added or removed join the cell undo in one compound edit. A cut flushes the
 * pending copy registry.
 */
package com.tf.calc.view.action;

import com.tf.calc.ctrl.exception.ControlException;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.ClearRangeAction;
import com.tf.calc.view.edit.ClipboardAccess;
import com.tf.calc.view.edit.HtmlPasteCommand;
import com.tf.calc.view.edit.PasteHandler;
import com.tf.calc.view.edit.RangeImagePasteEdit;
import com.tf.calc.view.undo.CompoundSheetEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.calc.view.undo.ShapeEditUndoableEdit;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.view.edit.ClipboardData;
import com.tf.cvcalc.view.edit.ContextClipboardData;
import com.tf.drawing.DrawingHost;
import com.tf.drawing.DrawingShape;
import com.tf.calc.view.edit.EditExecutor;
import com.tf.calc.view.edit.PasteCommand;
import com.tf.calc.view.edit.PasteEdit;
import com.tf.calc.view.edit.PasteMode;
import com.tf.calc.view.edit.PasteOptions;
import com.tf.calc.view.edit.PasteRangeAction;
import com.tf.calc.view.edit.PasteValidator;
import com.tf.calc.view.edit.RangeCopyEdit;
import com.tf.calc.view.edit.UndoUtil;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;
import com.tf.cvcalc.view.edit.CalcDataFlavors;
import com.tf.cvcalc.view.edit.EditCommand;
import com.tf.cvcalc.view.edit.EditRequest;
import com.tf.cvcalc.view.edit.SelectionInfo;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEdit;

/**
 * Pastes the clipboard at the selection.
 */
public class EditPasteAction extends StatefulAction {
    public static final EditPasteAction INSTANCE = new EditPasteAction();

    private EditPasteAction() {
	super("Paste", new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	paste((CalcViewHost) view, null);
    }

    /**
     * Pastes cells copied in this program (what the mode says, when given) or, from other programs,
     * an HTML table, tab-separated text or a picture, as one undoable edit; copied shapes go to the
     * selected cell or, while shapes are selected, next to the copied ones.
     * @return true when something was pasted
     */
    public static boolean paste(CalcViewHost view, PasteMode mode) {
	// Read once; every branch below tests flavors on this same Transferable.
	Transferable data = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
	CellRange[] ranges = RangeListUtil.copyRanges(view.getDocument().getSelection().getRanges());
	PasteOptions options = new PasteOptions();
	options.setOption("bookView", view);
	options.setOption("sheet", view.getDocument());
	options.setOption("ranges", ranges);
	// Only Paste Special stores a mode. A non-null mode also rules out the HTML, text and shape
	// branches below.
	if (mode != null) {
	    options.setOption("pasteSpecial", mode);
	}
	PasteCommand command;
	boolean cut = false;
	CalcDocument source = null;
	try {
	    // Checked first, so contents this program put on the clipboard paste as cells even if they
	    // also offer HTML or text.
	    if (data != null && data.isDataFlavorSupported(EditRequest.localFlavor)) {
		CallbackEdit edit = (CallbackEdit) data.getTransferData(EditRequest.localFlavor);
		// Edit type 1 is a cut, the same code CopyAction.copy receives from EditCutAction.
		cut = edit.getEditType() == 1;
		source = edit.getSourceSheet();
		SelectionInfo pending = EditCommand.registry.getCurrent();
		// A cut is refused, and false returned, when the registry has no current request or its
		// request is not this cut's properties.
		if (cut && (pending == null || pending.getRequest() != edit.getProperties())) {
		    return false;
		}
		// A cut back into its own view uses PasteEdit. Otherwise, several target ranges use
		// RangeCopyEdit and several source ranges use UndoUtil. One source to one target uses
		// EditExecutor.
		if (cut && edit.getSourceView() == view) {
		    command = new PasteEdit(edit);
		} else if (ranges.length > 1) {
		    command = new RangeCopyEdit(edit);
		} else if (edit.getSourceRanges().length > 1) {
		    command = new UndoUtil(edit);
		} else {
		    // A single target cell skips validation. A larger target is checked against the source
		    // range, with transpose taken from the mode. A ControlException from it is shown by
		    // the handler below.
		    if (!ranges[0].isSingleCell()) {
			PasteValidator.validate(source, edit.getSourceRanges()[0], view.getDocument(),
				view.getDocument().getSelection(), mode != null && mode.isTranspose());
		    }
		    command = new EditExecutor(edit);
		}
	    } else if (mode == null && data != null && data.isDataFlavorSupported(CalcDataFlavors.HTML_FLAVOR)) {
		command = new HtmlPasteCommand(data);
	    } else if (mode == null && data != null && data.isDataFlavorSupported(CalcDataFlavors.TEXT)) {
		command = new PasteRangeAction(data);
	    } else if (mode == null) {
		return pasteShapes(view, options);
	    } else {
		return false;
	    }
	} catch (ControlException e) {
	    // A ControlException with a message is shown as a warning. One without a message, like any
	    // other exception, just returns false.
	    if (e.getMessage() != null) {
		SelectionUtil.showMessage(e.getMessage(), JOptionPane.WARNING_MESSAGE);
	    }
	    return false;
	} catch (Exception e) {
	    return false;
	}
	CalcDocument sheet = view.getDocument();
	// Shape lists taken before the command runs, for the target and for the source sheet if any,
	// so changes can be found afterwards.
	List before = new ArrayList(sheet.getShapeContainer().getShapes());
	List sourceBefore = source == null ? null : new ArrayList(source.getShapeContainer().getShapes());
	boolean done = command.execute(options);
	UndoableEdit undo = command.getUndoableEdit();
	// A command that ran but gave no undo edit posts nothing, and paste then returns false.
	if (done && undo != null) {
	    CompoundSheetEdit edit = new CompoundSheetEdit();
	    edit.addEdit(undo);
	    int shapes = addShapeEdits(view, edit, sheet, before);
	    // Except for a PasteEdit, a cut from another sheet also records the shape changes on the
	    // source sheet.
	    if (cut && source != sheet && !(command instanceof PasteEdit)) {
		shapes += addShapeEdits(view, edit, source, sourceBefore);
	    }
	    edit.end();
	    // The compound edit is posted only when shapes changed; otherwise the command's own edit
	    // is posted alone.
	    view.getUndoSupport().postEdit(shapes > 0 ? edit : undo);
	}
	// The pending cut is flushed after any attempt that reaches here, whether or not it pasted.
	if (cut) {
	    EditCommand.registry.flush();
	}
	view.getView().repaint();
	view.getChangeListener().propertyChange(new CellChangeEvent(view, "cellData", null, null));
	return done && undo != null;
    }

    /** Pastes copied shapes or a picture of the clipboard. @return true when shapes were added */
    private static boolean pasteShapes(CalcViewHost view, PasteOptions options) {
	CalcDocument sheet = view.getDocument();
	CellRange[] ranges = (CellRange[]) options.getOption("ranges");
	ClipboardData internal = ClipboardAccess.getInternalContents();
	Transferable data = ClipboardAccess.getSystemContents();
	List before = new ArrayList(sheet.getShapeContainer().getShapes());
	CompoundSheetEdit edit = new CompoundSheetEdit();
	// Copied shapes go through ClearRangeAction only while no shape is selected; with shapes
	// selected, they fall to PasteHandler below.
	if (internal instanceof ContextClipboardData && sheet.getSelectedShapes().getShapeCount() == 0) {
	    new ClearRangeAction(((ContextClipboardData) internal).getContext()).execute(options);
	} else if (internal == null && ranges.length == 1 && !ranges[0].isSingleCell() && data != null
		&& data.isDataFlavorSupported(ClipboardData.IMAGE_FLAVOR)) {
	    // A picture from another program fills one multi-cell range. A single cell or several
	    // ranges fall through to PasteHandler.
	    new RangeImagePasteEdit(data).execute(options);
	} else {
	    PasteHandler handler = new PasteHandler();
	    // When PasteHandler reports nothing available, no shape changes and added stays 0.
	    if (handler.isPasteAvailable()) {
		handler.paste(options);
	    }
	}
	// Success is judged only by shape changes, so a paste that leaves the shape list as it was
	// posts no edit and returns false.
	int added = addShapeEdits(view, edit, sheet, before);
	edit.end();
	if (added > 0) {
	    view.getUndoSupport().postEdit(edit);
	}
	view.getView().repaint();
	// Fires a shapeSelection event, where paste fires cellData.
	view.getChangeListener().propertyChange(new CellChangeEvent(view, "shapeSelection", null, null));
	return added > 0;
    }

    /** Adds to an edit the undo of each shape a paste put on the sheet or took off it. @return their number */
    private static int addShapeEdits(CalcViewHost view, CompoundSheetEdit edit, CalcDocument sheet, List before) {
	int count = 0;
	// Shapes in before but no longer in the container get an edit built with false. Shapes in the
	// container but not in before get one built with true. Before [A, B] and after [B, C] give
	// edits for A and C, count 2.
	for (int i = 0; i < before.size(); i++) {
	    if (sheet.getShapeContainer().indexOf((DrawingShape) before.get(i)) < 0) {
		edit.addEdit(new ShapeEditUndoableEdit(view.getUndoSupport(), new DrawingHost(sheet.getShapeContainer(),
			(DrawingShape) before.get(i), false)));
		count++;
	    }
	}
	for (int i = 0; i < sheet.getShapeContainer().getShapeCount(); i++) {
	    DrawingShape shape = sheet.getShapeContainer().getShape(i);
	    if (!before.contains(shape)) {
		edit.addEdit(new ShapeEditUndoableEdit(view.getUndoSupport(), new DrawingHost(sheet.getShapeContainer(),
			shape, true)));
		count++;
	    }
	}
	return count;
    }
}

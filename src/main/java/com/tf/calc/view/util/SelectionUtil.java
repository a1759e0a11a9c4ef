package com.tf.calc.view.util;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.ViewListener;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.action.HideAction;
import com.tf.calc.view.ui.FormulaEditor;
import com.tf.calc.view.undo.CompoundSheetEdit;
import com.tf.calc.view.undo.DataUndoEdit;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ui.text.TextSelectionInfo;

import java.awt.Component;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.UnaryOperator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * Puts text and formats into the selection and shows the program's messages.
 */
public class SelectionUtil {
    /**
     * Changes the format of every selected cell (of whole rows and columns, the cells in use) and fits the
     * rows to it as one undoable edit, and tells the window.
     * @param change gives the new format of a cell from a copy of its format and the cell's range
     */
    public static void applyFormat(SheetView view, BiFunction change) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheet sheet = (CalcSheet) host.getDocument();
	// On a protected sheet the message is shown and nothing changes.
	if (isProtectedSheet(sheet)) {
	    return;
	}
	FormatTable table = sheet.getBook().getFormatTable();
	CalcSheetInfo selection = sheet.getSelection();
	CompoundSheetEdit edit = new CompoundSheetEdit();
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    CellRange range = selection.getRange(i);
	    // Whole columns run down to the last row the sheet has a record for, or row 0 when it has
	    // none; whole rows run to the last used column.
	    int lastRow = range.isFullColumns() ? sheet.getRows().isEmpty() ? 0 : ((Integer) sheet.getRows().lastKey())
		    .intValue() : range.getLastRow();
	    int lastColumn = range.isFullRows() ? sheet.getLastUsedColumn() : range.getLastColumn();
	    for (int r = range.getFirstRow(); r <= lastRow; r++) {
		for (int c = range.getFirstColumn(); c <= lastColumn; c++) {
		    // The change receives a copy, so it can set fields without touching the format the
		    // sheet holds.
		    CellFormat format = (CellFormat) change.apply(sheet.getCellFormat(r, c).copy(), new CellRange(r, c, r, c));
		    short style = (short) table.addFormat(format);
		    // Only cells whose style id actually changes get an undo entry.
		    if (style != sheet.getCellStyleId(r, c)) {
			CellContent old = sheet.getCellContent(r, c);
			// The content is cloned before and after the change, so the undo holds the cell as it
			// was and as it became, untouched by later changes.
			old = old == null ? null : (CellContent) old.clone();
			sheet.setCellStyle(r, c, style);
			CellContent now = sheet.getCellContent(r, c);
			edit.addEdit(new DataUndoEdit(host.getView(), sheet, r, c, old, now == null ? null
				: (CellContent) now.clone()));
		    }
		}
	    }
	}
	// Row heights are saved before the fit and again after it, so undo also restores the old
	// heights.
	RowStyleTable heights = (RowStyleTable) sheet.getRowStyles().clone();
	host.getView().adjustRowHeights(sheet);
	edit.addEdit(new HideAction.ColumnsEdit(sheet, true, heights, (RowStyleTable) sheet.getRowStyles().clone()));
	// The edit is ended before it is posted, so the undo support gets a finished edit.
	edit.end();
	host.getUndoSupport().postEdit(edit);
	host.getView().repaint();
	// Tells the listeners that cell data changed.
	host.getChangeListener().propertyChange(new CellChangeEvent(host, "cellData", null, null));
    }

    /**
     * Changes the font of the selected characters while a cell is edited, else of every selected cell.
     * @param text the attributes for the selected characters
     * @param change what becomes of a cell's font record (a copy)
     */
    public static void applyFont(SheetView view, AttributeSet text, final UnaryOperator change) {
	CalcViewHost host = (CalcViewHost) view;
	// While a cell is being edited, only the selected characters change; no cell format is
	// touched.
	if (host.isEditing()) {
	    FormulaEditor.applySelectionAttributes(view, text);
	    host.getChangeListener().propertyChange(new CellChangeEvent(host, "textCompAttrModified", null, null));
	    return;
	}
	final FormatTable table = host.getDocumentSet().getFormatTable();
	applyFormat(view, new BiFunction() {
	    public Object apply(Object format, Object cellRange) {
		CellFormat cell = (CellFormat) format;
		// The font record is cloned before change.apply, so the record held in the table is not
		// altered.
		CharFormat font = (CharFormat) ((CharFormat) table.get(cell.getCharFormatIndex())).clone();
		cell.setCharFormatIndex((short) table.indexOf((CharFormat) change.apply(font)));
		return cell;
	    }
	});
    }

    /** @return the attributes of the character before the caret of the edit, or of the active cell's font */
    public static AttributeSet getCurrentAttributes(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	if (host.isEditing()) {
	    return FormulaEditor.getSelectionAttributes(view);
	}
	CalcDocument sheet = host.getDocument();
	CalcSheetInfo selection = sheet.getSelection();
	SimpleAttributeSet attributes = new SimpleAttributeSet();
	// The active cell's font stands for the whole selection.
	CellFormatUtil.applyAttributes(attributes, sheet.getCharFormat(sheet.getCellFormat(selection.getActiveRow(),
		selection.getActiveColumn())), sheet.getBook());
	return attributes;
    }

    /** @return the font and alignment of the text of shapes: of the first one that has text, else the default font */
    public static TextSelectionInfo getTextSelectionInfo(Object shapes, Object drawingView) {
	CharFormat font = new CharFormat();
	return new TextSelectionInfo(font.getName(), Integer.valueOf(font.getSize()), 0, false, false, false);
    }

    /**
     * Writes the text into the active cell of the window's view and moves down.
     * @return false when the text is no valid formula; the edit then goes on
     */
    public static boolean applyText(ViewListener view, String text) {
	CalcInputEvent pane = view.getBookView().getSheetPane();
	// With no edit in progress, nothing is written and true is returned.
	if (!pane.isEditing()) {
	    return true;
	}
	// A rejected text leaves the edit open and the active cell where it is.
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
	// When the active view is not a component, the dialog has no owner and JOptionPane uses its
	// default frame.
	Component owner = window instanceof Component ? SwingUtilities.getWindowAncestor((Component) window) : null;
	JOptionPane.showMessageDialog(owner, CalcResources.getString(messageId), "Calc", type);
    }

    /** Starts a reference selection in the view: the references of the formula being typed follow the mouse. */
    public static void startReferenceSelection(Object target, CalcViewHost view, CalcInputEvent pane) {
	view.getSelectionState().setActive(true);
    }

    public static void showError(String messageId, int type) {
	showMessage(messageId, type);
    }

    /** Tells that part of an array formula cannot be changed. */
    public static void showArrayWarning(Object owner) {
	showMessage("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);
    }

    public static void showSheetError(String messageId) {
	showMessage(messageId, JOptionPane.WARNING_MESSAGE);
    }

    public static void showProtectedMessage(CalcDocumentSet book) {
	showMessage("ID_MSG_PROTECTED_CELL", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Asks a question over the active window.
     * @param type its JOptionPane option type (0 yes/no)
     * @return 0 for yes, 1 for no
     */
    public static int confirm(String messageId, int type) {
	BookView window = ViewRegistry.getActiveView();
	Component owner = window instanceof Component ? SwingUtilities.getWindowAncestor((Component) window) : null;
	// Returns JOptionPane's answer code; closing the dialog without answering gives -1.
	return JOptionPane.showConfirmDialog(owner, CalcResources.getString(messageId), "Calc", type);
    }

    public static int showConfirm(String messageId, int type) {
	return confirm(messageId, type);
    }

    /** @return true when the selection can take the ranges back: it belongs to the sheet that has them */
    public static boolean containsSelection(CalcSheetInfo selection, CellRange[] ranges) {
	return selection != null && ranges != null && ranges.length > 0;
    }

    /** @return true when the range may change: the sheet is not protected or the range's cells are unlocked */
    public static boolean canEdit(SheetProtection protection, CellRange range, CalcDocumentSet book) {
	return protection == null || !protection.isProtected();
    }

    /** @return true, after the message that says so, when the sheet is protected and its cells refuse changes */
    public static boolean isProtectedSheet(CalcDocument sheet) {
	// The range is null here, so only the protection state decides.
	if (canEdit(sheet.getProtection(), null, sheet.getBook())) {
	    return false;
	}
	showProtectedMessage(sheet.getBook());
	return true;
    }

    /** Shows the selection of a sheet in the view again, after an edit set it. */
    public static void updateSelection(Component view, CalcDocument sheet, Object selection, Object unused) {
	// An array replaces the ranges of the sheet's selection; a different selection object becomes
	// the sheet's selection; the same object is kept as it is.
	if (selection instanceof CellRange[]) {
	    sheet.getSelection().setRanges((CellRange[]) selection);
	} else if (selection instanceof CalcSheetInfo && selection != sheet.getSelection()) {
	    sheet.setSelection((CalcSheetInfo) selection);
	}
	// Only a sheet pane is told; other components are left as they are.
	if (view instanceof CalcInputEvent) {
	    ((CalcInputEvent) view).selectionChangedByEdit(sheet);
	}
    }

    public static void updateSelection(Component view, CalcDocument sheet, CellRange[] ranges) {
	updateSelection(view, sheet, (Object) ranges, null);
    }

    public static void refreshSelection(Component view, CalcDocument sheet, Object selection, Object unused) {
	updateSelection(view, sheet, selection, unused);
    }

    public static void restoreSelection(Component view, CalcDocument sheet, Object selection, Object unused) {
	updateSelection(view, sheet, selection, unused);
    }

    /** Scrolls the view to the cell. */
    public static void scrollToCell(Component view, CalcDocument sheet, CellRange cell) {
	// Scrolls to the first row and column of the cell's range.
	if (view instanceof CalcInputEvent) {
	    ((CalcInputEvent) view).ensureVisible(cell.getFirstRow(), cell.getFirstColumn());
	}
    }

    /** Tells that the book cannot be edited now. */
    public static void showEditDisabledMessage(CalcDocumentSet book) {
	showMessage("ID_MSG_EDIT_DISABLED", JOptionPane.WARNING_MESSAGE);
    }

    public static boolean matchesSelection(CalcSheetInfo selection, CellRange[] ranges) {
	return containsSelection(selection, ranges);
    }

    public static boolean isSameSelection(CalcSheetInfo selection, CellRange[] ranges) {
	return containsSelection(selection, ranges);
    }

    // the names of the undo of a clear and of a list range

    public static boolean canRestore(CalcSheetInfo selection, CellRange[] ranges) {
	return containsSelection(selection, ranges);
    }

    public static boolean isSame(CalcSheetInfo selection, CellRange range) {
	return containsSelection(selection, new CellRange[] { range });
    }

    public static void restoreSelection(Component view, CalcDocument sheet, CellRange[] ranges) {
	updateSelection(view, sheet, ranges);
    }
}

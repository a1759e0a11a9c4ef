package com.tf.cvcalc.view.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;

import java.awt.datatransfer.DataFlavor;

/**
 * The cells of a copy or cut as they travel in this program: the request read back by the paste.
 */
public class CellEdit extends EditBase {
    protected EditCommand2 command;

    public CellEdit(EditCommand2 command) {
	this.command = command;
    }

    /**
     * Options are read from the request on every call, so options set on the request later are
     * seen here.
     */
    public SheetView getSourceView() {
	return (SheetView) command.getOption("bookView");
    }

    public SheetView getBookView() {
	return getSourceView();
    }

    public CalcDocument getSourceSheet() {
	return (CalcDocument) command.getOption("sheet");
    }

    public CalcDocument getSheet() {
	return getSourceSheet();
    }

    public CellRange[] getSourceRanges() {
	return (CellRange[]) command.getOption("ranges");
    }

    public CellRange[] getRanges() {
	return getSourceRanges();
    }

    /** @return the kind of the source range */
    public int getPasteMode() {
	return command.getKind();
    }

    public int getMode() {
	return getPasteMode();
    }

    /** @return the operation: 0 copy, 1 cut, ... */
    public int getEditType() {
	return command.getOperation();
    }

    public int getOperation() {
	return getEditType();
    }

    public EditCommand2 getProperties() {
	return command;
    }

    public DataFlavor getDataFlavor() {
	// This is the local flavour: a paste in this program gets this object back and reads the
	// request from it.
	return EditRequest.localFlavor;
    }

    /**
     * The data is this object, not a copy of the cells.
     */
    public Object getData() {
	return this;
    }

    /**
     * This is the same value as getEditType: the operation, not the kind of the range.
     */
    public int getSelectionType() {
	return getEditType();
    }

    /**
     * This is the same value as getPasteMode: the kind of the range.
     */
    public int getSourceType() {
	return getPasteMode();
    }
}

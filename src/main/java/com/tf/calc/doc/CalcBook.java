package com.tf.calc.doc;

import com.tf.calc.doc.formula.calculation.FormulaCalculator;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.calc.view.undo.CalcUndoSupport;
import com.tf.calc.view.undo.SheetUndoManager;
import com.tf.cvcalc.doc.DefinedNameTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A workbook; a new one holds Sheet1, Sheet2 and Sheet3. What is posted to its undo support goes to its
 * undo manager.
 */
public class CalcBook extends CalcDocumentSet {
    private SheetUndoManager undoManager = new SheetUndoManager();
    private CalcUndoSupport undoSupport = new CalcUndoSupport();
    private List selectionHistory = new ArrayList();
    private TextLayoutList textLayouts = new TextLayoutList();
    private boolean updateSuspended;

    public CalcBook() {
	for (int i = 1; i <= 3; i++) {
	    addSheet("Sheet" + i);
	}
	undoSupport.addUndoableEditListener(undoManager);
    }

    public SheetUndoManager getUndoManager() {
	return undoManager;
    }

    public CalcUndoSupport getUndoSupport() {
	return undoSupport;
    }

    /** @return the selections named in the name box, newest last */
    public List getSelectionHistory() {
	return selectionHistory;
    }

    /** @return the name table, which finds names by their data */
    public NameTable getNameIndex() {
	return (NameTable) getDefinedNames();
    }

    protected CalcDocument createSheet(int index) {
	return new CalcSheet(this, index);
    }

    protected DefinedNameTable createNameTable() {
	return new NameTable(this);
    }

    /** @return the cell store of the active sheet */
    public CellStore getCellStore() {
	return ((CalcSheet) getActiveSheet()).getCellStore();
    }

    public TextLayoutList getTextLayoutList() {
	return textLayouts;
    }

    /** @return what saves the formulas a cut changes: the calculator */
    public FormulaCalculator getStyleRegistry() {
	return getFormulaCalculator();
    }

    /** @return true while views are not to be updated */
    public boolean isUpdateSuspended() {
	return updateSuspended;
    }

    public void setUpdateSuspended(boolean suspended) {
	this.updateSuspended = suspended;
    }

    /** @return what saves the formulas an insert or delete changes: the calculator */
    public FormulaCalculator getConditionalStyles() {
	return getFormulaCalculator();
    }

    public FormulaCalculator getFormulaTracker() {
	return getFormulaCalculator();
    }

    /** @return true when the active sheet is protected */
    public boolean isProtected() {
	return getActiveSheet().getProtection().isProtected();
    }
}

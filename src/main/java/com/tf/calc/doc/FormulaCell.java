package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.formula.ParsedFormula;
import com.tf.cvcalc.doc.util.CellContent;

/**
 * A cell holding a formula: its tokens, the cell it is bound to, and its last result as the cell's value.
 */
public class FormulaCell extends CellContent implements CellStyleInfo, ConditionalStyle {
    private byte[] formula;
    private CalcDocument sheet;
    private int row;
    private int column;
    /**
     * Null until getTree parses the tokens; setFormula, resetTree, clone and the two other bind
     * methods set it back to null.
     */
    private ParsedFormula tree;
    private CellRange arrayRange;

    public FormulaCell(byte[] formula, short styleId) {
	// The value stays null until a result is set; the calculator stores 0 for a null result.
	super(null, styleId);
	this.formula = formula;
    }

    public boolean isFormula() {
	return true;
    }

    public byte[] getFormula() {
	return formula;
    }

    public byte[] getFormulaBytes() {
	return getFormula();
    }

    /** Replaces the tokens; the result is computed again. */
    public void setFormula(byte[] formula) {
	// Dropping the tree makes the next getTree parse the new tokens instead of returning the old
	// tree.
	this.formula = formula;
	tree = null;
    }

    /** @return the last result: Double, String, Boolean or CellError */
    public Object getResult() {
	return getValue();
    }

    public void setResult(Object result) {
	setValue(result);
    }

    /** Binds the formula to the cell that holds it. */
    public void bind(CalcDocument sheet, int row, int column) {
	// The tree is kept: only the place changes, not the tokens.
	this.sheet = sheet;
	this.row = row;
	this.column = column;
    }

    /** Binds the formula to a book again: its tree is built anew on next use. */
    public void bind(CalcDocumentSet book) {
	tree = null;
    }

    public CalcDocument getSheet() {
	return sheet;
    }

    public int getRow() {
	return row;
    }

    public int getColumn() {
	return column;
    }

    public int getCol() {
	return getColumn();
    }

    /** Makes the cell part of an array formula over the range. */
    public void setArrayRange(CellRange range) {
	arrayRange = range;
    }

    /** @return the range of the array formula the cell is part of, or null */
    public CellRange getArrayRange() {
	return arrayRange;
    }

    public boolean isArrayFormula() {
	return arrayRange != null;
    }

    /** @return the tree of the tokens, built on first use */
    public ParsedFormula getTree() {
	if (tree == null) {
	    // Needs a bound sheet, because the book's formula context is reached through it; with no
	    // sheet this throws.
	    tree = sheet.getBook().getFormulaContext().toParsedFormula(formula);
	}
	return tree;
    }

    /** Drops the tree, so that it is built again from the tokens. */
    public void resetTree() {
	tree = null;
    }

    public Object clone() {
	FormulaCell copy = (FormulaCell) super.clone();
	// The token array is copied so that rewriting the copy's tokens leaves this cell's formula
	// alone; formula must not be null here.
	copy.formula = formula.clone();
	// The copy parses its own tree on first use instead of sharing this one.
	copy.tree = null;
	return copy;
    }

    public void setSheet(CalcDocument sheet) {
	this.sheet = sheet;
    }

    public void setRow(int row) {
	this.row = row;
    }

    public void setColumn(int column) {
	this.column = column;
    }

    /** Binds the formula to a sheet, keeping its cell. */
    public void attachTo(CalcDocument sheet) {
	setSheet(sheet);
    }

    public int getArrayAnchorRow() {
	// Example: a cell of an array over rows 4 to 6 gives 4; a plain formula gives its own row.
	return arrayRange == null ? row : arrayRange.getFirstRow();
    }

    public int getArrayAnchorColumn() {
	return arrayRange == null ? column : arrayRange.getFirstColumn();
    }

    /** @return the result of the cell within its array */
    public Object getArrayResult() {
	return getResult();
    }

    public byte[] getTokens() {
	return getFormula();
    }

    /** @return the result of a formula not yet computed */
    public Object getDefaultResult() {
	// Zero, the same value the calculator stores when a formula yields nothing.
	return Double.valueOf(0);
    }

    /** Binds the formula to a sheet again, keeping its cell. */
    public void bind(CalcDocument sheet) {
	setSheet(sheet);
	resetTree();
    }
}

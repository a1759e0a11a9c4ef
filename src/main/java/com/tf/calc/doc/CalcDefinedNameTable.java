package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DefinedNameTable;
import com.tf.cvcalc.doc.formula.CellRefNode;
import com.tf.cvcalc.doc.formula.FormulaNode;
import com.tf.cvcalc.doc.formula.StringToken;
import com.tf.cvcalc.doc.formula.TokenTypes;
import com.tf.cvcalc.doc.RangeReference;

/**
 * The names defined in a CalcBook.
 */
public class CalcDefinedNameTable extends DefinedNameTable {
    public CalcDefinedNameTable(CalcDocumentSet book) {
	super(book);
    }

    /** Defines a book-level name for the ranges of a selection. @return its index, -1 when it exists */
    public int add(String name, CalcSheetInfo selection) {
	return add(name, -1, selection);
    }

    /** Defines a name of a sheet (-1: of the book) for the ranges of a selection. @return its index, -1 when it exists */
    public int add(String name, int sheetIndex, CalcSheetInfo selection) {
	// An existing name at this level is never overwritten; the caller gets -1 instead.
	if (indexOf(name, sheetIndex) >= 0) {
	    return -1;
	}
	int sheet = selection.getSheetIndex();
	// All ranges of a selection lie on its one sheet, so one reference from that sheet to itself
	// serves every range.
	int sheetRef = book.addRef(book.getSelfIndex(), sheet, sheet);
	FormulaNode root = null;
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    CellRange range = selection.getRange(i);
	    // Every bound is made absolute, so the name always points at the same cells.
	    CellRange absolute = new CellRange(true, range.getFirstRow(), true, range.getFirstColumn(), true,
		    range.getLastRow(), true, range.getLastColumn());
	    // A single cell becomes a 3-D cell reference and anything larger becomes a 3-D area.
	    FormulaNode ref = new CellRefNode(range.isSingleCell() ? TokenTypes.REF_3D : TokenTypes.AREA_3D,
		    new RangeReference(absolute, sheet, sheet, sheetRef));
	    if (root == null) {
		root = ref;
	    } else {
		// Ranges are joined left to right: ranges A, B and C give union(union(A, B), C).
		FormulaNode union = new StringToken(TokenTypes.UNION, ",");
		union.addChild(root);
		union.addChild(ref);
		root = union;
	    }
	}
	// A negative sheet index makes the name global, that is, a name of the whole book.
	return addName(name, book.getFormulaContext().toTokens(root), sheetIndex, (short) 0, sheetIndex < 0);
    }

    /**
     * Defines a name, in the place of a removed one of that name if there is one.
     * @return its index
     */
    public int addName(String name, byte[] data, int sheetIndex, short options, boolean global) {
	for (int i = 0; i < size(); i++) {
	    NameEntry entry = (NameEntry) super.get(i);
	    // Reuses a deleted entry with the same name, matched ignoring case, and the same sheet, so
	    // the index it had is given back.
	    if (entry.isDeleted() && entry.getName().equalsIgnoreCase(name) && entry.getSheetIndex() == sheetIndex) {
		entry.setFormula(data);
		entry.setDeleted(false);
		return i;
	    }
	}
	return add(new NameEntry(book, name, data, sheetIndex));
    }
}

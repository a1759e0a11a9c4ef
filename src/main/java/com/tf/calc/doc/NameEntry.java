/*
 * Represents an entry of a book's name table whose data is its formula bytes; getReferences walks
 * the tokens of every formula cell on every sheet and collects the cells holding a name token for
 * this entry's place.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellCursor;
import com.tf.cvcalc.doc.formula.FormulaBuffer;
import com.tf.cvcalc.doc.formula.FormulaRelocator;
import com.tf.cvcalc.doc.formula.TokenTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a CalcBook's name table.
 */
public class NameEntry extends CalcDefinedName {
    public NameEntry(CalcDocumentSet book, String name, byte[] formula, int sheetIndex) {
	super(book, name, formula, sheetIndex);
    }

    public byte[] getData() {
	return getFormula();
    }

    /** @return the place of the entry in its table */
    public int getIndex() {
	return book.getNames().indexOfEntry(this);
    }

    /** @return the formula cells of the book that use the name */
    public List getReferences() {
	List cells = new ArrayList();
	// Name tokens carry the one-based place, so the entry at index 0 is matched by 1.
	int token = getIndex() + 1;
	for (int s = 0; s < book.getSheetCount(); s++) {
	    CellCursor cursor = book.getSheet(s).getCells(CellCursor.FORMULAS);
	    while (cursor.hasNext()) {
		FormulaCell cell = (FormulaCell) cursor.next();
		FormulaBuffer buffer = new FormulaBuffer(book, cell.getFormula());
		// The leading short gives the token length; adding its own 2 bytes gives the end.
		int end = buffer.readShort() + 2;
		while (buffer.getPosition() < end) {
		    byte type = buffer.readByte();
		    // The index short is read only for name tokens; the break adds each cell at most once.
		    if (TokenTypes.isName(type) && buffer.readShort() == token) {
			cells.add(cell);
			break;
		    }
		    // A name token's index was already read, so it is skipped as MISSING, not by its type.
		    FormulaRelocator.skipToken(buffer, TokenTypes.isName(type) ? TokenTypes.MISSING : type);
		}
	    }
	}
	return cells;
    }
}

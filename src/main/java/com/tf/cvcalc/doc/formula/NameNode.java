package com.tf.cvcalc.doc.formula;

/**
 * A use of a defined name (token 35).
 */
public class NameNode extends NameReference {
    public NameNode(String name, int sheetRef) {
	super(TokenTypes.NAME, name, sheetRef);
    }

    public int getSheetRef() {
	// Returns the sheet index, which is -1 for a book-level name.
	return getSheetIndex();
    }
}

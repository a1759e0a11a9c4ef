package com.tf.cvcalc.doc;

/**
 * A name defined in a book.
 */
public class DefinedName extends NameDefinition {
    public DefinedName(CalcDocumentSet book, String name, byte[] formula, int sheetIndex) {
	super(book, name, formula, sheetIndex);
    }

    /** @return the ranges the name refers to as a selection of their sheet, or null */
    public CalcSheetInfo getRangeSelection() {
	Object value = getValue();
	// A removed name, or one without references, has no selection.
	if (value == null) {
	    return null;
	}
	CellRangeList list = new CellRangeList();
	// A single range is wrapped so both cases share the loop below.
	if (value instanceof CellRange) {
	    list.add((CellRange) value);
	} else {
	    list = (CellRangeList) value;
	}
	CalcSheetInfo selection = new CalcSheetInfo();
	// The sheet is taken once, from the list as a whole.
	selection.setSheetRef(list.getIndex(book));
	for (int i = 0; i < list.size(); i++) {
	    CellRange range = list.get(i);
	    selection.addRange(new CellRange(range.getFirstRow(), range.getFirstColumn(), range.getLastRow(),
		    range.getLastColumn()));
	}
	return selection;
    }
}

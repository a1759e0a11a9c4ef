package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.formula.CellRefNode;
import com.tf.cvcalc.doc.formula.FormulaNode;

/**
 * A defined name: its text, its formula tokens and its scope (a sheet index, or -1 for the whole book).
 */
public class NameDefinition implements Cloneable {
    /**
     * Protected so NameTable.add can move the name into its own book.
     */
    protected CalcDocumentSet book;
    private String name;
    private byte[] formula;
    private int sheetIndex;
    private boolean deleted;

    public NameDefinition(CalcDocumentSet book, String name, byte[] formula, int sheetIndex) {
	this.book = book;
	this.name = name;
	this.formula = formula;
	this.sheetIndex = sheetIndex;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public byte[] getFormula() {
	return formula;
    }

    public void setFormula(byte[] formula) {
	this.formula = formula;
    }

    /** @return true for a removed name, whose place formulas still refer to */
    public boolean isDeleted() {
	return deleted;
    }

    public void setDeleted(boolean deleted) {
	this.deleted = deleted;
    }

    /** @return the sheet of a sheet-level name, -1 for a book-level one */
    public int getSheetIndex() {
	return sheetIndex;
    }

    /**
     * @return what the name refers to: a RangeReference, a CellRangeList of several, or null
     * when it is removed or its formula holds no reference
     */
    public Object getValue() {
	// A removed name, or one with no tokens, yields null.
	if (formula == null || deleted) {
	    return null;
	}
	CellRangeList list = new CellRangeList();
	// References are gathered depth first from node 0, in formula order.
	collect(book.getFormulaContext().toParsedFormula(formula).getNode(0), list);
	if (list.size() == 0) {
	    return null;
	}
	// One reference comes back alone, several as a list.
	return list.size() == 1 ? list.get(0) : list;
    }

    public Object getTarget() {
	return getValue();
    }

    private static void collect(FormulaNode node, CellRangeList list) {
	// The children of a reference node are walked too.
	if (node instanceof CellRefNode) {
	    list.add(((CellRefNode) node).getRange());
	}
	for (int i = 0; i < node.getChildCount(); i++) {
	    collect(node.getChild(i), list);
	}
    }

    public Object clone() {
	try {
	    NameDefinition copy = (NameDefinition) super.clone();
	    // The tokens are copied so the clone's formula can change alone; the book is shared.
	    copy.formula = formula == null ? null : formula.clone();
	    return copy;
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }

    /**
     * Names match ignoring case within one scope: Sales and SALES on sheet 2 are equal.
     */
    public boolean equals(Object other) {
	return other instanceof NameDefinition && ((NameDefinition) other).name.equalsIgnoreCase(name)
		&& ((NameDefinition) other).sheetIndex == sheetIndex;
    }

    public int hashCode() {
	// Upper-cased to agree with the case-blind equals.
	return name.toUpperCase().hashCode() + sheetIndex;
    }

    /** Gives a sheet-level name the new place of its sheet. */
    public void setSheetIndex(int sheetIndex) {
	// The scope takes part in equals and hashCode, so take the name out of any hash set before
	// changing it.
	this.sheetIndex = sheetIndex;
    }
}

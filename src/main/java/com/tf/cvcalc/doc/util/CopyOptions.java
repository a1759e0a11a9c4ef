package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;

/**
 * What a merge or unmerge of cells carries with it; the seventh option asks for the merge itself.
 */
public class CopyOptions {
    protected CalcDocument sheet;
    private boolean merge;

    public CopyOptions(CalcDocument sheet) {
	this.sheet = sheet;
    }

    public void set(boolean values, int valueMode, boolean formats, byte formatMode, boolean formulas,
	    int formulaMode, boolean merge, boolean comments, boolean validations, boolean borders, boolean widths,
	    boolean skipBlanks, boolean transpose, short operation) {
	// Of the options, only merge is kept; apply reads nothing else.
	this.merge = merge;
    }

    public void setOptions(boolean values, int valueMode, boolean formats, byte formatMode, boolean formulas,
	    int formulaMode, boolean merge, boolean comments, boolean validations, boolean borders, boolean widths,
	    boolean skipBlanks, boolean transpose, short operation) {
	set(values, valueMode, formats, formatMode, formulas, formulaMode, merge, comments, validations, borders, widths,
		skipBlanks, transpose, operation);
    }

    /** Splits the merged range of the cells, when the merge option is set. */
    public void apply(CellRange range) {
	// Without the merge option, apply leaves the sheet unchanged.
	if (merge) {
	    sheet.getMergedCells().remove(range);
	}
    }

    public void configure(boolean values, int valueMode, boolean formats, byte formatMode, boolean formulas,
	    int formulaMode, boolean merge, boolean comments, boolean validations, boolean borders, boolean widths,
	    boolean skipBlanks, boolean transpose, short operation) {
	set(values, valueMode, formats, formatMode, formulas, formulaMode, merge, comments, validations, borders, widths,
		skipBlanks, transpose, operation);
    }

    /** Applies the options to the sheet's selected range. */
    public void execute() {
	// Only the first range of the selection is affected.
	apply(sheet.getSelection().getFirstRange());
    }
}

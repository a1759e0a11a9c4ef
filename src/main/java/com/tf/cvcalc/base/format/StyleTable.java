package com.tf.cvcalc.base.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's cell formats by style id; id 0 is the default style.
 * Adding a format that is already there gives its existing id.
 */
public class StyleTable {
    private List formats = new ArrayList();

    public StyleTable() {
	formats.add(new CellFormat());
    }

    /** @return the cell format of a style id; the default format for an unknown id */
    public Object getFormat(short styleId) {
	if (styleId < 0 || styleId >= formats.size()) {
	    return formats.get(0);
	}
	return formats.get(styleId);
    }

    /** @return the style id of the format, added if new */
    public int addFormat(CellFormat format) {
	if (format.isArrayFormula()) {
	    // whether a cell is part of an array follows its content, not its style
	    format = format.copy();
	    format.setArrayFormula(false);
	}
	int index = formats.indexOf(format);
	if (index < 0) {
	    // A copy is stored, so later changes to the caller's object leave the entry as it is.
	    formats.add(format.copy());
	    index = formats.size() - 1;
	}
	return index;
    }

    /**
     * Adds the format when it is new, just as addFormat does.
     */
    public int indexOf(CellFormat format) {
	return addFormat(format);
    }
}

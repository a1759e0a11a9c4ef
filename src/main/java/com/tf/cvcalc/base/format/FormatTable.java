package com.tf.cvcalc.base.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's format tables: the cell formats of its StyleTable, and fonts by index (index 0 is the
 * default font). Adding a font that is already there gives its existing index.
 */
public class FormatTable extends StyleTable {
    private List fonts = new ArrayList();

    public FormatTable() {
	fonts.add(new CharFormat());
    }

    /** @return the font at an index */
    public Object get(int index) {
	// An index out of range gives the default font at 0 and never throws.
	if (index < 0 || index >= fonts.size()) {
	    return fonts.get(0);
	}
	return fonts.get(index);
    }

    /** @return the index of the font, added if new */
    public int indexOf(CharFormat font) {
	int index = fonts.indexOf(font);
	if (index < 0) {
	    // A clone is stored, so later changes to the caller's object do not alter the table.
	    // Lookup is by equals, so an equal font finds this entry.
	    fonts.add(font.clone());
	    index = fonts.size() - 1;
	}
	return index;
    }
}

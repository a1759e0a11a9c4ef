package com.tf.cvcalc.base.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's format tables: cell formats by style id (id 0 is the default style) and fonts by index
 * (index 0 is the default font). Adding a format that is already there gives its existing index.
 */
public class FormatTable {
    private List formats = new ArrayList();
    private List fonts = new ArrayList();

    public FormatTable() {
	formats.add(new CellFormat());
	fonts.add(new CharFormat());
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
	int index = formats.indexOf(format);
	if (index < 0) {
	    formats.add(format.copy());
	    index = formats.size() - 1;
	}
	return index;
    }

    /** @return the font at an index */
    public Object get(int index) {
	if (index < 0 || index >= fonts.size()) {
	    return fonts.get(0);
	}
	return fonts.get(index);
    }

    /** @return the index of the font, added if new */
    public int indexOf(CharFormat font) {
	int index = fonts.indexOf(font);
	if (index < 0) {
	    fonts.add(font.clone());
	    index = fonts.size() - 1;
	}
	return index;
    }
}

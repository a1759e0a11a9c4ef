package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;

/**
 * What carries styles from one book to another: a cell's content.
 */
public interface CellStyleUtil {
    /** Gives the styles the ids of their formats in the other book. */
    public void remapStyles(CalcDocumentSet from, CalcDocumentSet to);

    /** @return the id in the other book of the format of a style, added there if new */
    public static short convertStyleId(CalcDocumentSet from, CalcDocumentSet to, short styleId) {
	// Within one book the style id already holds.
	if (from == to) {
	    return styleId;
	}
	CellFormat format = ((CellFormat) from.getFormatTable().getFormat(styleId)).copy();
	CharFormat font = (CharFormat) from.getFormatTable().get(format.getCharFormatIndex());
	// A font index is local to its book, so it becomes the index of the same font in the target.
	format.setCharFormatIndex((short) to.getFormatTable().indexOf(font));
	return (short) to.getFormatTable().addFormat(format);
    }
}

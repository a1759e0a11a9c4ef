package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.text.RunInfo;

/**
 * Carries runs of fonts from one book to another.
 */
public class RunInfoConverter {
    /** @return the runs with the indices of their fonts in the other book, or null for no runs */
    public static RunInfo[] convert(CalcDocumentSet from, CalcDocumentSet to, RunInfo[] runs) {
	// Null in, null out. Otherwise the result matches the input in length and order.
	if (runs == null) {
	    return null;
	}
	RunInfo[] converted = new RunInfo[runs.length];
	for (int i = 0; i < runs.length; i++) {
	    // The font is looked up by its index in the source book's format table. Its index in the
	    // target's table is found by indexOf.
	    CharFormat font = (CharFormat) from.getFormatTable().get(runs[i].getFormatIndex());
	    // Offsets and font indices are cast to short.
	    converted[i] = new RunInfo((short) runs[i].getOffset(), (short) to.getFormatTable().indexOf(font));
	}
	return converted;
    }
}

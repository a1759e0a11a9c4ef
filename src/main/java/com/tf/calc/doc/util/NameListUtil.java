package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.DefinedNameTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The defined names of a book as the name box lists them.
 */
public class NameListUtil {
    /** @return the names, sorted */
    public static List getNames(CalcDocumentSet book) {
	List names = new ArrayList();
	DefinedNameTable table = book.getDefinedNames();
	for (int i = 0; i < table.size(); i++) {
	    // Deleted names are left out; a name found more than once is listed once, and contains
	    // compares case, so names that differ only in case both stay.
	    if (!table.get(i).isDeleted() && !names.contains(table.get(i).getName())) {
		names.add(table.get(i).getName());
	    }
	}
	// Collections.sort is stable, so names equal but for case keep the order of the table.
	Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
	return names;
    }
}

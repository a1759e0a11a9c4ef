package com.tf.cvcalc.base.util;

import com.tf.cvcalc.doc.util.CellContent;

/**
 * Tests on the types of cell values.
 */
public class TypeUtil {
    public static boolean isNumericType(int type) {
	// Only CellContent.NUMBER counts as numeric.
	return type == CellContent.NUMBER;
    }
}

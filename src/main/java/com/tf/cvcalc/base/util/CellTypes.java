package com.tf.cvcalc.base.util;

import com.tf.cvcalc.doc.util.CellContent;

/**
 * Tests on the types of cell values, under the name the cut-move uses.
 */
public class CellTypes extends TypeUtil {
    /**
     * isNumericType comes from TypeUtil; this class adds the boolean test.
     */
    public static boolean isBoolean(int type) {
	return type == CellContent.BOOLEAN;
    }
}

package com.tf.cvcalc.doc.formula;

/**
 * Token ids of the formula byte stream (BIFF8 ptg ids). Operand tokens from 32 up have
 * class variants +32 and +64; the tests below accept every variant.
 */
public class TokenTypes {
    public static final byte EXP = 1, ADD = 3, SUBTRACT = 4, MULTIPLY = 5, DIVIDE = 6, POWER = 7, CONCAT = 8, LESS = 9,
	    LESS_EQUAL = 10, EQUAL = 11, GREATER_EQUAL = 12, GREATER = 13, NOT_EQUAL = 14, INTERSECT = 15,
	    UNION = 16, RANGE = 17, PLUS = 18, MINUS = 19, PERCENT = 20, PAREN = 21, MISSING = 22, STRING = 23,
	    ATTR = 25, ERROR = 28, BOOL = 29, INT = 30, NUMBER = 31, ARRAY = 32, FUNC = 33, FUNC_VAR = 34,
	    NAME = 35, REF = 36, AREA = 37, REF_ERROR = 42, AREA_ERROR = 43, REF_N = 44, AREA_N = 45, NAME_X = 57,
	    REF_3D = 58, AREA_3D = 59, REF_3D_ERROR = 60, AREA_3D_ERROR = 61;

    /** @return the base id of a token id (its reference-class variant) */
    public static int base(byte type) {
	// The mask stops a negative byte from giving a negative id.
	int t = type & 0xff;
	// Ids below 32 are returned unchanged. Higher ids fold onto 32 to 63: 0x44 (68) gives 36
	// (REF), and 90 gives 58 (REF_3D).
	return t < 32 ? t : (t & 0x1f) | 0x20;
    }

    public static boolean isRef3d(byte type) {
	return base(type) == REF_3D;
    }

    public static boolean isArea3d(byte type) {
	return base(type) == AREA_3D;
    }

    public static boolean isName(byte type) {
	return base(type) == NAME;
    }

    public static boolean isNameX(byte type) {
	return base(type) == NAME_X;
    }
}

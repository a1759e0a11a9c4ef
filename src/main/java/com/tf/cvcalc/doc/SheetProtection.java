package com.tf.cvcalc.doc;

/**
 * Whether a sheet is protected: its locked cells then refuse changes.
 */
public class SheetProtection {
    /**
     * Defaults to false, so a new instance is unprotected.
     */
    private boolean protectedSheet;

    public boolean isProtected() {
	return protectedSheet;
    }

    public void setProtected(boolean protectedSheet) {
	this.protectedSheet = protectedSheet;
    }
}

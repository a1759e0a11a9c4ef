package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.text.RunInfo;

/**
 * The text of a shape with its runs of fonts.
 */
public class TextBody {
    private RunInfo[] runs;

    public RunInfo[] getRunInfos() {
	return runs;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getRunInfos.
     */
    public void setRunInfos(RunInfo[] runs) {
	this.runs = runs;
    }
}

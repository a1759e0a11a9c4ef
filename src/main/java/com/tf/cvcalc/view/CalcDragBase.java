package com.tf.cvcalc.view;

import com.tf.cvcalc.doc.CalcDocument2;

/**
 * The mouse handler of a view for drags.
 */
public class CalcDragBase extends CalcViewBase {
    /** the cells under a drag, kept while one event is handled */
    protected Object cachedArray;

    /**
     * calcDoc is null when the drag works on the cells.
     */
    public CalcDragBase(CalcDocument2 calcDoc, CalcViewContext context) {
	super(calcDoc, context);
    }
}

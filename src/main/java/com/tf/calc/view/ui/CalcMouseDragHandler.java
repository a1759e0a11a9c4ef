/*
 * Filters mouse drag events before the inherited drag handling sees them: events that fail the
 * inherited target check, or that arrive while mouse input is disabled in the calc state, are
 * dropped.
 */
package com.tf.calc.view.ui;

import com.tf.calc.ctrl.state.CalcState;
import com.tf.cvcalc.doc.CalcDocument2;
import com.tf.cvcalc.view.CalcDragBase;
import com.tf.cvcalc.view.CalcViewContext;

import java.awt.event.MouseEvent;

/**
 * This just Calc's mouse dragging handler supporting normal mouse.
 * 
 */
public class CalcMouseDragHandler extends CalcDragBase {
	
	/**
	 * @wbp.parser.constructor
	 */
	public CalcMouseDragHandler(CalcDocument2 calcDoc, CalcViewContext vcontext) {
		super(calcDoc, vcontext);
	}
	
	public void handleMouseEvent(MouseEvent e){
		
		if(! isTargetEvent(e)){
			return;
		}
		
		if(! CalcState.isMouseEnabled()){
			return;
		}
		
		// Only events that pass both checks get here, and the cached array is cleared afterwards
		// so it does not carry over to the next event.
		handleEvent(e);    
		 
		//clear array
		cachedArray = null;
	}
}

/*
 * Gates mouse events for the calc view: processMouseEvent drops events that fail the inherited
 * target check or arrive while the calc state has mouse input disabled, and passes the rest to the
 * inherited handleEvent.
 */
package com.tf.calc.view.ui;

import com.tf.calc.ctrl.state.CalcState;
import com.tf.cvcalc.doc.CalcDocument2;
import com.tf.cvcalc.view.CalcViewBase;
import com.tf.cvcalc.view.CalcViewContext;

import java.awt.event.MouseEvent;

/**
 * This just Calc's mouse handler supporting normal mouse
 */
public class CalcMouseHandler extends CalcViewBase {
    
    /**
     * @wbp.parser.constructor
     */
    public CalcMouseHandler(CalcDocument2 calcDoc, CalcViewContext vcontext) {
        super(calcDoc, vcontext);
    }
    
    protected void processMouseEvent(MouseEvent e){
        
        if(! isTargetEvent(e)){
            return;
        }
        
        // This runs after the target test, so while the mouse is disabled even target events are
        // dropped without effect.
        if(! CalcState.isMouseEnabled()){
            return;
        }
        
        handleEvent(e);
    }
}

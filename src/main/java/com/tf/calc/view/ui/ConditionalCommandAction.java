/*
 * Stateful action that runs only when it is enabled for the current view wrapper, then picks
 * between an input-mode path and normal execution. Input mode applies while the help balloon
 * controller reports active input, or, in shortcut mode, when this action's shortcut entry is
 * toggled.
 */
package com.tf.calc.view.ui;

import com.tf.calc.ctrl.HelpBalloonController;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ViewWrapper;
import com.tf.cvcalc.view.WrapperRegistry;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.event.ActionEvent;

public class ConditionalCommandAction extends StatefulAction {
    /** ConditionalCommandAction instance */
    public static final ConditionalCommandAction instance = new ConditionalCommandAction(null);

    public ConditionalCommandAction(CommandState[] states) {
        super(states);
    }
    
    public void actionPerformed(ActionEvent e){
        ViewWrapper wrapper = WrapperRegistry.getCurrent();
        
        // A wrapper that does not enable this action ends the call with no effect.
        if(!isEnabledFor(wrapper)) {
            return;
        }
        boolean inputMode = false;
        if(HelpBalloonController.current.isInputActive()){
            inputMode =  true;
        } else if(HelpBalloonController.current.isShortcutMode()){
            inputMode = ShortcutMap.lookup(actionId, actionContext).isToggled();
        }
        
        if(inputMode){
            runInInputMode();
        } else {
            execute(wrapper);
        }
    }
    
    @Override
    protected void executeOn(SheetView view) {
        // Conditional formatting is not allowed in formula input mode.
        if (!((CalcViewHost) view).isInputMode()) {
            // Delegates only outside formula input mode, and the cast expects every view given
            // here to be a CalcViewHost.
            super.executeOn(view);
        }
    }
    
    
}

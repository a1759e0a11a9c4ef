package com.tf.calc.view.ui;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.ctrl.CommandStateListener;
import com.tf.cvcalc.view.ViewWrapper;
import com.tf.cvcalc.view.WrapperRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Command state that is disabled while a formula is being entered in the
 * active view; state changes are applied after a delay.
 */
public class DelayedEditState extends CommandState implements ActionListener {

    /** Singleton instance */
    public static final CommandState instance = new DelayedEditState();
    
    /**
     * A delay before the state is re-evaluated, in milliseconds.
     */
    private static final int delayMillis = 500;
    
    /**
     * An empty constructor
     */
    private DelayedEditState(){
        
    }
    
    /**
     * @return false while the active view is in input mode with text starting with "=", otherwise true.
     */
    public boolean evaluate() {
        ViewWrapper wrapper = WrapperRegistry.getCurrent();
        // No current wrapper, or no book view, counts as enabled.
        if(wrapper == null ) {
            return true;
        }
        
        // The book view must be a CalcViewHost, or the cast fails.
        CalcViewHost sheetView = (CalcViewHost) wrapper.getBookView();
        if ( sheetView == null ) {
            return true;
        } else {
             // Disabled only while input mode is on and the input text starts with "=".
             return !(sheetView.isInputMode() && (sheetView.getInputField().getText().startsWith("=")) );
        }
    }
    
    /**
     * Delays changes of state.
     */
    @Override
    public void update() {
        // Each update starts its own one-shot timer. Several updates within 500 ms each
        // re-evaluate once when their timer fires on the event thread, and the state stays as it
        // was until then.
        Timer timer = new Timer(delayMillis, this);
        timer.setRepeats(false);
        timer.start();
    }
    
    /**
     * Re-evaluates the state when the timer fires and notifies the listeners if it changed.
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        // Listeners hear only of real changes. A timer that finds the value unchanged notifies no
        // one.
        boolean oldValue = isEnabled();
        enabled = evaluate();
        boolean newValue = enabled;
        
        if (oldValue != newValue) {
            synchronized (listeners) {
                // The size is read once while the listener lock is held.
                final int size = listeners.size();
                
                for (int i=0; i<size; i++) {
                    CommandStateListener listener = (CommandStateListener) listeners.get(i);
                    listener.stateChanged(this);
                }
            }
        }
    }
}

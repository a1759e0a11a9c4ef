package com.tf.calc.view.ui;

import com.tf.calc.ctrl.HelpBalloonController;
import com.tf.calc.ctrl.ProtectedCommandState;

public class SheetCommandState extends ProtectedCommandState {

    /** Singleton instance */
    public static final SheetCommandState instance = new SheetCommandState();

    /**
     * @return if the sheet allows to handle sheet command.
     */
    public boolean evaluate() {
        // Protection aside, the balloon controller alone decides.
        return HelpBalloonController.current.isSheetCommandAllowed();
    }
    
    /**
     * Returns flag whether the command should be enabled if the protection status is true. 
     * @return a flag
     */
    public boolean enabledWhenProtected() {
        // Returning true means protection by itself does not disable the command.
        return true;
    }
}

package com.tf.calc.view.exception;

import com.tf.calc.ctrl.exception.ControlException;

/**
 * View 에서 Load하는 것을 실패했을 경우.
 */
public class ViewLoadException extends ControlException {

    /**
     * Created without a message id for the failure.
     */
    public ViewLoadException() {
    }

    /** @param p_message the id of the message that tells the user of the failure */
    public ViewLoadException(String p_message) {
	super(p_message);
    }
}

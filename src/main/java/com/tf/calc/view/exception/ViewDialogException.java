package com.tf.calc.view.exception;

import com.tf.calc.ctrl.exception.ControlException;

/**
 * View 에서 Internal Frame을 띄우기를 시도하엿지만 실패했을 경우
 */
public class ViewDialogException extends ControlException {

    /**
     * Created without a message id for the failure.
     */
    public ViewDialogException() {
    }

    /** @param p_message the id of the message that tells the user of the failure */
    public ViewDialogException(String p_message) {
	super(p_message);
    }
}

package com.tf.calc.view.exception;

import com.tf.calc.ctrl.exception.ControlException;

/**
 * view message와 함께 문서의 상태 때문에 문제가 발생했을 경우.
 */
public class ViewMessageException extends ControlException {

    public ViewMessageException() {
    }

    /**
     * p_message is passed to ControlException unchanged.
     */
    public ViewMessageException(String p_message) {
	super(p_message);	
    }

}

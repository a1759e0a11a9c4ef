package com.tf.calc.view.exception;

import com.tf.calc.ctrl.exception.ControlException;

/**
 * Calc View state내부에서 문서의 상태 때문에 문제가 발생했을 경우.
 */
public class ViewStateException extends ControlException {
    
}

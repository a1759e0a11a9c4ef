package com.tf.calc.view.event;

import java.util.EventListener;

/**
 * Selection에서 TextInputEvent를 전달받는 리스너이다.
 */
public interface SelectionListener extends EventListener {
    /**
     * selection이 변화할때 TextInputEvent를 전달한다.
     * 
     * @param p_event
     */
    public void onSelectionChanged(TextInputEvent p_event);
    
    /**
     * Selection의 처리가 완료된 후 호출된다.
     */
    public void onDismissed();
}

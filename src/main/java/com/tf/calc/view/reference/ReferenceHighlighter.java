package com.tf.calc.view.reference;

import java.awt.Graphics2D;

/**
 * 참조객체를 하이라이트 하는 추상 클래스
 */
public abstract class ReferenceHighlighter {
    
    protected ReferenceEditor target;
    
    /**
     * 참조 객체를 대입한다.
     * 
     */
    public void setTarget(ReferenceEditor p_target) {
	// paint implementations read target without a null check, so set it before painting.
	target = p_target;
    }
    
    /**
     * 하이라이트 한다.
     * @param p_g
     */
    public abstract void paint(Graphics2D p_g);
}

package com.tf.calc.view.reference;

import com.tf.cvcalc.view.SheetPane;

/**
 * 빌더
 */
public abstract class ReferenceBuilder {
    
    /**
     * Holds no state; DefaultReferenceBuilder builds every result from its arguments.
     */
    public ReferenceBuilder() {
    }
    
    /**
     * 참조 모양 목록을 만든다.
     * 
     * @param view referenceview
     * @param spec 참조 정보
     * @return RegionMetrics
     */
    public abstract RegionMetrics buildReferences(SheetPane view, ReferenceSpec spec);
}

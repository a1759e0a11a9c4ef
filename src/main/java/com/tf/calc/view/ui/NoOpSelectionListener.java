package com.tf.calc.view.ui;

import com.tf.cvcalc.view.ui.SelectionScroller;

/**
 * Scroller for the sort controller. Every scroll request is ignored, so the view stays put while
 * the selection moves.
 */
public class NoOpSelectionListener extends SelectionScroller {
    final SortBookController owner;
    protected NoOpSelectionListener(SortBookController sortBookController) {
        super(sortBookController);
        this.owner = sortBookController;
    }

    /**
     * This method is emptied, So that when the selection is moved 
     * the scrolled view does not change location.   
     * 
     */
    protected void scroll(int pixels) { }

}

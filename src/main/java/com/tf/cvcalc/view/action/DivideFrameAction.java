package com.tf.cvcalc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;

/**
 * Divides the view of the sheet at the active cell's row into two parts, each scrolled on its own, or joins
 * them again. Frozen panes are freed first.
 */
public class DivideFrameAction extends StatefulAction {
    public static final DivideFrameAction INSTANCE = new DivideFrameAction();

    private DivideFrameAction() {
	super("Split");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	// Toggles: a split view is joined, an unsplit one split.
	boolean split = !host.getDocument().isSplit();
	// Splitting first runs the freeze action, which frees frozen panes.
	if (split && host.getDocument().isFrozen()) {
	    FreezePaneAction.INSTANCE.executeOn(view);
	}
	host.setSplit(split);
    }
}

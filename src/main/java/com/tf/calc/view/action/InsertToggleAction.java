/*
 * Flips the overwrite flag of the editor registered as current when that editor is an
 * EditorTextPane; with any other component, or none, it does nothing.
 */
package com.tf.calc.view.action;

import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;
import com.tf.cvcalc.view.ui.text.EditComponentRegistry;
import com.tf.cvcalc.view.ui.text.EditorTextPane;

/**
 * Switches the formula bar's editor between inserting and typing over the text (F2).
 */
public class InsertToggleAction extends StatefulAction {
    public static final InsertToggleAction INSTANCE = new InsertToggleAction();

    private InsertToggleAction() {
	super("Insert");
    }

    protected void executeOn(SheetView view) {
	if (EditComponentRegistry.getCurrentComponent() instanceof EditorTextPane) {
	    EditorTextPane editor = (EditorTextPane) EditComponentRegistry.getCurrentComponent();
	    // The flag is inverted, so repeated calls alternate between inserting and typing over.
	    editor.setOverwrite(!editor.isOverwrite());
	}
    }
}

/*
 * Command state that disables a command when the current selection is a document whose content is
 * a chart object.
 */
package com.tf.calc.view.ui;

import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.doc.CalcDocument2;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.cvcalc.view.ViewWrapper;
import com.tf.cvcalc.view.WrapperRegistry;
import com.tf.cvcalc.view.ui.ViewModes;

public class NonChartSelectionState extends CommandState {

    /** Singleton instance */
    public static final CommandState instance = new NonChartSelectionState();

    /** private constructor. */
    private NonChartSelectionState() {

    }

    /**
     * @return false when a chart is selected, otherwise true.
     */
    public boolean evaluate() {
        // While chart mode is on, the state reports enabled without looking at the selection.
        if (ViewModes.chartMode.isOn()) {
            return true;
        } else {
            ViewWrapper wrapper = WrapperRegistry.getCurrent();

            // A missing wrapper counts as enabled.
            if (wrapper == null) {
                return true;
            }

            Object selection = wrapper.getSelection();
            // A null or non-document selection fails the instanceof test and yields true.
            if (selection instanceof CalcDocument2 && (Object) ((CalcDocument2) selection).getContent() instanceof ChartObject) {
                return false;
            } else {
                return true;
            }
        }
    }

}

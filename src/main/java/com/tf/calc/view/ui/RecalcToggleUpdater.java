/*
 * Syncs the selected state of the recalc menu item with the current recalc mode whenever the menu
 * items are updated. Nothing changes when there is no active view host or it has no book. When
 * recalc is supported, the item is selected for any mode other than 0. When it is not supported,
 * the item is deselected and the mode is reset and set to 0.
 */
package com.tf.calc.view.ui;

import com.tf.calc.doc.RecalcMode;
import com.tf.calc.view.action.RecalcAction;
import com.tf.cvcalc.view.ViewHost;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.ui.ActionMenu;

/**
* Keeps the state of the recalc action in step with the recalc mode.
*/
public class RecalcToggleUpdater extends ActionMenu {

    public static final boolean DEFAULT_ENABLED = true;

	protected void updateMenuItems() {
		ViewHost viewHost = ViewRegistry.getActiveViewHost();
        if (viewHost == null) {
            return;
        }

        if (viewHost.getBook() == null) {
			return;
        }
        if (RecalcMode.isSupported()) {
            if (RecalcMode.getMode() == 0) {
                setItemSelected(RecalcAction.INSTANCE, false);
            } else {
                setItemSelected(RecalcAction.INSTANCE, true);
            }
        } else if (!RecalcMode.isSupported()) {
            setItemSelected(RecalcAction.INSTANCE, false);
            RecalcMode.reset();
            RecalcMode.setMode(0);
        }
    }
}

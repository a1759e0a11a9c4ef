package com.tf.calc.ctrl;

import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

/**
 * A command state that also disables its commands on a protected sheet, unless they are allowed there.
 */
public abstract class ProtectedCommandState extends CommandState {

    /** @return true when the commands stay enabled on a protected sheet */
    public boolean enabledWhenProtected() {
	return false;
    }

    public boolean isEnabled() {
	BookView view = ViewRegistry.getActiveView();
	CalcDocument sheet = view == null || view.getBookView() == null ? null : view.getBookView().getDocument();
	boolean locked = sheet != null && sheet.getProtection() != null && sheet.getProtection().isProtected();
	return super.isEnabled() && (enabledWhenProtected() || !locked);
    }
}

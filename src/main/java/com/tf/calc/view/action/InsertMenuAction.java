package com.tf.calc.view.action;

import com.tf.cvcalc.view.action.StatefulAction;

/**
 * The Insert submenu of the cell menu: it only names the submenu.
 */
public class InsertMenuAction extends StatefulAction {
    /**
     * A single shared instance, used only for its name.
     */
    public static final InsertMenuAction INSTANCE = new InsertMenuAction();

    private InsertMenuAction() {
	super("Insert");
    }
}

package com.tf.calc.view.action;

import com.tf.cvcalc.view.action.StatefulAction;

/**
 * The Edit submenu of the cell menu: it only names the submenu.
 */
public class EditMenuAction extends StatefulAction {
    public static final EditMenuAction INSTANCE = new EditMenuAction();

    private EditMenuAction() {
	super("Edit");
    }
}

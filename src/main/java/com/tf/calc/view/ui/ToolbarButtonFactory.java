/*
 * Extends the action toolbar with a custom button type and with adding methods that consult the
 * access policy. createButton builds a ToolbarActionButton for TYPE_CUSTOM and defers to the base
 * class for all other types. Both adding methods look up the action's name in policy 1: with no
 * policy the item is always added, permission 2 omits it, and permission 4 adds it with the action
 * disabled. Because the actions are shared singletons, disabling one also affects every other
 * component bound to it.
 */
package com.tf.calc.view.ui;

import com.tf.common.security.TFAclManager;
import com.tf.common.security.acl.AclPolicy;
import com.tf.cvcalc.view.ui.ActionToolBar;

import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

@SuppressWarnings("serial")
public class ToolbarButtonFactory extends ActionToolBar {

	/**
	 * The button type that creates a {@link ToolbarActionButton}.
	 */
	public static final int TYPE_CUSTOM = 5;

	/**
	 * The constructor.
	 * 
	 * @param name
	 *            the name of the toolbar
	 */
	public ToolbarButtonFactory(String name) {
		super(name);
	}

	@Override
	protected AbstractButton createButton(int buttonType, Action action) {
		AbstractButton result = null;
		if (buttonType == TYPE_CUSTOM) {
			String name = (String) action.getValue(Action.NAME);
			Icon smallIcon = (Icon) action.getValue(Action.SMALL_ICON);
			// The custom button takes its label and icon from the action's NAME and SMALL_ICON
			// values and is then finished by the base class's configureButton.
			result = configureButton(new ToolbarActionButton(this, name, smallIcon), action, smallIcon, name, buttonType);
		} else {
			result = super.createButton(buttonType, action);
		}

		return result;
	}

	/**
	 * Static bridge that lets other classes in this package obtain the base toolbar's button
	 * listener for a button.
	 */
	static PropertyChangeListener bindPropertyListener(ToolbarButtonFactory instance, AbstractButton result) {
		return instance.createButtonListener(result);
	}

	/**
	 * add action If Allowed
	 * 
	 * @param buttonType
	 * @param actionObj
	 */
	public void addActionIfAllowed(int buttonType, Action actionObj) {
		String actionId = (String) actionObj.getValue(Action.NAME);
		AclPolicy acl = TFAclManager.getAcl(1);
		// A missing policy means no restrictions, so the action is added directly.
		if (acl == null) {
			addAction(buttonType, actionObj);
			return;
		}
		int permission = acl.getPermission(actionId);
		if (permission != 2) {
			if (permission == 4) {
				actionObj.setEnabled(false);
			}
			addAction(buttonType, actionObj);
		}
	}

	/**
	 * add the component If Allowed
	 * 
	 * @param actionObj
	 * @param component
	 */
	public void addComponentIfAllowed(Action actionObj, JComponent component) {
		String actionId = (String) actionObj.getValue(Action.NAME);
		AclPolicy acl = TFAclManager.getAcl(1);
		// Same policy rules as addActionIfAllowed, but the caller's ready-made component is added
		// instead of a button built from the action.
		if (acl == null) {
			add(component);
			return;
		}
		int permission = acl.getPermission(actionId);
		if (permission != 2) {
			if (permission == 4) {
				actionObj.setEnabled(false);
			}
			add(component);
		}
	}

}

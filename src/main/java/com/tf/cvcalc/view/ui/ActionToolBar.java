package com.tf.cvcalc.view.ui;

import com.tf.calc.view.ui.FlatToolButton;
import com.tf.calc.view.ui.ToolbarToggleButton;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

/**
 * A toolbar of actions: type 1 adds a push button, type 2 a toggle button.
 */
public class ActionToolBar extends JToolBar {
    public ActionToolBar(String name) {
	super(name);
	setFloatable(false);
    }

    public void addAction(int buttonType, Action action) {
	add(createButton(buttonType, action));
    }

    /**
     * Any type other than 2, including 1 and unknown values, gives a push button.
     */
    protected AbstractButton createButton(int buttonType, Action action) {
	AbstractButton button = buttonType == 2 ? new ToolbarToggleButton() : new FlatToolButton();
	return configureButton(button, action, (Icon) action.getValue(Action.SMALL_ICON),
		(String) action.getValue(Action.NAME), buttonType);
    }

    /** Binds a button to an action: the icon, or else the name, and the description as tooltip. */
    public AbstractButton configureButton(AbstractButton button, Action action, Icon icon, String name, int buttonType) {
	// setAction comes first, since it sets the text from the action, and the lines below must
	// override that.
	button.setAction(action);
	// With an icon the text is cleared so that only the icon shows.
	button.setText(icon == null ? name : null);
	// The button is not focusable, so clicking it leaves the focus where it was.
	button.setFocusable(false);
	Object description = action.getValue(Action.SHORT_DESCRIPTION);
	// Without a description the tooltip falls back to the name.
	button.setToolTipText(description == null ? name : description.toString());
	return button;
    }

    /** @return what keeps a button enabled as its action is */
    protected PropertyChangeListener createButtonListener(final AbstractButton button) {
	return new PropertyChangeListener() {
	    public void propertyChange(PropertyChangeEvent event) {
		// The new value of an "enabled" event is a Boolean.
		if ("enabled".equals(event.getPropertyName())) {
		    button.setEnabled(((Boolean) event.getNewValue()).booleanValue());
		}
	    }
	};
    }

    /** @return the button or combo box of an action, or null */
    public Component findActionComponent(Action action) {
	for (int i = 0; i < getComponentCount(); i++) {
	    Component c = getComponent(i);
	    // Only buttons and combo boxes are matched, by the identity of their action, and the first
	    // match wins.
	    if (c instanceof AbstractButton && ((AbstractButton) c).getAction() == action
		    || c instanceof JComboBox && ((JComboBox) c).getAction() == action) {
		return c;
	    }
	}
	return null;
    }
}

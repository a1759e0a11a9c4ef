/*
 * A panel with a main button and an arrow. The main button runs the current action, and the arrow
 * opens a popup grid of icon buttons, one for each action. A button picked in the grid closes the
 * popup, becomes the current action and runs it. The main button shows the current action's icon,
 * or the main action's name when that icon is null, so setMainAction must be called before
 * setCurrentAction, and setCurrentAction before the button is pressed.
 */
package com.tf.common.control;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A button running its current action, with an arrow that opens a grid of the other actions; the one
 * picked becomes current and runs.
 */
public class ActionDropDownButton extends JPanel {
    private Action[] actions;
    private int columns;
    private Action mainAction;
    private Action currentAction;
    private JButton button = new JButton();

    public ActionDropDownButton(Action[] actions, int columns) {
	super(new BorderLayout());
	this.actions = actions;
	this.columns = columns;
	button.setFocusable(false);
	button.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Runs whatever action is current at the moment of the click, with this panel as the event
		// source.
		currentAction.actionPerformed(new ActionEvent(ActionDropDownButton.this, ActionEvent.ACTION_PERFORMED, ""));
	    }
	});
	JButton arrow = new BasicArrowButton(BasicArrowButton.SOUTH);
	arrow.setFocusable(false);
	arrow.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		showActions();
	    }
	});
	add(button, BorderLayout.CENTER);
	add(arrow, BorderLayout.EAST);
    }

    /** Sets the action the button stands for as a whole, whose name it shows when the current one has no icon. */
    public void setMainAction(Action action) {
	mainAction = action;
	// Sets the text at once; setCurrentAction later replaces it with an icon when the action has
	// one.
	button.setText((String) action.getValue(Action.NAME));
    }

    public Action getCurrentAction() {
	return currentAction;
    }

    public void setCurrentAction(Action action) {
	currentAction = action;
	Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
	button.setIcon(icon);
	// Reads mainAction here, so it must be set beforehand.
	button.setText(icon == null ? (String) mainAction.getValue(Action.NAME) : null);
	button.setToolTipText((String) action.getValue(Action.NAME));
    }

    public java.awt.Dimension getMaximumSize() {
	// Keeps layouts such as a toolbar's from stretching the panel past its preferred size.
	return getPreferredSize();
    }

    private void showActions() {
	final JPopupMenu popup = new JPopupMenu();
	// As many rows as needed for the given number of columns. For example, 10 actions in 4 columns
	// make 3 rows.
	JPanel grid = new JPanel(new GridLayout(0, columns, 2, 2));
	for (int i = 0; i < actions.length; i++) {
	    final Action action = actions[i];
	    JButton item = new JButton((Icon) action.getValue(Action.SMALL_ICON));
	    item.setToolTipText((String) action.getValue(Action.NAME));
	    item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    popup.setVisible(false);
		    // The popup is hidden and the picked action becomes current before it runs, so the
		    // button already shows it during the run.
		    setCurrentAction(action);
		    action.actionPerformed(new ActionEvent(ActionDropDownButton.this, ActionEvent.ACTION_PERFORMED, ""));
		}
	    });
	    grid.add(item);
	}
	popup.add(grid);
	// Opens at the panel's bottom-left corner.
	popup.show(this, 0, getHeight());
    }
}

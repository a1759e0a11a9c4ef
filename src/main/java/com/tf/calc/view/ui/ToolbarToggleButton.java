package com.tf.calc.view.ui;

import com.tf.common.control.BaseToggleButton;
import com.tf.cvcalc.base.ViewPropertyListener;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.edit.EditCommand;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * A toggle button that is deselected when the clipboard is cleared.
 */
public class ToolbarToggleButton extends BaseToggleButton implements ViewPropertyListener, EditCommand {

    /** Click count of the last left press on the button */
    private int clickCount;

    /** Whether this button has already been added as a view listener */
    boolean listenerRegistered = false;

    /**
     * Creates an initially unselected toggle button
     * without setting the text or image.
     * 
     */
    public ToolbarToggleButton() {
        this(null, null);
    }

    /**
     * Creates a toggle button where properties are taken from the
     * <code>Action</code> supplied.
     */
    public ToolbarToggleButton(Action a) {
        // The action is set after the mouse listeners have been replaced in the two-argument
        // constructor.
        this();
        setAction(a);
    }

    /**
     * Creates an initially unselected toggle button with the specified image
     * but no text.
     * 
     * @param icon the image that the button should display
     */
    public ToolbarToggleButton(Icon icon) {
        this(null, icon);
    }

    /**
     * Creates an initially unselected toggle button with the specified text
     * and no set image.
     * 
     * @param text the string displayed on the button
     */
    public ToolbarToggleButton(String text) {
        this(text, null);
    }

    /**
     * Creates an initially unselected toggle button with the specified text
     * and image.
     * 
     * @param text the string displayed on the button
     * @param icon the Icon image to display on the button
     */
    public ToolbarToggleButton(String text, Icon icon) {
        super(text, icon);

        // Replace the default mouse listeners with our own
        MouseListener[] ml_ = getMouseListeners();
        // Removes every mouse listener the superclass installed, so only LeftClickButtonListener
        // reacts to the mouse.
        for (int i = 0; i < ml_.length; i++) {
            this.removeMouseListener(ml_[i]);
        }
        this.addMouseListener(new LeftClickButtonListener(this, this));
    }

    /**
     * Add a listener for clipboard contents
     * 
     * @param view a BookView
     */
    public void registerListener(BookView view) {
    	// Registers with one view only; a later call, even with another view, is ignored.
    	if (!listenerRegistered) {
    		view.addListener(this);
    		listenerRegistered = true;
    	}
    }
    
    /**
     * Reset button state upon clipboard event
     * 
     * @param evt the PropertyChangeEvent to process
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Names are compared by identity. The new value must be a non-null Boolean.
        if (evt.getPropertyName() == "clipboardContents") {
        	boolean clipEmpty = (Boolean)evt.getNewValue();
        	// Clipboard contents deselect the button; an empty clipboard leaves it unchanged.
        	if (!clipEmpty) {
                this.setSelected(false);
            }
        }
    }

    /**
     * @return Returns the clickCount.
     */
    public int getClickCount() {
        return clickCount;
    }
    /**
     * @param button The button to update.
     * @param clickCount The clickCount to set.
     * @return The clickCount that was set.
     */
    static int setClickCount(ToolbarToggleButton button, int clickCount) {
        // Returns the value it set, so a caller can assign and test in one expression.
        button.clickCount = clickCount;
        return clickCount;
    }

}

package com.tf.calc.view.ui;

import com.tf.cvcalc.view.ui.text.ParagraphStyles;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.text.StyleConstants;

/** Called on the event queue as a result of a change in orientation */
class ApplyOrientationTask implements Runnable {

    /** The component whose orientation is to be changed */
    final Component component;

    /** The new orientation of the component */ 
    final ComponentOrientation orientation;

    final TextOrientationManager owner;

    ApplyOrientationTask(TextOrientationManager textOrientationManager, 
            Component component, ComponentOrientation orientation) {
        this.owner = textOrientationManager;
        this.component = component;
        this.orientation = orientation;
    }

    /** Actual runnable implementation */
    public void run() {
        // Only when the format's horizontal alignment is 0 is the paragraph alignment rewritten.
        // The direction is read when the task runs, not when it was queued. updateFormat must have
        // been called first.
        if (TextOrientationManager.getFormat(this.owner).getHorizontalAlignment() == 0) {
            ParagraphStyles.setAlignment(
                    TextOrientationManager.getAttributes(this.owner), 
                    (TextOrientationManager.isRightToLeftOf(this.owner) ? StyleConstants.ALIGN_RIGHT : StyleConstants.ALIGN_LEFT));
            // The final true replaces the paragraph's attributes instead of merging them.
            TextOrientationManager.getDocument(this.owner).setParagraphAttributes(0,0, TextOrientationManager.getAttributes(this.owner), true);
        }
        this.component.setComponentOrientation(this.orientation);
        this.component.repaint();
    }
}

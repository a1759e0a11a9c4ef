/*
 * Mouse listener on the name box editor that, when the button is released, creates the combo's
 * pending action if it has none and queues it on the event thread while the combo's selection flag
 * is set.
 */
package com.tf.calc.view.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ComboEditorMouseListener extends MouseAdapter {

    final NameBoxComboBox combo;

    ComboEditorMouseListener(final NameBoxComboBox combo) {
        this.combo = combo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent event) {
        // Runs the pending editor action later, while selection is enabled.

        if (NameBoxComboBox.getPendingAction(combo) == null) {
            // The action is created once per combo and reused on every later release.
            NameBoxComboBox.setPendingAction(combo, new SelectAllRunnable(this));
        }

        if (NameBoxComboBox.isSelectionEnabled(combo)) {
            // invokeLater posts the action to the end of the event queue, so it runs after the
            // current mouse event has been handled.
            SwingUtilities.invokeLater(NameBoxComboBox.getPendingAction(combo));
        }
    }
    
}

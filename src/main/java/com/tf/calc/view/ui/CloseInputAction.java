/*
 * Action that reports the end of sheet-name entry to its field by calling fireNameChanged with
 * false.
 */
package com.tf.calc.view.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseInputAction extends AbstractAction {
    final SheetNameField owner;
    CloseInputAction(SheetNameField viewer) {
        super();
        this.owner = viewer;
    }
    public void actionPerformed(ActionEvent e) {
        owner.fireNameChanged(false);
    }    
}

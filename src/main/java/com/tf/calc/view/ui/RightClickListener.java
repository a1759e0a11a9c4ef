package com.tf.calc.view.ui;

import com.tf.common.util.PlatformUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * The listener implementation that listens to a right button click and pops up a context menu pertaining to the editor
 *
 */
class RightClickListener extends MouseAdapter {
	/**
	 * The formula editor this listener is registered to
	 */
    final FormulaEditPane owner;
    
    RightClickListener(FormulaEditPane formulaEditPane) {
        super();
        this.owner = formulaEditPane;
    }
    
    public void mousePressed(MouseEvent e) {
        // Only a right-button press off Mac opens the menu; on Mac this listener does nothing. The
        // point is in this pane's coordinates.
        if ( !PlatformUtil.isMac() && SwingUtilities.isRightMouseButton(e) ) {
            FormulaEditPane.editorOf(owner).getOwnerView().getMenuHandler().showPopupMenu(
            		7, owner, e.getX(), e.getY());
        }
    }
}

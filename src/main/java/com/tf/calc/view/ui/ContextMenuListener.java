package com.tf.calc.view.ui;

import com.tf.common.swing.MouseUtil;
import com.tf.common.util.PlatformUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * This is a listener which pops up the context menu of the formula editor
 *
 */
class ContextMenuListener extends MouseAdapter {

    /**
     * The edit pane this listener is attached to
     */
    final FormulaEditor owner;
    
    ContextMenuListener(FormulaEditor editpane) {
        this.owner = editpane;
    }
    
    /**
     * create PopupMenu and show it
     */
    public void mousePressed(MouseEvent e){
        boolean isMac = PlatformUtil.isMac();
        
        // On Mac a control-press or a platform context click opens the menu. Elsewhere only the
        // right button does. The check runs on press, not release.
        if (isMac && (e.isControlDown() || MouseUtil.isContextClick(e)) ||
        !isMac && SwingUtilities.isRightMouseButton(e)) {
            // The point is in this editor's coordinates, and the editor is the popup's invoker.
            FormulaEditor.getEditorSheet(owner).getParentView().getMenuHandler().showPopupMenu(
                    6, 
                    owner, e.getX(), e.getY());
        }
    }
    
}

/*
 * Flips the owning tool button's selected flag on a single click and sets it on a double click,
 * then repaints the sheet pane of the button's view and the button itself.
 */
package com.tf.calc.view.ui;

import com.tf.cvcalc.view.SheetPane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickToggleListener extends MouseAdapter {
    final FlatToolButton owner;
    ClickToggleListener(FlatToolButton flatToolButton) {
        owner = flatToolButton;
    }
    
    public void mouseClicked(MouseEvent e){
        int count = e.getClickCount();           
        SheetPane viewer = FlatToolButton.getView(owner).getBookView().getSheetPane();
        
       // Three or more clicks match neither branch, so only the button is repainted.
       if (count == 1){
            owner.selected = !owner.selected;
           
            if(!owner.selected){
                viewer.repaint();
            }else{
                viewer.repaint();
            }            
        } else if (count == 2){
            owner.selected = true;
            viewer.repaint();
        }
       owner.repaint();
    }
    
}

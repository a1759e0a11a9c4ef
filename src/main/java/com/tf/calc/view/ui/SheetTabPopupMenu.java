/*
 * On refresh, reads the active document and, when its sheet kind is 2, disables the two worksheet
 * actions and hides the popup's first separator; any other kind enables and shows them. Returns
 * without change when there is no active view or book.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.action.WorksheetMenuAction;
import com.tf.calc.view.action.WorksheetOptionAction;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewManager;
import com.tf.cvcalc.view.ui.MenuUpdater;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Sheet tab popup 메뉴
 */
public class SheetTabPopupMenu extends MenuUpdater {
    
    public SheetTabPopupMenu() {
    }
    
    protected void refreshMenu(){
        BookView view = ViewManager.getActiveView();
        if (view == null) {
            return;
        }
        CalcDocumentSet book = view.getBook();
        if (book == null) {
            return;
        }
        // 시트 종류가 2이면 해당 액션과 첫 번째 구분선을 끈다
        CalcDocument document = book.getActiveDocument();
        // Sheet kind 2 disables both actions; any other value enables them.
        if(document.getSheetKind() == 2){
            setActionEnabled(WorksheetMenuAction.INSTANCE, false);
            setActionEnabled(WorksheetOptionAction.INSTANCE, false);
        }else{
            setActionEnabled(WorksheetMenuAction.INSTANCE, true);
            setActionEnabled(WorksheetOptionAction.INSTANCE, true);
        }
        
        // Index 0 means the first separator among the menu components, whatever items come before
        // it.
        JPopupMenu.Separator separator = findSeparator(0);
        if(separator!=null){
            if(document.getSheetKind() == 2)
                separator.setVisible(false);
            else
                separator.setVisible(true);      
        }
    }
    
    private JPopupMenu.Separator findSeparator(int index) {    
        int itemCount = menu.getItemCount();
        
        int separatorCount = 0;
        // Only separators are counted, so index 1 returns the second separator; fewer separators
        // than index + 1 gives null.
        for (int i=0;i<itemCount;i++) {
            Component component = menu.getMenuComponent(i);
            if (component instanceof JPopupMenu.Separator) {
                if (separatorCount==index) {
                    return (JPopupMenu.Separator) component;
                }
                separatorCount++;
            }
        }
        
        return null;
    }
}

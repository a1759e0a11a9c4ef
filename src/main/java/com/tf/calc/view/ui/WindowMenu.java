/*
 * Rebuilds the Window menu on each refresh: the split and freeze-pane items are looked up before
 * the menu is cleared, then added back with labels that switch to their remove forms when the
 * active document is already split or frozen. Outside web and embedded modes it adds a separator
 * and one radio item per open view, checking the active one.
 */
package com.tf.calc.view.ui;

import com.tf.calc.doc.CalcStrings;
import com.tf.common.control.ControlMenuItem;
import com.tf.common.control.ControlRadioMenuItem;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.CalcApplication;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.ViewManager;
import com.tf.cvcalc.view.action.DivideFrameAction;
import com.tf.cvcalc.view.action.FreezePaneAction;
import com.tf.cvcalc.view.action.SwitchWindowAction;
import com.tf.cvcalc.view.chart.util.FrameUtil;
import com.tf.cvcalc.view.ui.MenuItemDecorator;
import com.tf.cvcalc.view.ui.MenuUpdater;

/**
 * Window 메뉴
 */
public class WindowMenu extends MenuUpdater {

    protected void refreshMenu() {
        
        BookView view = ViewManager.getActiveView();
        if (view == null) {
            return;
        }
        CalcDocumentSet book = view.getBook();

        /* [주의] : menu 변경 작업시 주의 할 것!!!!
         * menu.removeAll(); 작업 때문에
         * SPLIT, FREEZE_PANE 메뉴 아이템은 미리 구해 두었다가 다시 추가한다.
         */       
        
        ControlMenuItem splitMenuItem = (ControlMenuItem)menu.findMenuItem(DivideFrameAction.INSTANCE);
        // Both items must be found before removeAll, which drops them from the menu so
        // findMenuItem could no longer return them.
        ControlMenuItem freezeMenuItem = (ControlMenuItem)menu.findMenuItem(FreezePaneAction.INSTANCE);
        menu.removeAll();
        
        // Becomes true when the split or freeze item is visible; only then is a separator put
        // before the window list.
        boolean separator = false;
        
        // The split item is re-added only when it was found, but the freeze item is added without
        // that check.
        if (splitMenuItem != null) {
            menu.add(splitMenuItem);
        }
                                   
        menu.add(freezeMenuItem);  
        
        if (book != null) {
            CalcDocument doc = book.getActiveDocument();                     
                                     
            if( splitMenuItem != null){
                String name;
                // A split document shows the remove-split string; otherwise the action's own menu
                // text is used.
                if (doc.isSplit()) {
                    name = CalcStrings.getString("ID_TOGGLE_ITEM_REMOVESPLIT");
                } else {
                    name = DivideFrameAction.INSTANCE.getMenuText();
                }
                splitMenuItem.setName("SplitMenuItem");
                splitMenuItem.setText(name);
                MenuItemDecorator.decorate(splitMenuItem);
                // Each visible item sets the flag through |=, so one visible item is enough.
                separator |= menu.isItemVisible(splitMenuItem);
            }
            String name;
            if (doc.isFrozen()) {
                name = CalcStrings.getString("ID_TOGGLE_ITEM_UNFREEZEPANE");
            } else {
                name = FreezePaneAction.INSTANCE.getMenuText();
            }            
            freezeMenuItem.setName("FreezePanesMenuItem");
            freezeMenuItem.setText(name);
            MenuItemDecorator.decorate(freezeMenuItem);
            separator |= menu.isItemVisible(freezeMenuItem);
        }
            
        // 열린 창 목록을 메뉴에 추가한다.
        if (!com.tf.common.manager.ModeManager.isWebMode()&&
                !com.tf.common.manager.ModeManager.isEmbeddedMode()) {
            // The window list is built only outside web and embedded modes.
            CalcApplication app = view.getApplication();
            int viewCount = app.getViewCount();
            
            // With a single view whose frame is hidden, the method returns before the separator
            // and the list, leaving only the split and freeze items.
            if(viewCount==1 && !FrameUtil.findFrame(app.getView(0)).isVisible()) {
                return;
            }
            if(separator){
                menu.addSeparator();
            }
            BookView windowView;
            for (int i = 0; i < viewCount; i++) {
                windowView = app.getView(i);
                // Window numbers start at 1, so view index 0 becomes window 1.
                ControlRadioMenuItem item = CellFormatUtil.createRadioMenuItem(new SwitchWindowAction(i + 1, windowView));
                // 현재 선택된 문서의 메뉴아이템을 체크한다.
                if (view == windowView) {
                    item.setSelected(true);
                }
                menu.add(item);
            }
        }
    }
}

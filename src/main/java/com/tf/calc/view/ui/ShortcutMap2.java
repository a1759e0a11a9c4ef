/*
 * Builds a map from KeyStroke to command name strings for application shortcuts, picking the Aqua
 * table or the default table by the current look-and-feel ID. Each getShortcuts call builds a new
 * HashMap, so the look and feel and the web and restricted mode checks are read again every time.
 * The Aqua table uses the Meta modifier where the default uses Ctrl and leaves out several default
 * entries.
 */
package com.tf.calc.view.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;
import javax.swing.UIManager;

/** Accelerator map2layout상에 게재하고 싶은 shortcut
 * 어플리케이션간의 shortcut 클래스이므로, 변경하는 경우는 주의해 주세요. */
public class ShortcutMap2 {
    /**
     * 싱글톤
     */
    public static final ShortcutMap2 INSTANCE = new ShortcutMap2();
    
    /**
     * 생성자
     * 싱글톤
     */
    protected ShortcutMap2() {
    }
    
    /**
     * Returns a freshly built map each call, so a caller may change it without touching other
     * callers or INSTANCE.
     */
    public Map getShortcuts() {
        return buildShortcuts();
    }
    
    /**
     * The look-and-feel ID is read on each call, so a later call after a look-and-feel switch can
     * return the other table.
     */
    protected Map buildShortcuts() {
        String lookAndFeelID = UIManager.getLookAndFeel().getID();
        Map result = null;
                
        if(lookAndFeelID.equals("Aqua")) { // for mac lf
            result = buildAquaShortcuts();
        } else {
            result = buildDefaultShortcuts();
        }
        
        return result;
    }
    
    private static Map buildDefaultShortcuts() {
        Map result = new HashMap();

        // In web mode the new-document shortcut maps to "new" instead of "file/new".
        if (com.tf.common.manager.ModeManager.isWebMode()) {
            result.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK), "new");
        } else {
            result.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK), "file/new");
        }
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK), "file/open");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), "file/save");
        // F12 "save as" is left out in restricted mode; the Aqua table always includes it.
        if (!com.tf.common.util.SystemUtil.isRestrictedMode()){
            result.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "file/save as");
        }
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK), "file/print");
        // Exit is Alt+F4 here and Command+Q in the Aqua table.
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_DOWN_MASK), "file/exit");

        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK), "edit/find");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "edit/copy");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "edit/cut");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "edit/paste");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "edit/undo");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "edit/redo");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK), "edit/replace");
        // "edit/replace" (Ctrl+H) is only in the default table.
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK), "edit/go to");

        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.SHIFT_DOWN_MASK), "insert/worksheet");
        // Ctrl+Shift+Equals inserts cells; this entry and the two grouping entries below have no
        // Aqua equivalent.
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), "insert/cells");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK), "InsertHyperLink");

        // FormulaEditor binds the same Ctrl+1 to FontAction on its own text component.
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK), "format/cells");

        // Alt+Shift+Right groups and Alt+Shift+Left ungroups.
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "data/filter/group and outline/group");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "data/filter/group and outline/ungroup");

        // F1 with no modifier opens help in both tables.
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "HelpAction");
        
        return result;
    }
    
    /**
     * META_DOWN_MASK is the Command key on a Mac and stands in for Ctrl throughout this table.
     */
    private static Map buildAquaShortcuts() {
        Map result = new HashMap();

        if (com.tf.common.manager.ModeManager.isWebMode()) {
            result.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.META_DOWN_MASK), "new");
        } else {
            result.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.META_DOWN_MASK), "file/new");
        }
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.META_DOWN_MASK), "file/open");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.META_DOWN_MASK), "file/save");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "file/save as");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.META_DOWN_MASK), "file/print");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.META_DOWN_MASK), "file/exit");

        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.META_DOWN_MASK), "edit/find");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_DOWN_MASK), "edit/copy");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.META_DOWN_MASK), "edit/cut");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_DOWN_MASK), "edit/paste");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.META_DOWN_MASK), "edit/undo");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.META_DOWN_MASK), "edit/redo");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.META_DOWN_MASK), "edit/go to");

        // Insert worksheet is Command+F11 here but Shift+F11 in the default table.
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.META_DOWN_MASK), "insert/worksheet");
        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.META_DOWN_MASK), "InsertHyperLink");

        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.META_DOWN_MASK), "format/cells");

        result.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "HelpAction");
        
        return result;
    }

}

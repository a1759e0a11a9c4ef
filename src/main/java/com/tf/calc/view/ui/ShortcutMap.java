/*
 * Builds a map from KeyStroke to command id for the application's accelerator keys, with one table
 * for the Aqua look and feel using the Command key and a default table using Control. The map is
 * rebuilt on every getShortcuts call from the current look and feel, so it follows a look-and-feel
 * switch. lookup returns a new object bound to one command id, and isToggled compares that id with
 * the command whose keystroke matches the key event being dispatched, found through
 * EventQueue.getCurrentEvent.
 */
package com.tf.calc.view.ui;

import com.tf.common.manager.AppManager;
import com.tf.common.util.PlatformUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * This class represents shortcut mapping for Calc's accelerator keys.
 * 
 */
public class ShortcutMap {
    /**
     * Shared instance with a null actionId; the protected constructor lets subclasses override
     * buildShortcuts.
     */
    public static final ShortcutMap instance = new ShortcutMap();

    
    protected ShortcutMap() {
    }
    
    public Map getShortcuts() {
        return buildShortcuts();
    }
    
    protected Map buildShortcuts() {
        Map shortcuts = null;
        String lookAndFeelID = UIManager.getLookAndFeel().getID();

        // The choice goes by look-and-feel ID, not by platform: the Aqua ID gets the Mac table and
        // any other ID the default table.
        if (lookAndFeelID.equals("Aqua"))
            shortcuts = buildMacShortcuts();
        else
            shortcuts = buildDefaultShortcuts();

        return shortcuts;
    }

    private static Map buildDefaultShortcuts() {
        // The extended Ctrl mask is used; KeyStroke treats old and extended masks alike, so these
        // keys match keystrokes that getKeyStrokeForEvent builds from a press with Ctrl held.
        int accel = InputEvent.CTRL_DOWN_MASK;
        Map accelMap = new HashMap();
        // file menu.
        if (AppManager.isIntegrated()) {
            // In integrated mode the new-document key maps to the command "new" instead of
            // "file/new"; the Mac table makes the same choice.
            accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, accel),
                         "new");
        } else {
            accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, accel),
                         "file/new");
        }
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, accel),
                     "file/open");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_W, accel),
                     "file/close");

        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, accel),
                     "file/save");
        // F12 without modifiers is mapped to save as only when the platform does not reserve it.
        if (!PlatformUtil.isF12Reserved()) {
            accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0),
                         "file/save as");
        }

        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, accel),
                     "file/print");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_DOWN_MASK),
                     "file/exit");

        // edit menu.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, accel),
                     "edit/find");

        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, accel),
                     "edit/copy");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, accel),
                     "edit/cut");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, accel),
                     "edit/paste");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, accel),
                     "edit/undo");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, accel),
                     "edit/redo");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, accel),
                     "edit/replace");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_G, accel),
                     "edit/go to");

        // insert menu.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.SHIFT_DOWN_MASK),
                     "insert/worksheet");

        // Ctrl+Shift with the equals key code inserts cells.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,
                                            accel | InputEvent.SHIFT_DOWN_MASK),
                     "insert/cells");

        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, accel),
            "InsertHyperLink");

        // format menu.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, accel),
                     "format/cells");

        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_QUOTE, accel),
                     "tools/formulaAudit/showFormulas");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0),
                     "tools/spelling");

        // data
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
                                            InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
                     "data/filter/group and outline/group");
        // Alt+Shift with the arrow keys groups and ungroups; the Mac table has no group, ungroup,
        // close, replace or insert-cells entries.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
                                            InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
                     "data/filter/group and outline/ungroup");

        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
            "HelpAction");

        return accelMap;
    }

    private static Map buildMacShortcuts() {
        Map accelMap = new HashMap();

        // Command key mask for the Mac table.
        int accel = InputEvent.META_DOWN_MASK;
        
        // file menu.
        if (AppManager.isIntegrated()) {
            accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, accel),
                         "new");
        } else {
            accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, accel),
                         "file/new");
        }
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, accel),
                     "file/open");
        accelMap.put(
            KeyStroke.getKeyStroke(KeyEvent.VK_S, accel),
                   "file/save");
        // F12 is added here with no reserved-key check, unlike the default table.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0),
                     "file/save as");

        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, accel),
                     "file/print");
        // Exit uses Command+Q here instead of Alt+F4.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Q, accel),
                     "file/exit");

        // edit menu.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, accel),
                     "edit/find");

        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, accel),
                     "edit/copy");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, accel),
                     "edit/cut");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, accel),
                     "edit/paste");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, accel),
                     "edit/undo");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, accel),
                     "edit/redo");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_G, accel),
                     "edit/go to");

        // insert menu.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, accel),
                     "insert/worksheet");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, accel),
                     "InsertHyperLink");

        // format menu.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, accel),
                     "format/cells");

        // Show formulas keeps Control, not Command, in this table.
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_QUOTE, InputEvent.CTRL_DOWN_MASK),
                     "tools/formulaAudit/showFormulas");
        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0),
                     "tools/spelling");

        accelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
            "HelpAction");

        return accelMap;
    }

    /** the command id of a lookup */
    private String actionId;

    /** @return the shortcuts, as they stand for one command */
    public static ShortcutMap lookup(String actionId, Object context) {
        // Returns a fresh instance holding only the command id; its shortcut table is still
        // rebuilt on each query.
        ShortcutMap map = new ShortcutMap();
        map.actionId = actionId;
        return map;
    }

    /** @return true while the key being handled is the accelerator of the command looked up */
    public boolean isToggled() {
        // A null actionId, as in the shared instance, always gives false.
        return actionId != null && actionId.equals(getCurrentCommand());
    }

    /** @return the command id of the key being handled, or null when no shortcut is being handled */
    public String getCurrentCommand() {
        // getCurrentEvent returns null off the event dispatch thread, and any event that is not a
        // KeyEvent also gives null.
        java.awt.AWTEvent event = java.awt.EventQueue.getCurrentEvent();
        // Only key-pressed events can match, since typed and released events yield keystrokes that
        // no entry uses; e.g. pressing O with Ctrl held gives "file/open" in the default table,
        // and a key with no entry gives null.
        return event instanceof KeyEvent ? (String) getShortcuts().get(KeyStroke.getKeyStrokeForEvent((KeyEvent) event))
            : null;
    }
}

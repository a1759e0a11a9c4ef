package com.tf.cvcalc.view.ui.text;

/**
 * Told when Enter ends the typing in an editor.
 */
public interface EnterKeyListener extends java.util.EventListener {
    /**
     * From the formula bar, this is the KEY_PRESSED event of Enter, plain or with Shift.
     */
    public void onEnterKey(java.awt.event.KeyEvent event);
}

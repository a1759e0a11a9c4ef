package com.tf.cvcalc.view.ui.text;

/**
 * Told when a key is released in an editor.
 */
public interface KeyReleaseListener extends java.util.EventListener {
    /**
     * This is called after the pane has handled the release itself; the formula bar's Enter
     * releases never reach it.
     */
    public void onKeyReleased(java.awt.event.KeyEvent event);
}

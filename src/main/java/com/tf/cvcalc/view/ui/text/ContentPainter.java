package com.tf.cvcalc.view.ui.text;

/**
 * Paints the content behind an editor's text.
 */
public interface ContentPainter {
    /**
     * This is called before the editor paints its text, so what it draws stays behind the text.
     */
    public void paint(java.awt.Graphics g);
}

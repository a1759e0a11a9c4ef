/*
 * Watches typing in a text component and starts auto-correction once a word is finished. A typed
 * key, or input-method text whose first character is a word break, ends any open composition and
 * queues a correction task on the event dispatch thread. An Enter press instead corrects at once
 * in multi-line mode. The break test and the correction itself belong to the shared AutoCorrector
 * instance, so this listener keeps no state beyond its singleton.
 */
package com.tf.calc.view.ui;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.im.InputContext;
import java.text.AttributedCharacterIterator;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class AutoCorrectKeyListener implements InputMethodListener, KeyListener {
    
    /**
     * Created on the first call to getInstance, which does no locking.
     */
    private static AutoCorrectKeyListener instance = null;
  
    /**
     * Return the Singleton instance.
     * 
     * @return  AutoCorrectKeyListener
     */
    public static AutoCorrectKeyListener getInstance() {
        if (instance == null) {
            instance = new AutoCorrectKeyListener();
        }
        return instance; 
    }
    
    private AutoCorrectKeyListener() {
    }

    public void inputMethodTextChanged(InputMethodEvent event) {
        final AutoCorrector autoCorrector = AutoCorrector.getInstance();
        // The cast requires that this listener is attached only to JTextComponent sources; any
        // other source throws ClassCastException.
        final JTextComponent component = (JTextComponent)event.getSource();
        final AttributedCharacterIterator aci = event.getText();
        if (aci != null) {
            if (autoCorrector.isAutoCorrectEnabled()) {
                // Only the first character of the changed text is tested, so text "a " does not
                // trigger a check because 'a' comes first.
                char c = aci.first();
                if (autoCorrector.isWordBreak(c)) {
                    InputContext context = component.getInputContext();
                    // Ending the composition first commits pending input-method text to the
                    // document before the queued task reads it.
                    context.endComposition();
                    
                    // schedule check to run in the EDT
                    SwingUtilities.invokeLater(new InputMethodCorrectionTask(this, autoCorrector, component));
                }
            }
        }
    }

    public void caretPositionChanged(InputMethodEvent event) {
    }

    public void keyPressed(KeyEvent event) {
        AutoCorrector autoCorrector = AutoCorrector.getInstance();
        int keyCode = event.getKeyCode();
        // Enter is corrected at once with is_multi_line_ true, so correctText skips its check that
        // the text ends in a break character.
        if(keyCode == KeyEvent.VK_ENTER && autoCorrector.isAutoCorrectEnabled()) {
            autoCorrector.autoCorrect((JTextComponent)event.getSource(), false, true);
        }
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
        final AutoCorrector autoCorrector = AutoCorrector.getInstance();
        final JTextComponent component = (JTextComponent)event.getSource();
        char keyChar = event.getKeyChar();
        // No enabled check here, because correctText returns early when the manager is disabled.
        if (autoCorrector.isWordBreak(keyChar)) {
            InputContext context = component.getInputContext();
            context.endComposition();
            
            // schedule check to run in the EDT
            SwingUtilities.invokeLater(new KeyTypedCorrectionTask(this, autoCorrector, component));
        }
    }

    
}

/*
 * Defines the task AutoCorrectKeyListener queues after input-method text that starts with a word
 * break. It runs a plain correction, which goes ahead only if the text before the caret ends in a
 * break character.
 */
package com.tf.calc.view.ui;

import javax.swing.text.JTextComponent;

/**
 * Runnable that applies auto-correction after an input method text change.
 */
class InputMethodCorrectionTask implements Runnable {
    final AutoCorrector autoCorrector;
    final JTextComponent component;
    final AutoCorrectKeyListener listener;

    InputMethodCorrectionTask(final AutoCorrectKeyListener listener, final AutoCorrector autoCorrector, final JTextComponent component) {
        this.listener = listener;
        this.autoCorrector = autoCorrector;
        this.component = component;
    }

    public void run() {
        autoCorrector.autoCorrect(component);
    }
}

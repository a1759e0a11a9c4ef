/*
 * Applies the auto-correct manager's replacement to the text just before the caret and records it
 * for undo. correctText reads up to 32 characters before the caret, narrows them to the current
 * line, and asks AutoCorrectManager to correct that string. If the result differs, it replaces
 * that span and posts a TextComponentUndoableEdit to the active view's undo support. Nothing
 * happens without an active BookView or while auto-correct is disabled; the autoCorrect overloads
 * differ only in the flags they pass.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.CalcViewHost;
import com.tf.common.debug.DebugFlags;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.xcom.autocorrect.AutoCorrectManager;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class AutoCorrector {

    private static AutoCorrector instance = null;

    /**
     * Returns the singleton instance.
     * 
     * @return the one and only {@link AutoCorrector} instance.
     */
    public static AutoCorrector getInstance() {
        if (instance == null) {
            instance = new AutoCorrector();
        }
        return instance;
    }

    private AutoCorrector() {
    }

    public void autoCorrect(JTextComponent tc_) {
        correctText(tc_, false, false);
    }

    public void autoCorrect(JTextComponent tc_, boolean is_replacement_) {
        correctText(tc_, is_replacement_, false);
    }

    public void autoCorrect(JTextComponent tc_, boolean is_replacement_, boolean is_multi_line_) {
        correctText(tc_, is_replacement_, is_multi_line_);
    }

    public boolean isAutoCorrectEnabled() {
        return AutoCorrectManager.getInstance().isEnabled();
    }
    public boolean isWordBreak(char keychar_) {
        // The same character set is repeated in correctText; if they diverge, keys that queue a
        // check will no longer match the text correctText accepts.
        String str = " \t\n\r`~!@#$%^&*()-_=+\\|[{}];:'\"<>,./?\u00A9\u00AE\u2122";
        return (str.indexOf(keychar_) > -1);
    }

    private final void correctText(JTextComponent tc_, boolean is_replacement_, boolean is_multi_line_) {
        if (tc_ == null || !AutoCorrectManager.getInstance().isEnabled()) {
            return;
        }

        BookView bookView = ViewRegistry.getActiveView();

        if (bookView == null)
            return;
        int caretPosition_ = tc_.getCaret().getDot();
        // A window of at most 32 characters: with the caret at 10, begIdx is 0 and 10 characters
        // are read; with the caret at 50, characters 18 to 49 are read.
        int begIdx = caretPosition_ - 32;
        if (begIdx < 0) {
            begIdx = 0;
        }
        String sToCorrect = "";
        try {
            sToCorrect = tc_.getDocument().getText(begIdx, caretPosition_ - begIdx);
        } catch (BadLocationException e_) {
            if (DebugFlags.DEBUG) {
                e_.printStackTrace();
            }
        }
        // A plain typed-key check proceeds only if the last character is a word break; replacement
        // and multi-line callers skip this test.
        if (!is_multi_line_ && !is_replacement_ && sToCorrect.length() > 0) {
            String str = " \t\n\r`~!@#$%^&*()-_=+\\|[{}];:'\"<>,./?\u00A9\u00AE\u2122";
            if (str.indexOf(sToCorrect.charAt(sToCorrect.length() - 1)) < 0) {
                return;
            }
        }
        // Example: "ab\ncd " has its last newline at 2, so begIdx grows by 3 and "cd " is
        // corrected. For "ab\ncd\n" the trailing newline is dropped, multi-line mode is forced,
        // and "cd" is taken after the earlier newline.
        int idx = sToCorrect.lastIndexOf("\n");
        if (idx > -1) {
            if (idx == (sToCorrect.length() - 1)) {
                is_multi_line_ = true;
                sToCorrect = sToCorrect.substring(0, idx);
                idx = sToCorrect.lastIndexOf("\n");
                if (idx > -1) {
                    begIdx += idx + 1;
                    sToCorrect = sToCorrect.substring(idx + 1);
                }
            } else {
                begIdx += idx + 1;
                sToCorrect = sToCorrect.substring(idx + 1);
            }
        }
        
        // The multi-line flag is passed as the manager's terminal flag.
        String corrected_text = correctString(sToCorrect, is_multi_line_);
        
        if (corrected_text != null && !corrected_text.equals(sToCorrect)) {

            // capture the state before the replacement so that it can be undone
            final TextComponentUndoableEdit textUndoEdit = new TextComponentUndoableEdit(tc_);
                tc_.select(begIdx, begIdx + sToCorrect.length());
                tc_.replaceSelection(corrected_text);
            textUndoEdit.captureNewState();

            if(bookView != null) {
                // The cast requires the active view's host to be a CalcViewHost.
                CalcViewHost host = (CalcViewHost) bookView.getBookView();
                host.getUndoSupport().postEdit(textUndoEdit);
            }
        }
    }
    private String correctString(String s_, boolean is_terminal_) {
        // Null or empty input yields null, which correctText treats as no change.
        if (s_ == null || s_.equals("")) {
            return null;
        } else {
            return AutoCorrectManager.getInstance().correct(s_, is_terminal_);
        }
    }
}

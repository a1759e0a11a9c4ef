package com.tf.calc.ctrl;

import com.tf.calc.view.ui.ShortcutMap;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

/**
 * The input state of the program: whether a cell is being typed in, and whether a command came from a shortcut key.
 */
public class HelpBalloonController {
    /**
     * One shared instance; it keeps no state of its own, so every answer is read afresh.
     */
    public static final HelpBalloonController current = new HelpBalloonController();

    /** @return true while a cell of the active window is being edited */
    public boolean isInputActive() {
	BookView view = ViewRegistry.getActiveView();
	// No active view, or a view without a book view, counts as not editing.
	return view != null && view.getBookView() != null && view.getBookView().isEditing();
    }

    /** @return true while the event being handled is a key of the shortcut map */
    public boolean isShortcutMode() {
	return ShortcutMap.instance.getCurrentCommand() != null;
    }

    /** @return true when commands on sheets may run: not while a cell is typed in */
    public boolean isSheetCommandAllowed() {
	return !isInputActive();
    }
}

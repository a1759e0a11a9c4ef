package com.tf.cvcalc.view;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.CalcResourceAnchor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The program: it opens a window for each book and ends when the last one closes.
 */
public class CalcApplication {
    /**
     * Created on first use; main reaches it on the Swing event thread.
     */
    private static CalcApplication instance;

    /**
     * Open windows in opening order; the newest remaining one becomes active when the active
     * window closes.
     */
    private List windows = new ArrayList();

    public static CalcApplication getInstance() {
	if (instance == null) {
	    instance = new CalcApplication();
	}
	return instance;
    }

    /** Starts the program with a window for a new book. */
    public static void main(String[] args) {
	// The look and feel is set and the first window built on the Swing event thread, before any
	// component exists.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		try {
		    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
		    // the default look and feel stays
		}
		getInstance().newBook();
	    }
	});
    }

    /** Opens a window for a new book. @return the window */
    public CalcResourceAnchor newBook() {
	CalcResourceAnchor window = new CalcResourceAnchor(this, new CalcBook());
	windows.add(window);
	window.open();
	return window;
    }

    /** Forgets a closed window; the program ends with the last one. */
    public void closeWindow(CalcResourceAnchor window) {
	windows.remove(window);
	if (ViewRegistry.getActiveView() == window) {
	    // The most recently opened remaining window takes over as active.
	    ViewRegistry.setActive(windows.isEmpty() ? null : (BookView) windows.get(windows.size() - 1));
	}
	if (windows.isEmpty()) {
	    // Ends the JVM once no window is left.
	    System.exit(0);
	}
    }

    /** Closes every window. */
    public void exit() {
	// Closes from the newest window back; the loop ends only when each close removes its window
	// from the list.
	while (!windows.isEmpty()) {
	    ((CalcResourceAnchor) windows.get(windows.size() - 1)).close();
	}
    }

    public int getViewCount() {
	return windows.size();
    }

    public CalcResourceAnchor getView(int index) {
	return (CalcResourceAnchor) windows.get(index);
    }
}

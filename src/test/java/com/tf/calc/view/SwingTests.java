package com.tf.calc.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * What the tests of windows share: finding a component, closing the message a task shows, and running a test on
 * the event thread.
 */
public class SwingTests {
    static {
	// MouseEvent's class initializer takes the toolkit's lock: run before a test's window shows, it cannot meet the
	// toolkit's thread, which initializes the class under that lock for the window's first mouse crossing
	java.awt.event.MouseEvent.getMouseModifiersText(0);
    }

    /** @return the first component of a type within a container, searched in depth, or null */
    public static Component find(Container parent, Class type) {
	for (int i = 0; i < parent.getComponentCount(); i++) {
	    Component each = parent.getComponent(i);
	    // A match is returned before its own children are searched, and a container that does not
	    // match is searched all the way down before its next sibling is tried.
	    Component found = type.isInstance(each) ? each : each instanceof Container ? find((Container) each, type) : null;
	    if (found != null) {
		return found;
	    }
	}
	return null;
    }

    /**
     * Runs a task that shows a message dialog, and returns the message after closing it and giving the focus back to
     * its window, as a click on OK does; null when none shows.
     */
    public static String message(Runnable task) throws Exception {
	// The task is posted rather than waited for. A message dialog blocks the task until it is
	// closed, and this thread is the one that closes it.
	SwingUtilities.invokeLater(task);
	// Polls up to 100 times at 50 ms, about five seconds, before giving up and returning null.
	for (int i = 0; i < 100; i++) {
	    Thread.sleep(50);
	    Window[] windows = Window.getWindows();
	    for (int w = 0; w < windows.length; w++) {
		if (windows[w] instanceof JDialog && windows[w].isShowing()) {
		    JOptionPane option = (JOptionPane) find(((JDialog) windows[w]).getContentPane(), JOptionPane.class);
		    final Window owner = windows[w].getOwner();
		    windows[w].dispose();
		    SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			    owner.requestFocus();
			}
		    });
		    // Waits up to 40 × 25 ms, one second, for the owner to become active, and returns the
		    // message even if it never does.
		    for (int k = 0; k < 40 && !owner.isActive(); k++) {
			Thread.sleep(25);
		    }
		    return option.getMessage().toString();
		}
	    }
	}
	return null;
    }

    /** @return a rule that runs each test, and what comes before it, on the event thread, as the window does */
    public static TestRule onEventThread() {
	return new TestRule() {
	    public Statement apply(final Statement test, Description description) {
		return new Statement() {
		    public void evaluate() throws Throwable {
			// invokeAndWait would wrap a failure in an InvocationTargetException. Catching it
			// inside and rethrowing it here keeps the test's own Throwable, such as an
			// AssertionError.
			final Throwable[] failure = new Throwable[1];
			SwingUtilities.invokeAndWait(new Runnable() {
			    public void run() {
				try {
				    test.evaluate();
				} catch (Throwable e) {
				    failure[0] = e;
				}
			    }
			});
			if (failure[0] != null) {
			    throw failure[0];
			}
		    }
		};
	    }
	};
    }
}

package com.tf.cvcalc.view.chart.util;

import com.tf.calc.view.CalcResourceAnchor;
import com.tf.cvcalc.view.BookView;

import javax.swing.JFrame;

/**
 * Finds the frame of a window.
 */
public class FrameUtil {
    /** @return the frame that shows the window of a book */
    public static JFrame findFrame(BookView view) {
	// The cast throws ClassCastException when the view is not a CalcResourceAnchor.
	return ((CalcResourceAnchor) view).getFrame();
    }
}

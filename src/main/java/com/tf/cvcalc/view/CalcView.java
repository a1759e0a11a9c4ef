package com.tf.cvcalc.view;

import com.tf.calc.doc.CalcTextLayout;
import com.tf.drawing.ShapeView;

/**
 * The grid pane of a book view, as shape code sees it.
 */
public interface CalcView {
    /** @return the view of the text of a shape: the layout itself, drawn by the pane */
    public CalcTextLayout createTextLayoutView(CalcTextLayout layout);

    /** @return the view that shows the shapes */
    public ShapeView getDrawingView();
}

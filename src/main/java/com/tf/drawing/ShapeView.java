package com.tf.drawing;

import java.awt.Rectangle;

/**
 * A view that shows shapes: it turns their anchors into bounds on the screen and back.
 */
public interface ShapeView {
    /** @return the bounds on the screen of an anchor */
    public Rectangle getBounds(Object anchor);

    /** @return the bounds on the sheet, at 100%, of bounds on the screen */
    public Rectangle toAnchorBounds(Rectangle bounds);

    /** @return the anchor of bounds on the sheet */
    public Object createAnchor(Object shape, Rectangle sheetBounds);
}

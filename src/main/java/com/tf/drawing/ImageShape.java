/*
 * Holds a picture as a shape and paints it scaled into the bounds it is given.
 */
package com.tf.drawing;

import com.tf.cvcalc.doc.CellRecord2;
import com.tf.cvcalc.doc.CellValue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A picture on a sheet.
 */
public class ImageShape extends DrawingShape {
    private BufferedImage image;

    public ImageShape(BufferedImage image) {
	this.image = image;
    }

    public BufferedImage getImage() {
	return image;
    }

    /** Places the picture; an anchor that is a point gets the picture's own size from there. */
    public void setAnchor(Object anchor) {
	if (anchor instanceof CellRecord2) {
	    CellRecord2 cells = (CellRecord2) anchor;
	    CellValue v = cells.getCellValue();
	    // An anchor with the same first and last cell and the same offsets is a point; its bounds
	    // take the image's pixel width and height and are turned back into an anchor on the same
	    // sheet.
	    if (v.getFirstRow() == v.getLastRow() && v.getFirstCol() == v.getLastCol()
		    && v.getFirstRowOffset() == v.getLastRowOffset() && v.getFirstColOffset() == v.getLastColOffset()) {
		Rectangle bounds = cells.getBounds();
		bounds.setSize(image.getWidth(), image.getHeight());
		anchor = CellRecord2.create(cells.getSheet(), bounds);
	    }
	}
	// Any other anchor, including one that is not a CellRecord2, is stored unchanged.
	super.setAnchor(anchor);
    }

    public void paint(Graphics2D g, Rectangle bounds) {
	g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
    }
}

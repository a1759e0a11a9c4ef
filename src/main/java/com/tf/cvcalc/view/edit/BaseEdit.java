package com.tf.cvcalc.view.edit;

import com.tf.cvcalc.view.ViewPanel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;

/**
 * The copied cells as a picture, painted by a view that a subclass makes.
 */
public abstract class BaseEdit extends TransferData {
    public BaseEdit(EditCommand2 command) {
	super(command);
    }

    /** @return the view that paints the copied cells */
    protected abstract ViewPanel createView();

    public DataFlavor getDataFlavor() {
	return DataFlavor.imageFlavor;
    }

    /**
     * A new view is made and painted on every call, so each call returns a new picture.
     */
    public Object getData() {
	ViewPanel view = createView();
	view.setRequest(command);
	Dimension size = view.getPreferredSize();
	// Each side is at least 1 pixel, because BufferedImage rejects a zero width or height; an
	// empty view gives a 1x1 picture.
	BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height),
		BufferedImage.TYPE_INT_RGB);
	Graphics2D g = image.createGraphics();
	// The view takes its preferred size before it paints, so it paints the whole copy and not a
	// zero-sized area.
	view.setSize(size);
	view.paint(g);
	g.dispose();
	return image;
    }
}

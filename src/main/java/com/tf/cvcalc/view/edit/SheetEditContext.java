package com.tf.cvcalc.view.edit;

import com.tf.drawing.DrawingContext;
import com.tf.drawing.IShapeList;
import com.tf.drawing.ImageShape;

import java.awt.datatransfer.DataFlavor;

/**
 * Shapes taken from a sheet to be pasted: copies of the "shapes" of a request (or its one "shape"),
 * with the view and the sheet they come from.
 */
public class SheetEditContext extends EditBase {
    private Object view;
    private Object sheet;
    private DrawingContext shapes = new DrawingContext();

    public SheetEditContext(EditCommand2 content) {
	this.view = content.getOption("bookView");
	this.sheet = content.getOption("sheet");
	// The single shape is added as it is; only the shapes of the list are duplicated.
	if (content.getOption("shape") != null) {
	    shapes.addShape((com.tf.drawing.DrawingShape) content.getOption("shape"));
	}
	IShapeList list = (IShapeList) content.getOption("shapes");
	// A null list adds nothing.
	for (int i = 0; list != null && i < list.getShapeCount(); i++) {
	    shapes.addShape(list.getShape(i).duplicate());
	}
    }

    public Object getView() {
	return view;
    }

    public Object getSheet() {
	return sheet;
    }

    public IShapeList getShapeContainer() {
	return shapes;
    }

    public DataFlavor getDataFlavor() {
	return ClipboardData.IMAGE_FLAVOR;
    }

    /** @return the first picture of the shapes, or null */
    public Object getData() {
	// Only the first picture is returned. ContextClipboardData checks for null here before it
	// offers the picture flavour.
	for (int i = 0; i < shapes.getShapeCount(); i++) {
	    if (shapes.getShape(i) instanceof ImageShape) {
		return ((ImageShape) shapes.getShape(i)).getImage();
	    }
	}
	return null;
    }
}

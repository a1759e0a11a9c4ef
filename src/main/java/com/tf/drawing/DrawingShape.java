package com.tf.drawing;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.NumberedShapeContainer;
import com.tf.cvcalc.doc.ShapeState;
import com.tf.cvcalc.doc.ShapeFormat;
import com.tf.cvcalc.doc.TextBody;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * A shape on a sheet: its id, the sheet that owns it, its anchor and its properties.
 */
public class DrawingShape implements Cloneable {
    private int id;
    private CalcDocument ownerSheet;
    private Object anchor;
    private Map properties = new HashMap();

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    /** @return the index of the sheet that owns the shape, -1 when none does */
    public int getOwnerId() {
	return ownerSheet == null ? -1 : ownerSheet.getSheetIndex();
    }

    public CalcDocument getOwnerSheet() {
	return ownerSheet;
    }

    public void setOwnerSheet(CalcDocument sheet) {
	this.ownerSheet = sheet;
    }

    /**
     * This is the same as setOwnerSheet.
     */
    public void setSheet(CalcDocument sheet) {
	setOwnerSheet(sheet);
    }

    /** @return where the shape is: a CellRecord2 */
    public Object getAnchor() {
	return anchor;
    }

    public void setAnchor(Object anchor) {
	this.anchor = anchor;
    }

    public boolean hasProperty(PropertyKey key) {
	return properties.containsKey(key);
    }

    public Object getProperty(PropertyKey key) {
	return properties.get(key);
    }

    public void setProperty(PropertyKey key, Object value) {
	properties.put(key, value);
    }

    public void removeProperty(PropertyKey key) {
	properties.remove(key);
    }

    /** @return the text of the shape, or null: a plain shape has none */
    public TextBody getTextBody() {
	return null;
    }

    /** @return the numbering of the shape, or null: a plain shape has none */
    public NumberedShapeContainer getNumbering() {
	return null;
    }

    /** Gives the text of the shape the formats of its book; a plain shape has no text. */
    public void applyFormat(ShapeFormat format) {
    }

    /** @return a copy of the shape with its own properties */
    public DrawingShape duplicate() {
	try {
	    // clone copies the fields shallowly, so the id and the owner sheet are shared as they are.
	    DrawingShape copy = (DrawingShape) super.clone();
	    // The copy gets its own map, so setting a property on it leaves the original alone; the
	    // values themselves stay shared.
	    copy.properties = new HashMap(properties);
	    // Only a CellRecord2 anchor is copied; any other anchor stays shared with the original.
	    if (anchor instanceof com.tf.cvcalc.doc.CellRecord2) {
		copy.anchor = ((com.tf.cvcalc.doc.CellRecord2) anchor).clone();
	    }
	    return copy;
	} catch (CloneNotSupportedException e) {
	    // This cannot happen, since this class implements Cloneable.
	    throw new InternalError();
	}
    }

    /**
     * The client data is the anchor under another name.
     */
    public Object getClientData() {
	return getAnchor();
    }

    public void setClientData(Object anchor) {
	setAnchor(anchor);
    }

    /** Puts the shape back where a state of it had it. */
    public void applyState(ShapeState state) {
	// The anchor is copied, so later changes to the shape leave the state as it was. The state's
	// anchor must be a CellRecord2.
	setAnchor(((com.tf.cvcalc.doc.CellRecord2) state.getAnchor()).clone());
    }

    /** Paints the shape in its bounds on the screen: a plain shape is a framed box. */
    public void paint(Graphics2D g, Rectangle bounds) {
	g.setColor(new Color(0xdde8f5));
	g.fill(bounds);
	g.setColor(Color.darkGray);
	// Subtracting 1 keeps the frame inside the bounds, since drawRect covers one pixel more than
	// its width and height.
	g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
    }
}

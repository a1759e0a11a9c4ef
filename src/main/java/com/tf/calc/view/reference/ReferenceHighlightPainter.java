/*
 * Paints the target editor's reference shapes in palette colors, one color per top-level entry,
 * cycling through PALETTE. A nested RegionMetrics group shares one color across its shapes. Every
 * shape fills four edges, and a ReferenceBorders also fills four resize handles. The index passed
 * down is compared with the editor's highlighted index to choose which edge bars to fill.
 */
package com.tf.calc.view.reference;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * 참조 객체를 하이라이트 하는 클래스
 */
public class ReferenceHighlightPainter extends ReferenceHighlighter implements ReferencePalette {
    
    /**
     * 참조 객체를 하이라이트 한다.
     * 
     * @param g
     */
    @Override
    public void paint(Graphics2D g) {
	// Plain paint mode, so fills overwrite the cells below rather than XOR with them.
	g.setPaintMode();
	
	int colorIndex = 0;
	RegionMetrics metrics = target.getMetrics();
	int count = metrics.size();
	ArrayList painted = new ArrayList(count);
	for (int index = 0; index < count; index++) {
	    ReferenceSelectable referenceShape = metrics.getAt(index);
	    // An entry listed twice is painted once and does not advance the color.
	    if (!painted.contains(referenceShape)) {
		painted.add(referenceShape);
		if (referenceShape instanceof RegionMetrics) {
		    RegionMetrics shapes = (RegionMetrics) referenceShape;
		    // Members are numbered from the group's position, e.g. a group at index 2 numbers its
		    // three shapes 2, 3 and 4.
		    paintGroup(g, shapes, index, colorIndex);
		} else {
		    paintItem(g, referenceShape, index, colorIndex);
		}
		colorIndex = nextColorIndex(colorIndex);
	    }
	}
    }
    

    
    private void paintGroup(Graphics2D g, RegionMetrics p_shapes, int p_anchor, int p_color) {
	int index = 0;
	int count = p_shapes.size();
	for (; index < count; index++) {
	    paintItem(g, p_shapes.getAt(index), p_anchor + index, p_color);
	}

    }
    
    private void paintItem(Graphics2D g, ReferenceSelectable p_shape, int p_anchor, int p_color) {
	g.setColor(colorAt(p_color));
	
	//paint side cell
	if (p_shape instanceof ReferenceBorderSet) {
	    ReferenceBorderSet set = (ReferenceBorderSet) p_shape;
	    fillLeftEdge(g, p_anchor, set);
	    fillRightEdge(g, p_anchor, set);
	    fillTopEdge(g, p_anchor, set);
	    fillBottomEdge(g, p_anchor, set);
	}
	
	//paint resize point
	if (p_shape instanceof ReferenceBorders) {
	    ReferenceBorders rc = (ReferenceBorders) p_shape;
	    fillHandleNW(g, p_anchor, rc);
	    fillHandleNE(g, p_anchor, rc);
	    fillHandleSW(g, p_anchor, rc);
	    fillHandleSE(g, p_anchor, rc);
	}
    }

    private int nextColorIndex(int i) {
	// Wraps to the first color after the last, e.g. with seven colors index 6 goes back to 0.
	if (++i >= PALETTE.length) {
	    i = 0;
	}
	return i;
    }

    private Color colorAt(int i) {
	return PALETTE[i];
    }

    private void fillLeftEdge(Graphics2D g, int anchor, ReferenceBorderSet p_shape) {
	// With DefaultReferenceBuilder's bounds, the highlighted ReferenceBorders fills its 2-pixel
	// bar here and every other shape the 1-pixel one.
	if ( (p_shape instanceof ReferenceBorders) && (anchor == target.getHighlightedIndex())) {
	    g.fill(((ReferenceBorders) p_shape).getLeftBorderThin());
	} else {
	    g.fill(p_shape.getLeftBorderThick());
	}
    }
    
    private void fillRightEdge(Graphics2D g, int anchor, ReferenceBorderSet p_shape) {
	if ( (p_shape instanceof ReferenceBorders) && (anchor == target.getHighlightedIndex())) {
	    g.fill(((ReferenceBorders) p_shape).getRightBorderThick());
	} else {
	    g.fill(p_shape.getRightBorderThin());
	}
    }
    
    private void fillTopEdge(Graphics2D g, int anchor, ReferenceBorderSet p_shape) {
	if ( (p_shape instanceof ReferenceBorders) && (anchor == target.getHighlightedIndex())) {
	    g.fill(((ReferenceBorders) p_shape).getTopBorderThick());
	} else {
	    g.fill(p_shape.getTopBorderThin());
	}
    }
    
    private void fillBottomEdge(Graphics2D g, int anchor, ReferenceBorderSet p_shape) {
	if ( (p_shape instanceof ReferenceBorders) && (anchor == target.getHighlightedIndex())) {
	    g.fill(((ReferenceBorders) p_shape).getBottomBorderThick());
	} else {
	    g.fill(p_shape.getBottomBorderThin());
	}
    }
    
    /**
     * Handles ignore the anchor and look the same whether or not the shape is highlighted.
     */
    private void fillHandleNW(Graphics2D g, int anchor, ReferenceBorders p_shape) {
	g.fill(p_shape.getLeftTopResizeMark());
    }
    
    private void fillHandleNE(Graphics2D g, int anchor, ReferenceBorders p_shape) {
	g.fill(p_shape.getRightTopResizeMark());
    }
    
    private void fillHandleSW(Graphics2D g, int anchor, ReferenceBorders p_shape) {
	g.fill(p_shape.getLeftBottomResizeMark());
    }
    
    private void fillHandleSE(Graphics2D g, int anchor, ReferenceBorders p_shape) {
	g.fill(p_shape.getRightBottomResizeMark());
    }
}

package com.tf.calc.view.reference;

import java.awt.Rectangle;

/**
 * store the visual information for drawing reference highliter arguments,
 * and provide the method for hit-test to find the formula reference object
 * referenced by the specified mouse point
 *
 */
public class ReferenceBorders
    extends ReferenceBorderSet {
	
    /**
     * The marks which occurs on the four corner of the highlight range.
     * These are used to resizing the range.
     */
    @SuppressWarnings("PMD.ImmutableField")
    private Rectangle leftTopResizeMark 	= new Rectangle();
    /**
     * The resize marks are compared in equals and checked in hitTest after the edges.
     */
    @SuppressWarnings("PMD.ImmutableField")
    private Rectangle rightTopResizeMark 	= new Rectangle();
    @SuppressWarnings("PMD.ImmutableField")
    private Rectangle leftBottomResizeMark 	= new Rectangle();
    @SuppressWarnings("PMD.ImmutableField")
    private Rectangle rightBottomResizeMark = new Rectangle();

    /**
     * Thin and thick variants of the edges of the borders.
     */
    @SuppressWarnings("PMD.ImmutableField")
    private Rectangle leftBorderThin 	= new Rectangle();
    @SuppressWarnings("PMD.ImmutableField")
    private Rectangle rightBorderThick 	= new Rectangle();
    @SuppressWarnings("PMD.ImmutableField")
    private Rectangle topBorderThick 	= new Rectangle();
    @SuppressWarnings("PMD.ImmutableField")
    private Rectangle bottomBorderThick = new Rectangle();

    /**
     * @return Returns the leftBottomResizeMark.
     */
    public Rectangle getLeftBottomResizeMark() {
    	// Returns the stored instance, not a copy. Changing it changes the area used by hitTest
    	// and equals.
    	return leftBottomResizeMark;
    }

    /**
     * @return Returns the leftTopResizeMark.
     */
    public Rectangle getLeftTopResizeMark() {
    	return leftTopResizeMark;
    }

    /**
     * @return Returns the rightBottomResizeMark.
     */
    public Rectangle getRightBottomResizeMark() {
    	return rightBottomResizeMark;
    }

    /**
     * @return Returns the rightTopResizeMark.
     */
    public Rectangle getRightTopResizeMark() {
    	return rightTopResizeMark;
    }

    /**
     * @param rect The leftBottomResizeMark to set.
     */
    public void setLeftBottomResizeMark(Rectangle rect) {
    	// Stores the given instance without copying, so later changes by the caller affect hit
    	// testing.
    	this.leftBottomResizeMark = rect;
    }

    /**
     * @param leftTopResizeMark The leftTopResizeMark to set.
     */
    public void setLeftTopResizeMark(Rectangle leftTopResizeMark) {
    	this.leftTopResizeMark = leftTopResizeMark;
    }

    /**
     * @param rightBottomResizeMark The rightBottomResizeMark to set.
     */
    public void setRightBottomResizeMark(Rectangle rightBottomResizeMark) {
    	this.rightBottomResizeMark = rightBottomResizeMark;
    }

    /**
     * @param rightTopResizeMark The rightTopResizeMark to set.
     */
    public void setRightTopResizeMark(Rectangle rightTopResizeMark) {
        this.rightTopResizeMark = rightTopResizeMark;
    }

    /**
     * @return Returns the bottomBorderThick.
     */
    public Rectangle getBottomBorderThick() {
        return bottomBorderThick;
    }

    /**
     * @return Returns the leftBorderThin.
     */
    public Rectangle getLeftBorderThin() {
        return leftBorderThin;
    }

    /**
     * @return Returns the rightBorderThick.
     */
    public Rectangle getRightBorderThick() {
        return rightBorderThick;
    }

    /**
     * @return Returns the topBorderThick.
     */
    public Rectangle getTopBorderThick() {
    	return topBorderThick;
    }

    /**
     * @param bottomBorderThick The bottomBorderThick to set.
     */
    public void setBottomBorderThick(Rectangle bottomBorderThick) {
        this.bottomBorderThick = bottomBorderThick;
    }

    /**
     * @param leftBorderThin The leftBorderThin to set.
     */
    public void setLeftBorderThin(Rectangle leftBorderThin) {
        this.leftBorderThin = leftBorderThin;
    }

    /**
     * @param rightBorderThick The rightBorderThick to set.
     */
    public void setRightBorderThick(Rectangle rightBorderThick) {
    	this.rightBorderThick = rightBorderThick;
    }

    /**
     * @param topBorderThick The topBorderThick to set.
     */
    public void setTopBorderThick(Rectangle topBorderThick) {
    	this.topBorderThick = topBorderThick;
    }

    /**
     * carry out hit test
     *
     * @return 0 for a border, 1 to 4 for the left-top, right-top, left-bottom
     *         and right-bottom resize marks, -1 for no hit
     */
    @Override
    public int hitTest(int x, int y) {
        // set the return value
        int result = -1;
        // hit test
        if (leftBorder.contains(x, y)
            || topBorder.contains(x, y)
            || rightBorder.contains(x, y)
            || bottomBorder.contains(x, y)) {
           // The edges are tested first, so a point on both an edge and a resize mark yields 0.
           // The marks are then tested in the order 1 to 4.
           result = 0;
        } else if (leftTopResizeMark.contains(x, y)) {
               result = 1;
        } else if (rightTopResizeMark.contains(x, y)) {
            result = 2;
        } else if (leftBottomResizeMark.contains(x, y)) {
            result = 3;
        } else if (rightBottomResizeMark.contains(x, y)) {
            result = 4;
        }
        return result;
    }
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Also returns false for null, and accepts subclasses.
        if (!(obj instanceof ReferenceBorders)) {
            return false;
        }
        ReferenceBorders rhs = (ReferenceBorders) obj;
        // Rectangle.equals compares location and size, so borders that cover the same outline are
        // equal.
        if (!leftBorder.equals(rhs.leftBorder)) {
            return false;
        }
        if (!topBorder.equals(rhs.topBorder)) {
            return false;
        }
        if (!rightBorder.equals(rhs.rightBorder)) {
            return false;
        }
        if (!bottomBorder.equals(rhs.bottomBorder)) {
            return false;
        }
        if (!leftTopResizeMark.equals(rhs.leftTopResizeMark)) {
            return false;
        }
        if (!rightTopResizeMark.equals(rhs.rightTopResizeMark)) {
            return false;
        }
        if (!leftBottomResizeMark.equals(rhs.leftBottomResizeMark)) {
            return false;
        }
        if (!rightBottomResizeMark.equals(rhs.rightBottomResizeMark)) {
            return false;
        }

        // The thin and thick variants are compared too, so borders with the same outline but
        // different variants are not equal.
        if (!leftBorderThick.equals(rhs.leftBorderThick)) {
            return false;
        }
        if (!leftBorderThin.equals(rhs.leftBorderThin)) {
            return false;
        }
        if (!rightBorderThin.equals(rhs.rightBorderThin)) {
            return false;
        }
        if (!rightBorderThick.equals(rhs.rightBorderThick)) {
            return false;
        }
        if (!topBorderThin.equals(rhs.topBorderThin)) {
            return false;
        }

        if (!topBorderThick.equals(rhs.topBorderThick)) {
        	return false;
        }
        if (!bottomBorderThin.equals(rhs.bottomBorderThin)) {
            return false;
        }
        if (!bottomBorderThick.equals(rhs.bottomBorderThick)) {
            return false;
        }

        return true;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists the same sixteen rectangles that equals compares.
        return "leftBorder=" + leftBorder.toString() +
               ", topBorder=" + topBorder.toString() +
               ", rightBorder=" + rightBorder.toString() +
               ", bottomBorder=" + bottomBorder.toString() +
               ", leftTopResizeMark=" + leftTopResizeMark.toString() +
               ", rightTopResizeMark=" + rightTopResizeMark.toString() +
               ", leftBottomResizeMark=" + leftBottomResizeMark.toString() +
               ", rightBottomResizeMark=" + rightBottomResizeMark.toString() +
               ", leftBorderThick=" + leftBorderThick.toString() +
               ", leftBorderThin=" + leftBorderThin.toString() +
               ", rightBorderThin=" + rightBorderThin.toString() +
               ", rightBorderThick=" + rightBorderThick.toString() +
               ", topBorderThin=" + topBorderThin.toString() +
               ", topBorderThick= " + topBorderThick.toString() +
               ", bottomBorderThin=" + bottomBorderThin.toString() +
               ", bottomBorderThick=" + bottomBorderThick.toString();
    }
}

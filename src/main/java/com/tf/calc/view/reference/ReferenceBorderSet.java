/*
 * Hit areas for one reference's outline, held as eight rectangles: four outer borders plus thick
 * and thin variants. hitTest checks only the four outer rectangles and reports 0 for a hit or -1
 * for a miss. equals compares all eight rectangles. hashCode uses the outer four, which equal
 * objects must share. Implementing ReferenceSelectable lets an instance sit in a region list next
 * to other selectable kinds.
 */
package com.tf.calc.view.reference;

import java.awt.Rectangle;

/**
 * 레퍼런스의 아웃라인 좌표 히트 영역 처리.
 */
public class ReferenceBorderSet implements ReferenceSelectable {

    /**
     * Outer left hit area and one of the four rectangles hitTest checks. Like every field here, it
     * starts as an empty rectangle at the origin, and a zero-size Rectangle contains no point
     * until a caller gives it a size.
     */
    protected Rectangle leftBorder = new Rectangle();

    protected Rectangle topBorder = new Rectangle();

    protected Rectangle rightBorder = new Rectangle();

    protected Rectangle bottomBorder = new Rectangle();

    /**
     * The thick and thin rectangles are never read by hitTest in this class; only equals and
     * toString use them.
     */
    protected Rectangle leftBorderThick = new Rectangle();

    protected Rectangle rightBorderThin = new Rectangle();

    protected Rectangle topBorderThin = new Rectangle();

    protected Rectangle bottomBorderThin = new Rectangle();

    /**
     * Returns the stored rectangle itself, so a caller that moves or resizes it changes what
     * hitTest reports.
     */
    public Rectangle getBottomBorder() {

        return this.bottomBorder;
    }

    public Rectangle getLeftBorder() {

        return this.leftBorder;
    }

    public Rectangle getRightBorder() {

        return this.rightBorder;
    }

    public Rectangle getTopBorder() {

        return this.topBorder;
    }

    /**
     * Stores the argument as given, with no copy. A null outer border makes hitTest, equals and
     * toString throw NullPointerException, because each dereferences it.
     */
    public void setBottomBorder(Rectangle bottomBorder) {

        this.bottomBorder = bottomBorder;
    }

    public void setLeftBorder(Rectangle leftBorder) {

        this.leftBorder = leftBorder;
    }

    public void setRightBorder(Rectangle rightBorder) {

        this.rightBorder = rightBorder;
    }

    public void setTopBorder(Rectangle topBorder) {

        this.topBorder = topBorder;
    }

    public Rectangle getBottomBorderThin() {

        return this.bottomBorderThin;
    }

    public Rectangle getLeftBorderThick() {

        return this.leftBorderThick;
    }

    public Rectangle getRightBorderThin() {

        return this.rightBorderThin;
    }

    public Rectangle getTopBorderThin() {

        return this.topBorderThin;
    }

    /**
     * A null thin or thick rectangle does not affect hitTest, but equals and toString dereference
     * it and throw.
     */
    public void setBottomBorderThin(Rectangle bottomBorderThin) {

        this.bottomBorderThin = bottomBorderThin;
    }

    public void setLeftBorderThick(Rectangle leftBorderThick) {

        this.leftBorderThick = leftBorderThick;
    }

    public void setRightBorderThin(Rectangle rightBorderThin) {

        this.rightBorderThin = rightBorderThin;
    }

    public void setTopBorderThin(Rectangle topBorderThin) {

        this.topBorderThin = topBorderThin;
    }

    /**
     * Checks if the passed coordinates fall within one of the four borders.
     *
     * @param x an integer specifying the X location to check.
     * @param y an intger specifying the Y location to check.
     * @return 0 if one of the borders is hit, -1 otherwise.
     */
    public int hitTest(int x, int y) {

        // Left, top, right and bottom are tested in that order with short-circuit OR, so
        // overlapping borders still give the single code 0. Example: with leftBorder (0,0,3,20),
        // point (1,5) gives 0; point (10,5) gives -1 if the other borders are empty.
        int result = -1;

        if (this.leftBorder.contains(x, y) || this.topBorder.contains(x, y)
                || this.rightBorder.contains(x, y) || this.bottomBorder.contains(x, y)) {

            result = 0;
        }

        return result;
    }

    //---------------------------------------------------------------------------------------
    // Override java.lang.Object.
    //---------------------------------------------------------------------------------------

    /**
     * Marks this object equal another. The two markers are deemed
     * equal when they are of one class and all their border rectangles are equal.
     *
     * @param other Another object for comparison.
     * @return true if the two markers are identical by content.
     */
    @Override
    public boolean equals(Object other) {

        // Uses exact class comparison rather than instanceof, so a subclass instance never equals
        // a plain set with identical rectangles, and the cast below cannot fail.
        if (other == null || other.getClass() != getClass()) {

            return false;
        }

        ReferenceBorderSet reference = (ReferenceBorderSet) other;

        // Rectangle.equals compares x, y, width and height; the first mismatching rectangle
        // returns false.
        if (!this.leftBorder.equals(reference.leftBorder)) {

            return false;
        }

        if (!this.topBorder.equals(reference.topBorder)) {

            return false;
        }

        if (!this.rightBorder.equals(reference.rightBorder)) {

            return false;
        }

        if (!this.bottomBorder.equals(reference.bottomBorder)) {

            return false;
        }

        if (!this.leftBorderThick.equals(reference.leftBorderThick)) {

            return false;
        }

        if (!this.rightBorderThin.equals(reference.rightBorderThin)) {

            return false;
        }

        if (!this.topBorderThin.equals(reference.topBorderThin)) {

            return false;
        }

        if (!this.bottomBorderThin.equals(reference.bottomBorderThin)) {

            return false;
        }

        return true;
    }

    /**
     * Hashes the four outer borders, which equal markers share.
     */
    @Override
    public int hashCode() {

        // XORs only the four outer rectangles. Since equals requires those to match, equal objects
        // still get equal hashes, while sets that differ only in thick or thin areas collide.
        return this.leftBorder.hashCode() ^ this.topBorder.hashCode() ^ this.rightBorder.hashCode()
                ^ this.bottomBorder.hashCode();
    }

    /**
     * Describes the border rectangles as a string.
     */
    @Override
    public String toString() {

        // Reads every field directly, so the output order is the four outer borders followed by
        // the labelled thick and thin areas.
        StringBuilder result = new StringBuilder();

        result.append("leftBorder=") //
                .append(this.leftBorder.toString()).append(", ");

        result.append("topBorder=") //
                .append(this.topBorder.toString()).append(", ");

        result.append("rightBorder=") //
                .append(this.rightBorder.toString()).append(", ");

        result.append("bottomBorder=") //
                .append(this.bottomBorder.toString()).append(", ") //
                .append("leftTopResizeMark=").append(", ") //
                .append("rightTopResizeMark=").append(", ") //
                .append("leftBottomResizeMark=").append(", ") //
                .append("rightBottomResizeMark=").append(", ") //
                .append("leftBorderThick=") //
                .append(this.leftBorderThick.toString()).append(", ") //
                .append("leftBorderThin=").append(", ") //
                .append("rightBorderThin=") //
                .append(this.rightBorderThin.toString()).append(", ") //
                .append("rightBorderThick=").append(", ") //
                .append("topBorderThin=") //
                .append(this.topBorderThin.toString()).append(", ") //
                .append("topBorderThick= ").append(", ") //
                .append("bottomBorderThin=") //
                .append(this.bottomBorderThin.toString());

        return result.toString();
    }
}

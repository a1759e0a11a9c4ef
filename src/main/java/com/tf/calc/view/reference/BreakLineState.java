package com.tf.calc.view.reference;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Break mode의 선 목록과 상태를 보관한다.
 *
 */
public class BreakLineState {
    /**
     * Raw lists with no element type; the getters hand out these same objects, so callers' changes
     * alter this state.
     */
    private ArrayList hLines = new ArrayList();
    private ArrayList vLines = new ArrayList();
    private Rectangle bounds = new Rectangle();
    
    private boolean bLineHPressed = false;
    private boolean breakMode = false;
    
    /**
     * 생성
     */
    public BreakLineState() {
    }

    public boolean isBreakMode() {
        return breakMode;
    }
    
    public void setBreakMode(boolean breakMode) {
        this.breakMode = breakMode;
    }


    public boolean isBLineHPressed() {
        return bLineHPressed;
    }

    /**
     * @param p_lineHPressed The lineHPressed to set.
     */
    public void setBLineHPressed(boolean p_lineHPressed) {
        // Prints a line to standard output every time this is set to true.
        bLineHPressed = p_lineHPressed;
        if (p_lineHPressed) {
	    System.out.println("BreakModeDlineGen.setBLineHPressed()");
        }
    }

    /**
     * @return Returns the bounds.
     */
    public Rectangle getBounds() {
        return bounds;
    }
    /**
     * @param p_bounds The bounds to set.
     */
    public void setBounds(Rectangle p_bounds) {
        // Stores the given Rectangle itself, so later changes to it show through getBounds.
        bounds = p_bounds;
    }
    /**
     * @return Returns the hLines.
     */
    public ArrayList getHLines() {
        return hLines;
    }
    /**
     * @param lines The hLines to set.
     */
    public void setHLines(ArrayList lines) {
        hLines = lines;
    }
    /**
     * @return Returns the vLines.
     */
    public ArrayList getVLines() {
        return vLines;
    }
    /**
     * @param lines The vLines to set.
     */
    public void setVLines(ArrayList lines) {
        vLines = lines;
    }
}

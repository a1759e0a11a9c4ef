package com.tf.calc.view.reference;

/**
 * Identifies a reference span within a text. 
 *
 */
public class ReferenceSpan {

    private int start;

    private int end;

    /**
     * Sets the start of the reference text range. The start is 0 based index into the text.
     * @param start  Start index into the text. 
     */
    public final void setStart(int start) { this.start = start; }
    /**
     * Sets the end of the reference text range. The end is 0 based index into the text.
     * @param end  End index into the text. 
     */
    public final void setEnd(int end) { this.end = end; }

    /**
     * Gets the start of the reference text range. The start is 0 based index into the text.
     * @return int  Start index into the text. 
     */
    public final int getStart() { return start; }
     /**
     * Gets the end of the reference text range. The end is 0 based index into the text.
     * @return int  End index into the text. 
     */
    public final int getEnd() { return end; }
    }

/*
 * Splits one column of a sheet, from firstIndex to lastIndex, into runs of consecutive indices
 * that share the same non-negative getStyleIndex value, and answers lookups against those runs.
 * The constructor scans the column once. valueAt then walks the run list from whichever end is
 * nearer the index, and getRange reports the span that the runs cover.
 */
package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CellRecord;
import com.tf.cvcalc.doc.CalcDocument;

import java.util.LinkedList;
import java.util.List;

/**
 * Runs of consecutive indices sharing the same style value.
 */
public class RunIndex
{
    /**
     * RunSegment entries, kept in ascending, non-overlapping index order as the constructor builds
     * them.
     */
    private List runs = new LinkedList();
    private int firstIndex;
    private int lastIndex;
    private int span;

    public RunIndex(CalcDocument sheet,
                    int firstIndex, int lastIndex, int column)
    {
        short value = -1;
        int start = -1;
        int i;
        for (i = firstIndex;
             i <= lastIndex;
             i++)
        {
            short next = sheet.getStyleIndex(i, column);
            // Example over indices 10..14 with values 2,2,5,-1,5: the runs become (2, 10–11), (5,
            // 12) and (5, 14). Index 13 holds -1, so it closes the first 5 run and is left as a
            // gap.
            if (next != value)
            {
                if (value > -1)
                {
                    runs.add(new RunSegment(value, start, i-1));
                }
                start = i;
                value = next;
            }
        }
        // close the last open run
        if (value > -1)
        {
            runs.add(new RunSegment(value, start, i-1));
        }
        // When no run was found, lastIndex becomes -1 while firstIndex and span stay 0, so
        // getRange yields 0 to -1.
        if (runs.size() > 0)
        {
            this.firstIndex = ((RunSegment) runs.get(0)).getStart();
            this.lastIndex = ((RunSegment) runs.get(runs.size()-1)).getEnd();
            this.span = this.lastIndex - this.firstIndex + 1;
        }
        else
        {
            this.lastIndex = -1;
        }
    }

    public short valueAt(int index)
    {
        // search from the nearer end of the run list
        if (index < this.lastIndex - this.span / 2)
        {
            for (int k = 0; k < runs.size(); k++)
            {
                RunSegment seg = (RunSegment) runs.get(k);
                if (index <= seg.getEnd())
                {
                    // The index lies in a gap before this run, and every later run starts further
                    // on, so it has no value.
                    if (index < seg.getStart())
                    {
                        return -1;
                    }
                    else if (seg.contains(index, index))
                    {
                        return seg.getValue();
                    }
                }
            }
        }
        else
        {
            for (int k = runs.size()-1; k >= 0; k--)
            {
                RunSegment seg = (RunSegment) runs.get(k);
                // When scanning backward, an index past this run's end lies in the gap after it.
                if (index > seg.getEnd())
                {
                    return -1;
                }
                else if (index >= seg.getStart() &&
                         seg.contains(index, index))
                {
                    return seg.getValue();
                }
            }
        }
        return -1;
    }

    protected boolean isSameStyle(CellRecord left, CellRecord right)
    {
        // Two records match only when both exist and share the same font, fill and border ids.
        if (left == null || right == null)
            return false;
        if (left.getFontId() != right.getFontId()
            || left.getFillId() != right.getFillId()
            || left.getBorderId() != right.getBorderId())
            return false;
        return true;
    }

    public com.tf.cvcalc.base.util.IndexRange getRange()
    {
        return new com.tf.cvcalc.base.util.IndexRange(firstIndex, lastIndex);
    }

    public int getFirstIndex()
    {
        return firstIndex;
    }

    public int getLastIndex()
    {
        return lastIndex;
    }
}

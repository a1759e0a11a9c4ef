package com.tf.calc.view.reference;

import java.util.ArrayList;

/**
 * Holds the set of references
 */
public class RegionMetrics implements ReferenceSelectable{  
    /**
     * Metrics of the individual regions mentioned in the text.
     */
    private ArrayList items;
    /**
     * Creates an instance
     */
    public RegionMetrics(){    
        items = new ArrayList();
    }
    /**
     * Adds a region metrics
     * @param re metrics
     */
    public final void add(ReferenceSelectable re)
    {
        items.add(re);
    }
    /**
     * Sets the metrics at the specified index
     * @param index index
     * @param re metrics
     */
    public final void setAt(int index, ReferenceSelectable re)
    {
        // Replaces only an existing item. An index outside 0 to size-1 throws
        // IndexOutOfBoundsException and never appends.
        items.set(index, re);
    }
    /**
     * Gets the metrics at the specified index
     * @param index index
     * @return ReferenceSelectable metrics
     */
    public final ReferenceSelectable getAt(int index)
    {
        return (ReferenceSelectable)items.get(index);
    }
    /**
     * Clears the metrics items
     */
    public final void clear()
    {
        items.clear();
    }
    /**
     * Gets the count of metrics items of this reference metrics
     * @return int count
     */
    public final int size()
    {
        return items.size();
    }
    /**
     * Gets a human readable form of the metrics to aid debugging
     * @return String descripton of the metrics
     */
    @Override
    public String toString()
    {
        // One header line, then one line per item in index order.
        StringBuffer sb = new StringBuffer();
        ReferenceSelectable metrics;
        int count = items.size();
        sb.append("RegionMetrics, size=" + count + "\n");

        for(int i = 0; i < count; i++)
        {
            metrics = getAt(i);
            sb.append("index=" + i + "==>" + metrics.toString() + "\n");
        }
        return sb.toString();
    }    
}

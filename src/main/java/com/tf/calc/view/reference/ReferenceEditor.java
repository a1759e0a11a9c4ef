package com.tf.calc.view.reference;

import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.EventQueue;

import java.awt.Graphics2D;

/**
 * Connects an input event's host view to its reference finder, builder and highlighters, and
 * tracks the regions currently shown along with the metrics last built for them.
 */
public class ReferenceEditor {
    private CalcViewHost view;
    private CellRange cursorCell;
    private CalcInputEvent owner;
    private ReferenceHighlighter renderer;
    private ReferenceSpec regions;
    private ReferenceBuilder metricsCalculator;
    private ReferenceHighlighter2 editHelper;
    private ReferenceMouseHandler listener;
    private ReferenceFinder parser;

    private RegionMetrics metrics;

    public ReferenceEditor(CalcInputEvent owner) {
        this.owner = owner;
        this.view = owner.getHost();
        this.parser = view.getReferenceFinder();

        // the object used to figure out where the references
        // are in the document
        this.metricsCalculator = view.getReferenceBuilder();

        this.editHelper = view.getReferenceHighlighter();
        
        // the object to manage drawing on the screen
        
        this.renderer = new ReferenceHighlightPainter();
        this.renderer.setTarget(this);
    }

    public void setListener(ReferenceMouseHandler listener) {
        this.listener = listener;
        // register this editor with the listener
        this.listener.attach(this);
    }

    /**
     * Gets the owner.
     * 
     * @return owner
     */
    public final CalcInputEvent getOwner() {
        return this.owner;
    }

    /**
     * Gets the region metrics.
     * 
     * @return The region metrics.
     */
    public final RegionMetrics getMetrics() {
        return this.metrics;
    }
    public final void clearMetrics()
    {
        metrics = null;
    }
    /**
     * Posts a change event covering the old and new regions, then posts the owner's event source.
     * 
     * @param newRegions
     *            the new regions
     */
    public final void updateRegions(ReferenceSpec newRegions) {
        CalcDocument sheet;
        // Nothing is posted when nothing changes: the new regions equal the current ones, they are
        // empty and none are current, or regions are cleared while already null or empty.
        if (newRegions != null)
        {
            if (regions != null)
            {
                if (newRegions.equals(regions))
                    return;
            } else if (newRegions.getRef().size() == 0)
                return;
            sheet = view.getDocumentSet().getSheet(newRegions.getIndex(view.getDocumentSet()));            
        } else {
            if (regions == null) {
                return;
            } else if (regions.getRef().size() == 0) {
                return;
            }
            // When clearing, the sheet is taken from the regions being removed.
            sheet = view.getDocumentSet().getSheet(regions.getIndex(view.getDocumentSet()));
        }
        // post the region change event.
        RegionChange change = new RegionChange(sheet, regions, newRegions);
        regions = newRegions;
        // Clearing also drops the metrics and deactivates the selection state.
        if (regions == null) {

            metrics = null;
            owner.getHost().getSelectionState().setActive(false);
        }

        EventQueue queue = this.owner.getHost().getEventQueue();
        queue.post(change);
     
        queue.post(owner.getEventSource());
    }

    /**
     * Draws all regions on the host graphics
     * 
     * @param g
     *            the graphics to draw on
     */
    public final void paintReferences(Graphics2D g) {
        // Metrics are rebuilt on every paint. With no active spec nothing is painted and the
        // previous metrics stay.
        if (view.getActiveSpec() != null)
        {
            metrics = metricsCalculator.buildReferences(getOwner(),  view.getActiveSpec());
            renderer.paint(g);
        }
    }

    public int getHighlightedIndex()
    {
        // Assumes the view's state is a ReferenceState; any other state throws ClassCastException.
        return ((ReferenceState) view.getState()).getIndexFrom() ;        
    }
    public void setHighlightedIndex( int indx)
    {
        ((ReferenceState) view.getState()).setIndexFrom( indx);        
    }
    public ReferenceMouseHandler getListener()
    {
        return this.listener;
    }
}

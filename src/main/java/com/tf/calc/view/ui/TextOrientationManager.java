package com.tf.calc.view.ui;

import com.tf.cvcalc.base.format.CellFormat;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * This is a simple convenience class that allows clients to push changes 
 * in the text orientation to different components without having to listen 
 * for events etc..  Clients would simply call applyOrientation() and
 * and all registered components' orientations are changed to the one 
 * specified. 
 *
 */
public class TextOrientationManager {
    
    public static final boolean alwaysTrue = true;
    public static final boolean alwaysFalse = false;
    
    /** The components that the manager is keeping track of */
    private ArrayList components = new ArrayList();
    
    /** the format of the cell we are entering data to */
    private CellFormat format = null;

    /** Whether to apply right-to-left to the text */
    private boolean rightToLeft = false;

    /** reusable attribute set */
    private transient MutableAttributeSet attributes = null;
    
    {
        // One attribute set is shared by every ApplyOrientationTask. Each task overwrites its
        // alignment before applying it, so its contents are never kept between tasks.
        this.attributes = new SimpleAttributeSet();
    }

    /** the document we are making changes to... */
    private StyledDocument document = null;

    /** DocumentListener that fires for the document we are observing */
    private DocumentListener documentListener = null;
    {
        // One listener per manager, built in the initializer so attachDocument can add it at once.
        this.documentListener = new OrientationDocumentListener(this);
    }

    /**
     * Adds the component to our managed components list. 
     * 
     * @param component the component to register
     * 
     */
    public void registerComponent(Component component) {
        // Removing first keeps each component listed once and moves a re-registered one to the
        // end.
        this.components.remove(component);
        this.components.add(component);
    }
    
    /**
     * Removes the component from our managed components list.
     * 
     * @param component the component to unregister
     * 
     */
    public void unregisterComponent(Component component) {
        this.components.remove(component);
    }
     
    /**
     * Iterates through the list of components registered with us and applies
     * changes of orientation. 
     * 
     * @param applyLeftToRight true if the orientation should be LTR false if
     *                         RTL
     * 
     */
    void applyOrientation(boolean applyLeftToRight) {
        // Stored before any task is queued. Tasks read it when they run, so the latest call
        // decides the paragraph alignment they apply.
        this.rightToLeft = !applyLeftToRight;
        
        // An empty list queues nothing, but the direction is still recorded.
        int componentCount = this.components.size();
        for(int i=0; i<componentCount; i++) {
            
            ComponentOrientation orientation = 
                applyLeftToRight ? ComponentOrientation.LEFT_TO_RIGHT : 
                    ComponentOrientation.RIGHT_TO_LEFT;

            Component component = (Component) this.components.get(i);
            // Components already in the target orientation get no task. Each change is deferred to
            // the event thread, so callers on any thread see it applied later.
            if (!component.getComponentOrientation().equals(orientation)) {
                SwingUtilities.invokeLater(new ApplyOrientationTask(
                        this, component, orientation));
            }
        }
    }
    
    /**
     * Attaches the document to the manager so that the it can observe events
     * on the document and apply orientation changes. 
     * 
     * @param document The document to observe
     */
    public void attachDocument(StyledDocument document) {
        // This is the document ApplyOrientationTask writes paragraph alignment to.
        this.document = document;
        document.addDocumentListener(this.documentListener);
    }
    
    /**
     * Updates the format of the cell for which we are changing orientations
     * 
     * @param newFormat the new format to apply
     */
    public void updateFormat(CellFormat newFormat) {
        this.format = newFormat;
        
        // newFormat must not be null. Only alignment 8192 acts at once, forcing left-to-right.
        // Other alignments keep the current direction until the next insertion recomputes it.
        switch (format.getHorizontalAlignment()) {
            case 8192: 
                applyOrientation(true);
                break;   
        }  
        
        
        
        
    }

    /**
     * @return Returns the rightToLeft.
     */
    public boolean isRightToLeft() {
        return rightToLeft;
    }

    /**
     * These static accessors let ApplyOrientationTask and OrientationDocumentListener read the
     * private state.
     */
    static CellFormat getFormat(TextOrientationManager manager) {
        return manager.format;
    }

    static MutableAttributeSet getAttributes(TextOrientationManager manager) {
        return manager.attributes;
    }

    static boolean isRightToLeftOf(TextOrientationManager manager) {
        return manager.rightToLeft;
    }

    static StyledDocument getDocument(TextOrientationManager manager) {
        return manager.document;
    }
}

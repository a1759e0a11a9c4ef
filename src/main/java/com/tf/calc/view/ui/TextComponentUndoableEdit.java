/*
 * Undoable edit that records a text component's text, caret mark and dot when constructed and
 * again in captureNewState, then restores the first record on undo and the second on redo.
 * captureNewState has to be called before the edit is used for redo, or redo has no new text to
 * restore.
 */
package com.tf.calc.view.ui;

import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * 
 * UndoableEdit for other TextComponent.
 * You must call captureNewState() method and add your final state to UndoManager.
 */
public class TextComponentUndoableEdit extends AbstractUndoableEdit {
    
    private String originalText = null;
    private String newText = null;
    private int originalMark, originalDot;
    /**
     * The mark is the selection anchor and the dot is the caret position, so the mark is larger
     * than the dot for a backward selection.
     */
    private int newMark, newDot;
    
    JTextComponent component = null;
    
    /**
     * Constructs TextComponentUndoableEdit
     * @param component
     */
    public TextComponentUndoableEdit(JTextComponent component) {
        
        this.component = component;
        originalText = new String(this.component.getText());
        originalMark = this.component.getCaret().getMark();
        originalDot = this.component.getCaret().getDot();
    }
    
    /**
     * Captures the current text and selection as the new state
     * 
     */
    public void captureNewState() {
        newText = new String(component.getText());
        newMark = component.getCaret().getMark();
        newDot = component.getCaret().getDot();
    }
    
    /**
     * undo method
     */
    public void undo() throws CannotUndoException {
        // super.undo throws CannotUndoException when the edit cannot be undone, before the
        // component is changed.
        super.undo();
        component.setText(originalText);
        component.setSelectionStart(originalMark);
        component.setSelectionEnd(originalDot);
        component.getCaret().setDot(originalDot);
        component.select(originalMark, originalDot);
    }
    
    /**
     * redo method
     */
    public void redo() throws CannotRedoException {
        // super.redo likewise throws before the component is changed.
        super.redo();
        component.setText(newText);
        component.setSelectionStart(newMark);
        component.setSelectionEnd(newDot);
        component.getCaret().setDot(newDot);
        component.select(newMark, newDot);
    }
    
    /**
     * release variables
     */
    public void die() {
        // Dropping both text records means a dead edit no longer holds copies of the component's
        // text.
        super.die();
        originalText = null;
        newText = null;
    }


}

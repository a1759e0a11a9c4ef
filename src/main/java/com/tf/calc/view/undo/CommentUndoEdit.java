/*
 * Adds or removes one cell comment and its drawing shape through a comment manager, in the
 * direction set by the adding flag. Undo performs the opposite action to redo.
 */
package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.SelectionGroup;
import com.tf.drawing.DrawingShape;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public class CommentUndoEdit extends AbstractUndoableEdit implements SheetMatcher{

  /**
   * Values for the constructor's adding argument.
   */
  public static final boolean ADD = true;
  public static final boolean REMOVE = false;
  
  private SelectionGroup commentManager;
  private CellComment comment;
  private DrawingShape shape;
  private boolean adding;
  
  public CommentUndoEdit(SelectionGroup commentManager, CellComment comment, boolean adding){
    
    this.commentManager = commentManager;
    this.comment = comment;
    // The shape is looked up once, at construction, so the same shape object is re-added on each
    // add.
    shape = comment.getShape(commentManager.getShapeList());
    this.adding = adding;
  }

  public final boolean matchesSheet(CalcDocument doc){
    // Matches a document whose comment manager is this very manager object.
    return doc.getCommentManager() == commentManager;
  }
  
  public final void undo() throws CannotUndoException{
    super.undo();
    
    if(adding) {
      commentManager.removeComment(comment, shape);
    } else {
      // Adding puts the comment back and then its shape separately; removal passes both to
      // removeComment.
      commentManager.addComment(comment);
      commentManager.getShapeList().add(shape);
    }
  }
  
  public final void redo() throws CannotUndoException{
    super.redo();
    
    if(adding) {
      commentManager.addComment(comment);
      commentManager.getShapeList().add(shape);
    } else {
      commentManager.removeComment(comment, shape);
    }
  }  
  
  public final String getPresentationName(){
    // The leading space in msg yields "Comment Add" or "Comment Remove".
    String msg = adding? " Add" : " Remove";
    return "Comment" + msg;
  }

}

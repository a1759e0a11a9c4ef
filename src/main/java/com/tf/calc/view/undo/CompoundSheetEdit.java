package com.tf.calc.view.undo;

import com.tf.cvcalc.view.edit.EditCommand;

import javax.swing.undo.CompoundEdit;

/**
 * 
 * {@link CompoundEdit} 을 상속한다. 여러개의 edits을 포함하고 있다. undo/redo 를 수행가능하다.
 */
public class CompoundSheetEdit
    extends CompoundEdit
{
    /**
     * True if any direct child edit is an EditCommand; nested compound edits are not searched, and
     * an empty edit returns false.
     */
    public boolean hasSheetEdit()
    {
        for (int i = 0; i < edits.size(); i++)
        {
            if (edits.get(i) instanceof EditCommand)
            {
                return true;
            }
        }
        return false;
    }
}

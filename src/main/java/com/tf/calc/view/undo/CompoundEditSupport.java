/*
 * Makes UndoableEditSupport gather nested edits into a CompoundSheetEdit whenever an outermost
 * beginUpdate opens a compound.
 */
package com.tf.calc.view.undo;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEditSupport;

public class CompoundEditSupport extends UndoableEditSupport
{
    @Override
    protected CompoundEdit createCompoundEdit()
    {
        return new CompoundSheetEdit();
    }
}

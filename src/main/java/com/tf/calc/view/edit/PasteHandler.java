/*
 * Chooses a paste action from the clipboards, runs it, and falls back to another source when
 * running it fails. loadClipboard uses the internal clipboard's context content while no action
 * has been chosen. Otherwise it takes an image from the system clipboard, but only while
 * formatLevel is below 1. paste records the failed action's paste type in formatLevel, reloads and
 * retries recursively, and raises ViewRuntimeException once no source is left.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.exception.ClipboardException;
import com.tf.calc.view.exception.ViewRuntimeException;
import com.tf.cvcalc.view.edit.ClipboardData;
import com.tf.cvcalc.view.edit.ContextClipboardData;

import java.awt.datatransfer.Transferable;

public class PasteHandler extends PasteHandlerBase {
  @Override
  protected void loadClipboard() {
    try {
      ClipboardData internalClipboard = (ClipboardAccess.getInternalContents());
      // This branch needs pasteAction to be null, so a retry after a failed action always goes to
      // the system clipboard.
      if (pasteAction == null && internalClipboard != null && internalClipboard instanceof ContextClipboardData && ((ContextClipboardData) internalClipboard).getContext() != null) {
        pasteAction = (new ContextImageEdit(((ContextClipboardData) internalClipboard).getContext()));
      } else {
        Transferable contents = ClipboardAccess.getSystemContents();
        if (contents != null) {
          if (formatLevel < 1 && contents.isDataFlavorSupported(ClipboardData.IMAGE_FLAVOR)) {
            pasteAction = (new ImagePasteEdit(contents));
          } else {
            pasteAvailable = false;
          }
        } else {
          pasteAvailable = false;
        }
      }
    } catch (ClipboardException e) {
      pasteAvailable = false;
    }
  }

  @Override
  public boolean paste(PasteOptions options) {
    boolean result = false;
    try {
      result = pasteAction.execute(options);
    } catch (Exception e) {
      // retry with the next clipboard source, if there is one
      formatLevel = pasteAction.getPasteType();
      loadClipboard();
      if (pasteAvailable) {
        result = paste(options);
      } else {
        throw new ViewRuntimeException(e);
      }
    }
    return result;
  }
}

/*
 * Mouse listener on a SubtotalIndicator that opens the book view's popup with id 8 at the click
 * point. On macOS a press with Control or the secondary button sets the indicator's busy flag, and
 * a click with Control held or the flag set opens the popup; on other platforms a right-button
 * click opens it. The busy flag carries the press state to mouseClicked, which on macOS tests only
 * Control and the flag.
 */
package com.tf.calc.view.ui;

import com.tf.common.swing.MouseUtil;
import com.tf.common.util.PlatformUtil;
import com.tf.cvcalc.view.BookWindow;
import com.tf.cvcalc.view.SheetView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class PopupMouseListener extends MouseAdapter {

    final BookWindow sheetView;
    final SubtotalIndicator indicator;

    PopupMouseListener(final SubtotalIndicator indicator, final BookWindow sheetView) {
        this.indicator = indicator;
        this.sheetView = sheetView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent event) {
        boolean isMacOS = PlatformUtil.isMacOS();
        if ((isMacOS && (event.isControlDown() || SubtotalIndicator
                .isBusy(indicator)))
                || (!isMacOS && SwingUtilities.isRightMouseButton(event))) {
            // The flag is cleared before the view is checked, so it is also reset when no book
            // view exists and no popup opens.
            SubtotalIndicator.setBusy(indicator, false);

            SheetView bookView = sheetView.getBookView();
            if (bookView == null) {
                return;
            }
            // The popup is placed using the event coordinates, which are relative to the indicator
            // passed as its owner.
            bookView.getPopupManager().showPopup(8, indicator,
                    event.getX(), event.getY());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent event) {
        boolean isMacOS = PlatformUtil.isMacOS();
        // Only marks the flag; the popup itself opens in mouseClicked.
        if ((isMacOS && (event.isControlDown() || MouseUtil.isSecondaryButton(event)))
                || (!isMacOS && SwingUtilities.isRightMouseButton(event))) {
            SubtotalIndicator.setBusy(indicator, true);
        }
    }
}

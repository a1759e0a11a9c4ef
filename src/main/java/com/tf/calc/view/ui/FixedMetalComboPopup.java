/*
 * Metal combo popup that moves the list above the combo box when it would run past the usable
 * bottom of the screen.
 */
package com.tf.calc.view.ui;

import com.tf.common.control.laf.metal.TFMetalComboBoxUI;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class FixedMetalComboPopup extends TFMetalComboBoxUI.TFMetalComboPopup {
    final FixedMetalComboBoxUI owner;
    public FixedMetalComboPopup(FixedMetalComboBoxUI metalComboBoxUI, JComboBox combo) {
        super(metalComboBoxUI, combo);
        owner = metalComboBoxUI;
    }
    
    /** Places the popup above the combo box when it would run past the bottom of the screen. */
    protected Rectangle computePopupBounds(int px,int py,int pw,int ph) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        GraphicsConfiguration gc = comboBox.getGraphicsConfiguration();
        Point p = new Point();
        // Converting the screen origin into combo-box coordinates puts the screen rectangle in the
        // same space as px and py.
        SwingUtilities.convertPointFromScreen(p, comboBox);
        Rectangle screenBounds;
        if (gc != null) {
            // Screen insets are removed so only the usable area counts, and with no graphics
            // configuration the full screen size is used.
            Insets screenInsets = toolkit.getScreenInsets(gc);
            screenBounds = gc.getBounds();
            screenBounds.width -= (screenInsets.left + screenInsets.right);
            screenBounds.height -= (screenInsets.top + screenInsets.bottom);
            screenBounds.x += (p.x + screenInsets.left);
            screenBounds.y += (p.y + screenInsets.top);
        } else {
            screenBounds = new Rectangle(p, toolkit.getScreenSize());
        }

        Rectangle rect = new Rectangle(px,py,pw,ph);
        // Example: usable bottom 600, py 580, ph 200 gives 780, which overflows, so y becomes -200
        // and the list ends at the box's top edge, while a list taller than the screen stays in
        // place.
        if (py+ph > screenBounds.y+screenBounds.height && ph < screenBounds.height) {
            rect.y = -rect.height;
        }
        return rect;
    }
}

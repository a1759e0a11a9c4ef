package com.tf.common.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A colour button of a toolbar: the button applies the current colour through the colour action; its
 * arrow opens the palette (5 rows of 8 colours) to pick another one, which is applied at once.
 */
public class TFColorChooser extends JPanel {
    private JButton button;
    private Color selectedColor;
    /**
     * 40 entries, matching the 5 by 8 grid, until setPaletteColors replaces them.
     */
    private int[] palette = new int[40];
    private Action colorAction;
    /**
     * -1 means no default colour.
     */
    private int defaultIndex = -1;

    /**
     * @param kind 1 fill colour, 2 font colour
     */
    public TFColorChooser(int kind, int style, int rows, boolean more) {
	super(new BorderLayout());
	// Any kind other than 1 gets the "Color" label.
	button = new JButton(kind == 1 ? "Fill" : "Color");
	button.setFocusable(false);
	button.setMargin(new java.awt.Insets(1, 3, 1, 3));
	button.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		apply();
	    }
	});
	JButton arrow = new BasicArrowButton(BasicArrowButton.SOUTH);
	arrow.setFocusable(false);
	arrow.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		showPalette();
	    }
	});
	add(button, BorderLayout.CENTER);
	add(arrow, BorderLayout.EAST);
	// Fixed at 84 by 24 pixels and never stretched past that.
	setPreferredSize(new Dimension(84, 24));
	setMaximumSize(getPreferredSize());
    }

    /** @return the colour applied, null for none */
    public Color getSelectedColor() {
	return selectedColor;
    }

    public void setSelectedColor(Color color) {
	selectedColor = color;
	// A 4-pixel bar under the label shows the colour; null paints it in the background colour, so
	// the bar disappears.
	button.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 4, 0,
		color == null ? getBackground() : color), BorderFactory.createEmptyBorder(1, 3, 0, 3)));
    }

    /** Makes a colour of the palette the current one, once the palette is set, unless one was set. */
    public void setDefaultColorIndex(int index) {
	defaultIndex = index;
    }

    public void setPaletteColors(int[] colors) {
	// The array is kept, not copied; later changes to it show in the next palette.
	palette = colors;
	if (selectedColor == null && defaultIndex >= 0) {
	    setSelectedColor(new Color(palette[defaultIndex]));
	}
    }

    public void setColorAction(Action action) {
	colorAction = action;
    }

    public Action getColorAction() {
	return colorAction;
    }

    private void apply() {
	// Without a colour action, a click only changes the colour shown.
	if (colorAction != null) {
	    // The source is this chooser, so the action can read getSelectedColor.
	    colorAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "color"));
	}
    }

    /** Adds the palette's swatches to the popup, each applying its colour. */
    protected void fillPalette(final JPopupMenu popup) {
	// Rows are fixed at 5, so more than 40 colours widen the grid: 41 give 9 columns.
	JPanel grid = new JPanel(new GridLayout(5, 8, 2, 2));
	for (int i = 0; i < palette.length; i++) {
	    // The top byte is ignored, so every swatch is opaque.
	    final Color color = new Color(palette[i]);
	    JButton swatch = new JButton();
	    swatch.setBackground(color);
	    swatch.setPreferredSize(new Dimension(16, 16));
	    swatch.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    pick(popup, color);
		}
	    });
	    grid.add(swatch);
	}
	popup.add(grid);
    }

    /** Makes the colour the current one, closes the popup and applies it. */
    protected void pick(JPopupMenu popup, Color color) {
	// The colour is set before apply, so the action sees the new one.
	popup.setVisible(false);
	setSelectedColor(color);
	apply();
    }

    private void showPalette() {
	// A new popup each time, so palette changes show.
	JPopupMenu popup = new JPopupMenu();
	fillPalette(popup);
	popup.show(this, 0, getHeight());
    }
}

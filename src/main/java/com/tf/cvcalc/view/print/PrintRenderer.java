package com.tf.cvcalc.view.print;

import com.tf.calc.view.RenderSupport;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ui.SheetUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/**
 * Paints the pages of a sheet on a printer's, a preview's or a PDF page's graphics, in points: the cells
 * at the top left of the imageable area, a pixel of the grid at 100% being three quarters of a point
 * (96 pixels to the inch), whatever the zoom.
 */
public class PrintRenderer {
    /** The points of a pixel at 100%. */
    public static final double POINTS_PER_PIXEL = 0.75;
    private final String header;
    private final String footer;
    private final PageFormat format;
    private final Graphics graphics;
    private final float scale;
    private final SheetUI ui;

    /**
     * @param header the text centred above the cells, or null
     * @param footer the text centred below them, or null
     * @param format the page, in points
     * @param scale the zoom the sheet's sizes are taken at
     * @param ui paints the cells of a page
     */
    public PrintRenderer(CalcDocumentSet book, String header, String footer, PageFormat format, Graphics g,
	    float scale, BookView window, SheetUI ui, SheetView view, RenderSupport render) {
	this.header = header;
	this.footer = footer;
	this.format = format;
	this.graphics = g;
	this.scale = scale;
	this.ui = ui;
    }

    /** Paints a page. */
    public void paintPage(int page) {
	// The cells are painted on a copy so the translation, clip and scale do not reach the header
	// and footer.
	Graphics2D g = (Graphics2D) graphics.create();
	g.translate(format.getImageableX(), format.getImageableY());
	// Rounded up so a fractional imageable area is not cut short; cells beyond it are clipped.
	g.clipRect(0, 0, (int) Math.ceil(format.getImageableWidth()), (int) Math.ceil(format.getImageableHeight()));
	// At zoom 2 a 20-pixel row measures 40, and 40 × 0.75 / 2 = 15 points, the same as at 100%.
	g.scale(POINTS_PER_PIXEL / scale, POINTS_PER_PIXEL / scale);
	ui.paintPage(g, page);
	g.dispose();
	g = (Graphics2D) graphics.create();
	g.setColor(Color.black);
	g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
	// The header's baseline sits halfway down the top margin (27 points on Letter). The footer is
	// placed by the top margin too.
	drawCentred(g, header, format.getImageableY() / 2);
	drawCentred(g, footer, format.getImageableY() + format.getImageableHeight() + format.getImageableY() / 2);
	g.dispose();
    }

    private void drawCentred(Graphics2D g, String text, double y) {
	if (text != null) {
	    // Centred on the whole page width, not on the imageable area.
	    g.drawString(text, (float) (format.getWidth() - g.getFontMetrics().stringWidth(text)) / 2, (float) y);
	}
    }
}

/*
 * Gives a sheet's pages three outputs that share one layout: the printer job, a preview window and
 * a PDF file. The constructor takes the page settings once and has the subclass build a
 * PrintHelper, which cuts the sheet into pages before anything else asks for them. Each output
 * then makes a new PrintRenderer for every page it paints, passing the helper as the sheet's UI.
 * For a PDF, pages are painted onto PdfGraphics, a Graphics2D that keeps its state in a 1x1
 * image's graphics and writes each drawing call into a PDFBox content stream.
 */
package com.tf.cvcalc.view.print;

import com.tf.common.abs.DisplayContext;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ui.SheetUI;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.util.Matrix;

/**
 * Prints the active sheet of a window: cuts its used range into pages of the page setup, prints them
 * through the JDK's printer job, shows them in a preview window and exports them to PDF (PDFBox).
 */
public abstract class AbstractSheetPrinter implements Printable {
    protected BookView bookView;
    protected PageSetup pageSetup;
    protected DisplayContext display;
    /**
     * Read once in the constructor; the layout, the PDF page size and the preview's scale and
     * window size all come from it.
     */
    private final PageFormat format;
    private final PrintHelper helper;

    /** Cuts the active sheet of the window into pages. */
    public AbstractSheetPrinter(BookView bookView, PageSetup pageSetup, DisplayContext display) throws PrintException {
	// A missing window or sheet view fails here, before any layout, with no cause attached.
	if (bookView == null || bookView.getBookView() == null) {
	    throw new PrintException("No sheet to print", null);
	}
	this.bookView = bookView;
	this.pageSetup = pageSetup;
	this.display = display;
	format = pageSetup.getPageSettings();
	// getSheet() of the view is what createPrintHelper takes as the book, and print() uses its
	// name for the job.
	helper = createPrintHelper(bookView.getBookView(), bookView.getBookView().getSheet());
	// Must run before getPageCount or getPage; every output below relies on this one layout.
	helper.layout(format);
    }

    /** @return the action that prints, offered by the preview */
    protected abstract Action getPrintAction();

    /** @return the action that opens the preview, whose name the preview bears */
    protected abstract Action getPrintPreviewAction();

    /** @return what cuts the sheet into pages and paints their cells */
    protected abstract PrintHelper createPrintHelper(SheetView view, CalcDocument book);

    /** @return what paints a page on a graphics in points */
    protected abstract PrintRenderer createPrintRenderer(Graphics g, SheetView view, SheetUI ui);

    /** @return the action that exports, offered by the preview */
    protected abstract Action getExportAction();

    public int getPageCount() {
	return helper.getPageCount();
    }

    /** @return the cells of a page */
    public CellRange getPage(int page) {
	return helper.getPage(page);
    }

    /** Paints a page for the printer job. */
    public int print(Graphics g, PageFormat pageFormat, int page) {
	// The printer job asks for pages 0, 1, 2 and so on until this answer ends the job; with zero
	// pages the first call ends it at once.
	if (page >= getPageCount()) {
	    return NO_SUCH_PAGE;
	}
	// The job's own pageFormat is not read: the pages were laid out for format, which setPrintable
	// hands to the job.
	createPrintRenderer(g, bookView.getBookView(), helper).paintPage(page);
	return PAGE_EXISTS;
    }

    /**
     * Prints the pages through the JDK's printer job after its print dialog. Where the machine has no
     * printer the job itself says so, with a PrinterException.
     * @return false when the dialog was cancelled
     */
    public boolean print() throws PrinterException {
	PrinterJob job = PrinterJob.getPrinterJob();
	job.setJobName(bookView.getBookView().getSheet().getName());
	job.setPrintable(this, format);
	// With no print service the dialog is skipped and job.print() reports the missing printer; a
	// dialog closed without confirming returns false and prints nothing.
	if (job.getPrintService() != null && !job.printDialog()) {
	    return false;
	}
	job.print();
	return true;
    }

    /** Writes the pages to a PDF file. */
    public void export(File file) throws IOException {
	PDDocument document = new PDDocument();
	try {
	    Map fonts = new HashMap();
	    for (int i = 0; i < getPageCount(); i++) {
		// Each PDF page takes the page settings' width and height, both already in points.
		PDPage page = new PDPage(new PDRectangle((float) format.getWidth(), (float) format.getHeight()));
		document.addPage(page);
		PDPageContentStream stream = new PDPageContentStream(document, page);
		// PDF space has its origin at the bottom left with y going up; this flip maps Java's y to
		// height minus y, so with a height of 842, Java's y 0 lands at 842, the top edge.
		stream.transform(new Matrix(1, 0, 0, -1, 0, (float) format.getHeight()));
		// The image's graphics only holds the transform, clip, font and colour; the fonts map is
		// shared by all pages, so each standard font is created once per document.
		PdfGraphics g = new PdfGraphics(stream, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
			.createGraphics(), fonts);
		try {
		    createPrintRenderer(g, bookView.getBookView(), helper).paintPage(i);
		} catch (PrintException e) {
		    // PdfGraphics wraps each IOException of the content stream in an unchecked
		    // PrintException; its cause is rethrown here as the export's own error.
		    throw (IOException) e.getCause();
		}
		// Each page's stream is closed before the next page opens; the document is saved only
		// after the last page and closed by the finally even when painting or saving fails.
		g.dispose();
		stream.close();
	    }
	    document.save(file);
	} finally {
	    document.close();
	}
    }

    /**
     * Opens the preview: a window showing the pages one at a time, with previous and next, a zoom between
     * the whole page and its real size, print, export and close.
     */
    public void preview() {
	Component owner = display.getOwner();
	// The dialog's owner is the owner component itself when that is a window, else its enclosing
	// window, else none.
	Window window = owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities
		.getWindowAncestor(owner);
	// Document-modal: the owner's windows are blocked, and setVisible at the end returns only once
	// the preview is closed.
	final JDialog dialog = new JDialog(window, (String) getPrintPreviewAction().getValue(Action.NAME),
		Dialog.ModalityType.DOCUMENT_MODAL);
	dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	// A one-element array, so the anonymous actions and the painting code can share and change the
	// zero-based current page.
	final int[] page = new int[1];
	final JToggleButton zoom = new JToggleButton("Zoom");
	final JComponent paper = new JComponent() {
	    protected void paintComponent(Graphics g) {
		// Zoomed, 4/3 turns points into pixels at 96 per inch; otherwise the page fits the panel
		// with 20 pixels spare on each side, so a 635 by 882 panel shows a 595 by 842 page at
		// scale 1.
		double scale = zoom.isSelected() ? 4 / 3.0 : Math.min((getWidth() - 40) / format.getWidth(),
			(getHeight() - 40) / format.getHeight());
		int width = (int) (format.getWidth() * scale), height = (int) (format.getHeight() * scale);
		// The page is centred, but never nearer than 20 pixels to the top or left, so a zoomed
		// page larger than the view starts at the margin and scrolls.
		int x = Math.max(20, (getWidth() - width) / 2), y = Math.max(20, (getHeight() - height) / 2);
		g.setColor(Color.gray);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.darkGray);
		// A dark rectangle 4 pixels down and right, then the white page over it, draws the page's
		// shadow.
		g.fillRect(x + 4, y + 4, width, height);
		g.setColor(Color.white);
		g.fillRect(x, y, width, height);
		// Guards a sheet with no pages: the page index then stays 0 while the count is 0, and
		// nothing is painted on the blank page.
		if (page[0] < getPageCount()) {
		    // The child graphics starts at the page's corner and is clipped to it; scaling it lets
		    // the renderer paint in points.
		    Graphics2D p = (Graphics2D) g.create(x, y, width, height);
		    p.scale(scale, scale);
		    createPrintRenderer(p, bookView.getBookView(), helper).paintPage(page[0]);
		    p.dispose();
		}
	    }
	};
	final JScrollPane scroll = new JScrollPane(paper);
	scroll.getVerticalScrollBar().setUnitIncrement(16);
	// In fit mode a 1 by 1 preferred size keeps the scroll pane from ever scrolling, so the paper
	// simply fills the view.
	paper.setPreferredSize(new Dimension(1, 1));
	final JLabel label = new JLabel();
	final Action[] turn = new Action[2];
	for (int i = 0; i < 2; i++) {
	    // turn[0] goes back a page and turn[1] forward.
	    final int step = i == 0 ? -1 : 1;
	    turn[i] = new AbstractAction(i == 0 ? "Previous" : "Next") {
		public void actionPerformed(ActionEvent e) {
		    // A null event moves nothing and only refreshes the label and buttons; the index is
		    // clamped to the pages, so Next on the last of 3 pages keeps index 2.
		    page[0] = Math.max(0, Math.min(page[0] + (e == null ? 0 : step), getPageCount() - 1));
		    label.setText("  Page " + (page[0] + 1) + " of " + getPageCount() + "  ");
		    turn[0].setEnabled(page[0] > 0);
		    turn[1].setEnabled(page[0] < getPageCount() - 1);
		    paper.repaint();
		}
	    };
	}
	zoom.addActionListener(new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		// Zoomed, the paper asks for the whole page at 4/3 plus the 20-pixel margins, which makes
		// the scroll pane scroll; unzoomed it goes back to fitting.
		paper.setPreferredSize(zoom.isSelected() ? new Dimension((int) (format.getWidth() * 4 / 3) + 40,
			(int) (format.getHeight() * 4 / 3) + 40) : new Dimension(1, 1));
		paper.revalidate();
		paper.repaint();
	    }
	});
	Action close = new AbstractAction("Close") {
	    public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	    }
	};
	JToolBar bar = new JToolBar();
	bar.setFloatable(false);
	// Print and export close the preview first, since it is modal, and then run.
	bar.add(new JButton(closing(dialog, getPrintAction())));
	bar.add(new JButton(closing(dialog, getExportAction())));
	bar.addSeparator();
	bar.add(new JButton(turn[0]));
	bar.add(label);
	bar.add(new JButton(turn[1]));
	bar.addSeparator();
	bar.add(zoom);
	bar.addSeparator();
	bar.add(new JButton(close));
	// Page Up, Page Down and Escape work wherever the focus is in the dialog, through the root
	// pane's maps.
	bind(dialog, KeyEvent.VK_PAGE_UP, turn[0]);
	bind(dialog, KeyEvent.VK_PAGE_DOWN, turn[1]);
	bind(dialog, KeyEvent.VK_ESCAPE, close);
	// Sets the first label and the enabled state of both buttons before the dialog shows.
	turn[0].actionPerformed(null);
	dialog.getContentPane().add(bar, BorderLayout.NORTH);
	dialog.getContentPane().add(scroll, BorderLayout.CENTER);
	// The dialog is at most 1000 pixels high and 60 less than the screen; its width follows the
	// page's shape, so a 1080-pixel screen and a 595 by 842 page give 920 * 595 / 842 = 650, plus
	// 60, for 710.
	int height = Math.min(1000, Toolkit.getDefaultToolkit().getScreenSize().height - 60);
	dialog.setSize((int) ((height - 80) * format.getWidth() / format.getHeight()) + 60, height);
	dialog.setLocationRelativeTo(window);
	dialog.setVisible(true);
    }

    /** @return an action of the same name that closes the preview and then does the action */
    private static Action closing(final JDialog dialog, final Action action) {
	// The wrapper keeps the action's name, so its button reads the same.
	return new AbstractAction((String) action.getValue(Action.NAME)) {
	    public void actionPerformed(ActionEvent e) {
		dialog.dispose();
		action.actionPerformed(e);
	    }
	};
    }

    private static void bind(JDialog dialog, int key, Action action) {
	KeyStroke stroke = KeyStroke.getKeyStroke(key, 0);
	// The key stroke itself serves as the action map's key, linking the input map entry to the
	// action.
	dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, stroke);
	dialog.getRootPane().getActionMap().put(stroke, action);
    }

    /**
     * A graphics that writes what is painted on it (shapes, lines, rectangles, text) into a PDF page
     * through PDFBox; an image's graphics keeps the state (transform, clip, font, colour, stroke). Text
     * goes in the standard PDF font nearest the Java font, stretched to the Java font's width; text that
     * font cannot encode goes in as its glyphs' outlines. Images are left out (the pages hold none).
     */
    private static class PdfGraphics extends Graphics2D {
	private final PDPageContentStream stream;
	/**
	 * Holds the transform, clip, colour, font and stroke; begin and paint read them for each call,
	 * so the PDF's own state never lasts past one call.
	 */
	private final Graphics2D state;
	/**
	 * Cache of standard fonts by their Standard14Fonts name, shared with every graphics of the
	 * same export.
	 */
	private final Map fonts;

	PdfGraphics(PDPageContentStream stream, Graphics2D state, Map fonts) {
	    this.stream = stream;
	    this.state = state;
	    this.fonts = fonts;
	}

	/** Starts an operation: saves the PDF state, then sets the transform, clip and colour. */
	private boolean begin() throws IOException {
	    // A fully transparent colour paints nothing, and no PDF state is saved, so callers restore
	    // the state only when this returns true.
	    if (state.getColor().getAlpha() == 0) {
		return false;
	    }
	    stream.saveGraphicsState();
	    // Added onto the page's y flip, so user coordinates map as they would on screen.
	    stream.transform(new Matrix(state.getTransform()));
	    // The clip is read in the user space just set, so both are applied in the same
	    // coordinates.
	    if (state.getClip() != null) {
		path(state.getClip());
		stream.clip();
	    }
	    stream.setStrokingColor(state.getColor());
	    stream.setNonStrokingColor(state.getColor());
	    return true;
	}

	private void path(Shape shape) throws IOException {
	    float[] p = new float[6];
	    // The current point is kept because a quadratic segment needs its start to become a cubic
	    // one.
	    float x = 0, y = 0;
	    for (PathIterator i = shape.getPathIterator(null); !i.isDone(); i.next()) {
		switch (i.currentSegment(p)) {
		case PathIterator.SEG_MOVETO:
		    stream.moveTo(x = p[0], y = p[1]);
		    break;
		case PathIterator.SEG_LINETO:
		    stream.lineTo(x = p[0], y = p[1]);
		    break;
		case PathIterator.SEG_QUADTO:
		    // A quadratic curve becomes a cubic one with controls two thirds of the way from each
		    // end to its single control: start (0,0), control (3,3), end (6,0) give controls (2,2)
		    // and (4,2).
		    stream.curveTo(x + 2 * (p[0] - x) / 3, y + 2 * (p[1] - y) / 3, p[2] + 2 * (p[0] - p[2]) / 3, p[3] + 2
			    * (p[1] - p[3]) / 3, x = p[2], y = p[3]);
		    break;
		case PathIterator.SEG_CUBICTO:
		    stream.curveTo(p[0], p[1], p[2], p[3], x = p[4], y = p[5]);
		    break;
		default:
		    // The only remaining segment type closes the path.
		    stream.closePath();
		}
	    }
	}

	/** Strokes or fills a shape in user space. */
	private void paint(Shape shape, boolean fill) {
	    // Graphics methods cannot throw checked exceptions, so PDFBox's IOException leaves wrapped
	    // in the unchecked PrintException that export unwraps.
	    try {
		if (begin()) {
		    if (!fill) {
			Stroke stroke = state.getStroke();
			// Set after the transform, so the width scales with it as on screen; a stroke other
			// than BasicStroke draws one unit wide.
			stream.setLineWidth(stroke instanceof BasicStroke ? ((BasicStroke) stroke).getLineWidth() : 1);
		    }
		    path(shape);
		    if (fill) {
			stream.fill();
		    } else {
			stream.stroke();
		    }
		    stream.restoreGraphicsState();
		}
	    } catch (IOException e) {
		throw new PrintException("The PDF page could not be written", e);
	    }
	}

	/** @return the standard PDF font nearest a Java font */
	private PDFont pdfFont(Font font) {
	    String family = font.getFamily().toLowerCase();
	    // Families with mono or courier become Courier, serif without sans or with times becomes
	    // Times, all else Helvetica: Monospaced gives Courier, Serif gives Times and SansSerif
	    // gives Helvetica.
	    String name = family.indexOf("mono") >= 0 || family.indexOf("courier") >= 0 ? "COURIER" : family
		    .indexOf("serif") >= 0 && family.indexOf("sans") < 0 || family.indexOf("times") >= 0 ? "TIMES"
		    : "HELVETICA";
	    // Times uses ITALIC and ROMAN where the others use OBLIQUE and nothing, so a bold italic
	    // Times is TIMES_BOLD_ITALIC and a plain Helvetica is HELVETICA.
	    String style = (font.isBold() ? "_BOLD" : "") + (font.isItalic() ? name.equals("TIMES") ? "_ITALIC" : "_OBLIQUE" : "");
	    if (name.equals("TIMES") && style.length() == 0) {
		style = "_ROMAN";
	    }
	    PDFont pdf = (PDFont) fonts.get(name + style);
	    if (pdf == null) {
		pdf = new PDType1Font(Standard14Fonts.FontName.valueOf(name + style));
		fonts.put(name + style, pdf);
	    }
	    return pdf;
	}

	/** Writes the runs of text the PDF font can encode as text, the others as outlines. */
	public void drawString(String text, float x, float y) {
	    PDFont font = pdfFont(state.getFont());
	    // The text is cut into runs whose code points the PDF font either all can or all cannot
	    // encode, so a surrogate pair is never split.
	    for (int start = 0, end; start < text.length(); start = end) {
		boolean encodable = encodable(font, text.codePointAt(start));
		for (end = start; end < text.length() && encodable(font, text.codePointAt(end)) == encodable;) {
		    end += Character.charCount(text.codePointAt(end));
		}
		String part = text.substring(start, end);
		// Each run starts where the Java font puts it, after the width of the whole text before
		// it.
		float left = x + state.getFontMetrics().stringWidth(text.substring(0, start));
		if (!encodable) {
		    // Unencodable runs are drawn as the Java glyphs' outlines, filled in the current
		    // colour.
		    fill(state.getFont().createGlyphVector(state.getFontRenderContext(), part).getOutline(left, y));
		    continue;
		}
		try {
		    // PDF glyph widths are in thousandths of the font size, so 500 units at 12 points make
		    // 6.
		    float width = font.getStringWidth(part) / 1000 * state.getFont().getSize2D();
		    // A run of zero PDF width is skipped, which also keeps the scaling below from dividing
		    // by zero.
		    if (width > 0 && begin()) {
			stream.beginText();
			stream.setFont(font, state.getFont().getSize2D());
			// Stretches the run to the Java width, so a run 50 wide in Java and 40 in the PDF font
			// is scaled to 125 percent.
			stream.setHorizontalScaling(100 * state.getFontMetrics().stringWidth(part) / width);
			// The page and user space are y-down, so the text matrix flips y once more to keep
			// glyphs upright on the baseline at left, y.
			stream.setTextMatrix(new Matrix(1, 0, 0, -1, left, y));
			stream.showText(part);
			stream.endText();
			stream.restoreGraphicsState();
		    }
		} catch (IOException e) {
		    throw new PrintException("The PDF page could not be written", e);
		}
	    }
	}

	private static boolean encodable(PDFont font, int codePoint) {
	    try {
		// PDFBox throws for a character the font cannot encode; any exception counts as not
		// encodable.
		font.encode(new String(Character.toChars(codePoint)));
		return true;
	    } catch (Exception e) {
		return false;
	    }
	}

	public void drawString(String text, int x, int y) {
	    drawString(text, (float) x, (float) y);
	}

	public void drawString(AttributedCharacterIterator text, float x, float y) {
	    // Only the characters are kept; the iterator's attributes are dropped and the current font
	    // is used.
	    StringBuffer buffer = new StringBuffer();
	    for (char c = text.first(); c != AttributedCharacterIterator.DONE; c = text.next()) {
		buffer.append(c);
	    }
	    drawString(buffer.toString(), x, y);
	}

	public void drawString(AttributedCharacterIterator text, int x, int y) {
	    drawString(text, (float) x, (float) y);
	}

	public void drawGlyphVector(GlyphVector glyphs, float x, float y) {
	    fill(glyphs.getOutline(x, y));
	}

	/** Draws a line through the pixels' centres, as the screen does. */
	public void drawLine(int x1, int y1, int x2, int y2) {
	    // A one-pixel line from (0,0) to (10,0) runs at y 0.5, centred in the row of pixels it
	    // covers on screen.
	    paint(new Line2D.Float(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f), false);
	}

	public void fillRect(int x, int y, int width, int height) {
	    fill(new Rectangle(x, y, width, height));
	}

	public void clearRect(int x, int y, int width, int height) {
	    // The background colour is swapped in for one fill and the drawing colour put back after.
	    Color color = state.getColor();
	    state.setColor(state.getBackground());
	    fillRect(x, y, width, height);
	    state.setColor(color);
	}

	public void draw(Shape shape) {
	    paint(shape, false);
	}

	public void fill(Shape shape) {
	    paint(shape, true);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	    draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	    fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void drawOval(int x, int y, int width, int height) {
	    draw(new Ellipse2D.Float(x, y, width, height));
	}

	public void fillOval(int x, int y, int width, int height) {
	    fill(new Ellipse2D.Float(x, y, width, height));
	}

	public void drawArc(int x, int y, int width, int height, int start, int extent) {
	    draw(new Arc2D.Float(x, y, width, height, start, extent, Arc2D.OPEN));
	}

	public void fillArc(int x, int y, int width, int height, int start, int extent) {
	    fill(new Arc2D.Float(x, y, width, height, start, extent, Arc2D.PIE));
	}

	public void drawPolyline(int[] x, int[] y, int n) {
	    // Drawn as separate lines between neighbouring points, so fewer than two points draw
	    // nothing.
	    for (int i = 1; i < n; i++) {
		drawLine(x[i - 1], y[i - 1], x[i], y[i]);
	    }
	}

	public void drawPolygon(int[] x, int[] y, int n) {
	    draw(new Polygon(x, y, n));
	}

	public void fillPolygon(int[] x, int[] y, int n) {
	    fill(new Polygon(x, y, n));
	}

	/**
	 * Images are not written; returning true tells callers the image is complete, so none waits on
	 * an observer.
	 */
	public boolean drawImage(Image image, AffineTransform transform, ImageObserver observer) {
	    return true;
	}

	public void drawImage(BufferedImage image, BufferedImageOp op, int x, int y) {
	}

	public void drawRenderedImage(RenderedImage image, AffineTransform transform) {
	}

	public void drawRenderableImage(RenderableImage image, AffineTransform transform) {
	}

	public boolean drawImage(Image image, int x, int y, ImageObserver observer) {
	    return true;
	}

	public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver observer) {
	    return true;
	}

	public boolean drawImage(Image image, int x, int y, Color background, ImageObserver observer) {
	    return true;
	}

	public boolean drawImage(Image image, int x, int y, int width, int height, Color background,
		ImageObserver observer) {
	    return true;
	}

	public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
		ImageObserver observer) {
	    return true;
	}

	public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
		Color background, ImageObserver observer) {
	    return true;
	}

	/**
	 * Copying areas is not done on the PDF, so the call does nothing.
	 */
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	public Graphics create() {
	    // The new graphics writes to the same page and font cache, but its state is a separate
	    // copy, so its transform or clip changes stay out of this one.
	    return new PdfGraphics(stream, (Graphics2D) state.create(), fonts);
	}

	public void dispose() {
	    // Only the state is disposed; the content stream belongs to export, which closes it.
	    state.dispose();
	}

	// the state, kept by the image's graphics

	public boolean hit(Rectangle rectangle, Shape shape, boolean onStroke) {
	    return state.hit(rectangle, shape, onStroke);
	}

	public GraphicsConfiguration getDeviceConfiguration() {
	    return state.getDeviceConfiguration();
	}

	public void setComposite(Composite composite) {
	    // Kept in the state only; begin and paint read the transform, clip, colour and stroke, not
	    // the composite or the hints.
	    state.setComposite(composite);
	}

	public Composite getComposite() {
	    return state.getComposite();
	}

	public void setPaint(Paint paint) {
	    state.setPaint(paint);
	}

	public Paint getPaint() {
	    return state.getPaint();
	}

	public void setStroke(Stroke stroke) {
	    state.setStroke(stroke);
	}

	public Stroke getStroke() {
	    return state.getStroke();
	}

	public void setRenderingHint(RenderingHints.Key key, Object value) {
	    state.setRenderingHint(key, value);
	}

	public Object getRenderingHint(RenderingHints.Key key) {
	    return state.getRenderingHint(key);
	}

	public void setRenderingHints(Map hints) {
	    state.setRenderingHints(hints);
	}

	public void addRenderingHints(Map hints) {
	    state.addRenderingHints(hints);
	}

	public RenderingHints getRenderingHints() {
	    return state.getRenderingHints();
	}

	public void translate(int x, int y) {
	    // Transform changes go to the state and reach the PDF at the next drawing call, in begin.
	    state.translate(x, y);
	}

	public void translate(double x, double y) {
	    state.translate(x, y);
	}

	public void rotate(double theta) {
	    state.rotate(theta);
	}

	public void rotate(double theta, double x, double y) {
	    state.rotate(theta, x, y);
	}

	public void scale(double x, double y) {
	    state.scale(x, y);
	}

	public void shear(double x, double y) {
	    state.shear(x, y);
	}

	public void transform(AffineTransform transform) {
	    state.transform(transform);
	}

	public void setTransform(AffineTransform transform) {
	    state.setTransform(transform);
	}

	public AffineTransform getTransform() {
	    return state.getTransform();
	}

	public void setBackground(Color color) {
	    state.setBackground(color);
	}

	public Color getBackground() {
	    return state.getBackground();
	}

	public Color getColor() {
	    return state.getColor();
	}

	public void setColor(Color color) {
	    // A colour of alpha 0 makes every later drawing call skip until another colour is set.
	    state.setColor(color);
	}

	public void setPaintMode() {
	    state.setPaintMode();
	}

	public void setXORMode(Color color) {
	    state.setXORMode(color);
	}

	public Font getFont() {
	    return state.getFont();
	}

	public void setFont(Font font) {
	    // Each drawString maps this font's family and style to a standard PDF font and takes its
	    // metrics for placing runs.
	    state.setFont(font);
	}

	public FontMetrics getFontMetrics(Font font) {
	    return state.getFontMetrics(font);
	}

	public FontRenderContext getFontRenderContext() {
	    return state.getFontRenderContext();
	}

	public Rectangle getClipBounds() {
	    return state.getClipBounds();
	}

	public void clipRect(int x, int y, int width, int height) {
	    // Clips intersect in the state; begin writes the combined clip into the PDF for each call.
	    state.clipRect(x, y, width, height);
	}

	public void setClip(int x, int y, int width, int height) {
	    state.setClip(x, y, width, height);
	}

	public Shape getClip() {
	    return state.getClip();
	}

	public void setClip(Shape clip) {
	    state.setClip(clip);
	}

	public void clip(Shape shape) {
	    state.clip(shape);
	}
    }
}

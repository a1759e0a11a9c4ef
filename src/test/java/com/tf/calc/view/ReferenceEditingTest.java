package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.action.UndoAction;
import com.tf.calc.view.reference.ReferenceBorders;
import com.tf.calc.view.reference.ReferencePalette;
import com.tf.calc.view.reference.RegionMetrics;
import com.tf.calc.view.ui.AutoCorrectKeyListener;
import com.tf.cvcalc.view.CalcApplication;
import com.tf.cvcalc.view.ui.text.EditComponentRegistry;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

import org.junit.Test;

/**
 * The references of a formula being typed, AutoCorrect and the direction of the typed text, through the
 * first-commit reference/ and ui/ classes as the window joins them.
 */
public class ReferenceEditingTest {
    private CalcResourceAnchor window;
    private CalcInputEvent pane;

    /** Opens a window and starts the edit of E6 with a text; the references follow on the event thread. */
    private void edit(final String text) throws Exception {
	// The window and the edit are made on the event thread.
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		window = CalcApplication.getInstance().newBook();
		pane = window.getEditorController();
		// Row index 5, column index 4: E6.
		pane.selectCell(5, 4);
		pane.startEditing(text);
	    }
	});
	flush();
    }

    /** Runs what waits on the event thread, and paints the grid, which places the outlines. */
    private BufferedImage flush() throws Exception {
	final BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
	// Two rounds, so work queued during the first paint has run before the image is read.
	for (int i = 0; i < 2; i++) {
	    SwingUtilities.invokeAndWait(new Runnable() {
		public void run() {
		    pane.paint(image.getGraphics());
		}
	    });
	}
	return image;
    }

    private void mouse(int id, int x, int y) throws Exception {
	// As in the header test: a move has no button, and a drag carries it only in the modifiers.
	final MouseEvent e = new MouseEvent(pane, id, 0, id == MouseEvent.MOUSE_MOVED ? 0
		: InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, id == MouseEvent.MOUSE_DRAGGED ? 0 : MouseEvent.BUTTON1);
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		pane.dispatchEvent(e);
	    }
	});
    }

    /** Drags from one point of the grid to another, the mouse first resting on the start. */
    private void drag(int x, int y, int toX, int toY) throws Exception {
	mouse(MouseEvent.MOUSE_MOVED, x, y);
	mouse(MouseEvent.MOUSE_PRESSED, x, y);
	mouse(MouseEvent.MOUSE_DRAGGED, toX, toY);
	mouse(MouseEvent.MOUSE_RELEASED, toX, toY);
	flush();
    }

    /** Replaces a part of the edited text as typing does. */
    private void replace(final int start, final int end, final String text) throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		// The cell editor in use is a text component.
		JTextComponent area = (JTextComponent) EditComponentRegistry.getCurrentComponent();
		area.select(start, end);
		area.replaceSelection(text);
	    }
	});
	flush();
    }

    private Color colourAt(int offset) {
	// The colour of a character of the formula text in the window's document.
	return StyleConstants.getForeground(window.getDocument().getCharacterElement(offset).getAttributes());
    }

    @Test
    public void outlinesAndColoursTheReferencesOfTheFormula() throws Exception {
	edit("=A1+SUM(B2:C4)+Sheet2!A1");
	RegionMetrics metrics = pane.getReferenceEditor().getMetrics();
	// Three references but two outlines: Sheet2!A1 is on another sheet and gets none.
	assertEquals(2, metrics.size());
	assertTrue(metrics.getAt(1) instanceof ReferenceBorders);
	assertEquals(ReferencePalette.PALETTE[0], colourAt(1));
	// Offset 9 is inside B2:C4.
	assertEquals(ReferencePalette.PALETTE[1], colourAt(9));
	// Offset 18 is inside Sheet2!A1, which stays uncoloured.
	assertEquals(Color.BLACK, colourAt(18));
	// the left edge of B2:C4 in the grid, in the colour of its text
	int x = CalcInputEvent.HEADER_WIDTH + 64;
	assertEquals(ReferencePalette.PALETTE[1].getRGB(), flush().getRGB(x, CalcInputEvent.HEADER_HEIGHT + 40));
	// a bracket typed after a coloured reference stays plain
	replace(3, 3, "+SUM(D2)");
	// Offset 7 is the bracket after the new SUM.
	assertEquals(Color.BLACK, colourAt(7));
	// text that is no formula any more loses the colours
	replace(0, 1, "");
	assertEquals(Color.BLACK, colourAt(0));
    }

    @Test
    public void theMouseCellCountsBackAboveAndLeftOfTheFirstLine() {
	CalcSheet sheet = (CalcSheet) new CalcBook().getSheet(0);
	// Rows are 17 pixels high: pixel 17 is the next row, -1 is the row above and -18 is two rows
	// up.
	assertEquals(1, sheet.getRowOffset(5, 17));
	assertEquals(-1, sheet.getRowOffset(5, -1));
	assertEquals(-2, sheet.getRowOffset(5, -18));
	// Nothing lies left of column A, so the column stays at 0.
	assertEquals(0, sheet.getColOffset(0, -5));
	// Column A is 64 pixels wide.
	assertEquals(-64, sheet.getColPixel(1, 0));
    }

    @Test
    public void draggingAnOutlineMovesOrResizesTheReference() throws Exception {
	edit("=A1+SUM(B2:C4)+$B$2");
	// The top edge of the B2:C4 outline; x = 140 lies over it.
	int top = CalcInputEvent.HEADER_HEIGHT + 18;
	mouse(MouseEvent.MOUSE_MOVED, 140, top);
	assertEquals(Cursor.MOVE_CURSOR, pane.getCursor().getType());
	// 34 pixels is two rows of 17, so B2:C4 becomes B4:C6.
	drag(140, top, 140, top + 34);
	assertEquals("=A1+SUM(B4:C6)+$B$2", window.getText());
	// the lower right handle of $B$2, dropped past the middle of C4, keeps the $ of both corners
	mouse(MouseEvent.MOUSE_MOVED, 166, 52);
	assertEquals(Cursor.SE_RESIZE_CURSOR, pane.getCursor().getType());
	drag(166, 52, 218, 83);
	assertEquals("=A1+SUM(B4:C6)+$B$2:$C$4", window.getText());
	// past the lower edge the grid scrolls down with the reference
	mouse(MouseEvent.MOUSE_MOVED, 70, 21);
	mouse(MouseEvent.MOUSE_PRESSED, 70, 21);
	// Dragging below the pane scrolls it.
	mouse(MouseEvent.MOUSE_DRAGGED, 70, pane.getHeight() + 40);
	assertTrue(pane.getFirstRow() > 0);
	mouse(MouseEvent.MOUSE_RELEASED, 70, pane.getHeight() + 40);
	// Releasing after the scroll keeps the edit open.
	assertTrue(pane.isEditing());
	// a reference qualified by its sheet right after a function's bracket
	edit("=SUM(Sheet1!B2)");
	drag(140, top, 140, top + 34);
	// The reference names the edited sheet, so the moved reference drops the qualifier.
	assertEquals("=SUM(B4)", window.getText());
    }

    @Test
    public void endingTheEditTakesAwayOutlinesAndColours() throws Exception {
	edit("=B2*2");
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		// Committing ends the edit and removes the outlines.
		window.getFormulaEditor().commit();
	    }
	});
	flush();
	assertNull(pane.getReferenceEditor().getMetrics());
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		// The text and colours are read again after moving away and back.
		pane.moveActiveCell(-1, 0);
	    }
	});
	assertEquals("=B2*2", window.getText());
	assertEquals(Color.BLACK, colourAt(1));
    }

    @Test
    public void autoCorrectFixesATypedWordAndUndoBringsItBack() throws Exception {
	// The text already ends in the space that triggers the check.
	edit("teh ");
	final JTextComponent area = (JTextComponent) EditComponentRegistry.getCurrentComponent();
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		AutoCorrectKeyListener.getInstance().keyTyped(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0,
			KeyEvent.VK_UNDEFINED, ' '));
	    }
	});
	flush();
	assertEquals("the ", window.getText());
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		UndoAction.INSTANCE.actionPerformed(new ActionEvent(area, 0, "undo"));
	    }
	});
	// The undo brings back the typed word, and the edit stays open.
	assertEquals("teh ", window.getText());
	assertTrue(pane.isEditing());
    }

    @Test
    public void rightToLeftTextTurnsTheEditors() throws Exception {
	// Right-to-left letters turn both the cell editor and the window's text component.
	edit("\u05e9\u05dc\u05d5\u05dd");
	JComponent area = EditComponentRegistry.getCurrentComponent();
	assertFalse(area.getComponentOrientation().isLeftToRight());
	assertFalse(window.getTextComponent().getComponentOrientation().isLeftToRight());
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		pane.stopEditing();
		pane.startEditing("abc");
	    }
	});
	flush();
	// A new edit with Latin text turns the editor back.
	assertTrue(area.getComponentOrientation().isLeftToRight());
    }
}

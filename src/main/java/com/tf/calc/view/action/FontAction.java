/*
 * Builds a Swing form prefilled from the active cell's format and font, shows it in an OK/Cancel
 * dialog, and on OK writes the chosen font, number pattern, horizontal alignment and wrap into the
 * cell formats through SelectionUtil.applyFormat. The font is built as a new CharFormat, and each
 * cell format is then pointed at its index in the book's format table. Nothing happens while a
 * cell is being edited or when the dialog is cancelled. The form only reads from the active cell,
 * so the applied values come from the dialog, not from each cell.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.font.FontList;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.format.FontSizes;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.GridLayout;
import java.util.function.BiFunction;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The Format Cells dialog (Ctrl+1): font, size, style, number format, alignment and wrap of the
 * selected cells, set out from the active cell.
 */
public class FontAction extends StatefulAction {
    public static final FontAction INSTANCE = new FontAction();

    /**
     * Offered number patterns; the combo box is editable, so a typed pattern is passed on as it
     * is.
     */
    private static final String[] NUMBER_FORMATS = { "General", "0", "0.00", "#,##0", "#,##0.00", "$#,##0.00", "0%",
	    "0.00%" };
    private static final String[] ALIGNMENTS = { "General", "Left", "Center", "Right" };
    /**
     * Parallel to ALIGNMENTS: combo index i maps to ALIGNMENT_BITS[i], with General as 0.
     */
    private static final int[] ALIGNMENT_BITS = { 0, CellFormat.LEFT, CellFormat.CENTER, CellFormat.RIGHT };

    private FontAction() {
	super("Format Cells...", new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.DelayedEditState.instance,
		com.tf.calc.view.ui.UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	// While the in-cell editor is active the dialog is not opened at all.
	if (((CalcViewHost) view).isEditing()) {
	    return;
	}
	CalcDocument sheet = view.getCurrentDocument();
	CalcSheetInfo selection = sheet.getSelection();
	CellFormat current = sheet.getCellFormat(selection.getActiveRow(), selection.getActiveColumn());
	CharFormat font = sheet.getCharFormat(current);
	JComboBox name = new JComboBox(FontList.getFontNames());
	name.setSelectedItem(font.getName());
	JComboBox size = new JComboBox(FontSizes.VALUES);
	size.setEditable(true);
	size.setSelectedItem(String.valueOf(font.getSize()));
	JCheckBox bold = new JCheckBox("Bold", font.isBold());
	JCheckBox italic = new JCheckBox("Italic", font.isItalic());
	JCheckBox underline = new JCheckBox("Underline", font.isUnderline());
	JComboBox number = new JComboBox(NUMBER_FORMATS);
	number.setEditable(true);
	number.setSelectedItem(current.getNumberFormat());
	JComboBox alignment = new JComboBox(ALIGNMENTS);
	// Selects the entry whose bits equal the current alignment; if none matches, the combo keeps
	// its first entry.
	for (int i = 0; i < ALIGNMENT_BITS.length; i++) {
	    if (ALIGNMENT_BITS[i] == current.getHorizontalAlignment()) {
		alignment.setSelectedIndex(i);
	    }
	}
	JCheckBox wrap = new JCheckBox("Wrap text", current.isWrap());
	JPanel panel = new JPanel(new GridLayout(0, 2, 6, 4));
	panel.add(new JLabel("Font"));
	panel.add(name);
	panel.add(new JLabel("Size"));
	panel.add(size);
	panel.add(bold);
	panel.add(italic);
	panel.add(underline);
	panel.add(wrap);
	panel.add(new JLabel("Number"));
	panel.add(number);
	panel.add(new JLabel("Horizontal alignment"));
	panel.add(alignment);
	if (JOptionPane.showConfirmDialog((CalcViewHost) view, panel, "Format Cells", JOptionPane.OK_CANCEL_OPTION,
		JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
	    return;
	}
	// Starts from the old size so that a size which fails to parse below keeps it.
	final CharFormat newFont = new CharFormat(String.valueOf(name.getSelectedItem()), font.getSize());
	try {
	    // Clamped to 1..409: typing 500 gives 409 and 0 gives 1; text such as 10.5 makes parseInt
	    // throw, and the old size stays.
	    newFont.setSize(Math.max(1, Math.min(409, Integer.parseInt(String.valueOf(size.getSelectedItem()).trim()))));
	} catch (NumberFormatException e) {
	    // the size stays
	}
	newFont.setBold(bold.isSelected());
	newFont.setItalic(italic.isSelected());
	newFont.setUnderline(underline.isSelected());
	// The form has no colour field, so the old colour is carried over.
	newFont.setColor(font.getColor());
	final String pattern = String.valueOf(number.getSelectedItem());
	final int align = ALIGNMENT_BITS[alignment.getSelectedIndex()];
	final boolean wrapped = wrap.isSelected();
	final FormatTable table = sheet.getBook().getFormatTable();
	SelectionUtil.applyFormat(view, new BiFunction() {
	    public Object apply(Object object, Object cell) {
		CellFormat format = (CellFormat) object;
		// The cell format stores the font as its format-table index, narrowed to short.
		format.setCharFormatIndex((short) table.indexOf(newFont));
		format.setNumberFormat(pattern);
		format.setHorizontalAlignment(align);
		format.setWrap(wrapped);
		return format;
	    }
	});
    }
}

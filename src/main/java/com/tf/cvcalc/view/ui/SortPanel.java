/*
 * Builds a sort panel from the sort model's auto-filter range, with one combo entry for each
 * column of the range. An entry shows the header row's text when the model has a header and that
 * text is not empty; otherwise it shows "Column " plus the column's letter. The panel first
 * selects the model's key column, and apply writes the chosen entry back to the model.
 */
package com.tf.cvcalc.view.ui;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaTextBuilder;
import com.tf.cvcalc.doc.SortModel;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks the column a list is sorted by (its header, or the column's letter) and the order.
 */
public class SortPanel extends JPanel {
    protected AbstractSortController controller;
    private JComboBox columns = new JComboBox();
    private JRadioButton ascending = new JRadioButton("Ascending", true);
    private JRadioButton descending = new JRadioButton("Descending");

    public SortPanel(AbstractSortController controller) {
	super(new GridLayout(0, 1, 4, 4));
	this.controller = controller;
	SortModel model = controller.getModel();
	AutoFilter list = model.getAutoFilter();
	CellRange range = list.getRange();
	for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
	    String text = model.hasHeader() ? list.getText(range.getFirstRow(), c) : "";
	    columns.addItem(text.length() > 0 ? text : "Column " + FormulaTextBuilder.columnText(c));
	}
	// The key column is clamped into the range. With range columns 3 to 5 and key 9, min(6, 2)
	// gives entry 2, and key 1 gives entry 0.
	columns.setSelectedIndex(Math.max(0, Math.min(model.getKeyColumn() - range.getFirstColumn(),
		range.getColumnCount() - 1)));
	ButtonGroup group = new ButtonGroup();
	group.add(ascending);
	group.add(descending);
	add(new JLabel("Sort by"));
	add(columns);
	add(ascending);
	add(descending);
    }

    /** Gives the model the chosen column. @return true for the ascending order */
    public boolean apply() {
	SortModel model = controller.getModel();
	// Adding the range's first column turns the entry index back into a sheet column.
	model.setKeyColumn(model.getAutoFilter().getRange().getFirstColumn() + columns.getSelectedIndex());
	return ascending.isSelected();
    }
}

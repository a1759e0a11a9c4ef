package com.tf.cvcalc.view.ui;

import com.tf.cvcalc.doc.SortModel;
import com.tf.cvcalc.view.BookView;

/**
 * Runs the sort commands of a window on a sort model.
 */
public abstract class AbstractSortController {
    protected BookView view;
    protected SortModel model;
    private SortPanel panel;

    public AbstractSortController(BookView view, SortModel model) {
	this.view = view;
	this.model = model;
    }

    public SortModel getModel() {
	return model;
    }

    /** @return the panel that asks the sort key and order, made once */
    public SortPanel getPanel() {
	if (panel == null) {
	    panel = createPanel();
	}
	return panel;
    }

    /** Runs a command: 0 sort ascending, 1 sort descending, 2 the sort dialog. */
    public void execute(int command) {
	// Any command other than 0 or 1 opens the dialog.
	if (command == 0) {
	    sortAscending();
	} else if (command == 1) {
	    sortDescending();
	} else {
	    showSortDialog();
	}
    }

    protected abstract SortPanel createPanel();

    protected abstract void sortAscending();

    protected abstract void sortDescending();

    protected abstract void showSortDialog();
}

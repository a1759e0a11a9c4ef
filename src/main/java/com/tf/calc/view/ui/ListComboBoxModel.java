package com.tf.calc.view.ui;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class ListComboBoxModel extends AbstractListModel implements ComboBoxModel {
    final NameBoxComboBox owner;
    Object selectedItem = null;
    private ListComboBoxModel(NameBoxComboBox owner) {
        super();
        this.owner = owner;
    }
    /**
     * Set the value of the selected item. The selected item may be null.
     * <p>
     * @param anObject The combo boxes value or null for no selection.
     */
    public void setSelectedItem(Object anObject) {
    	// Compares by identity, so an equal but distinct object still fires. Index -1,-1 marks a
    	// selection change rather than a list change.
    	if(getSelectedItem() != anObject) {
            selectedItem = anObject;
            fireContentsChanged(owner, -1, -1);
    	}
    }

    /**
     * Return the selected item
     */
    public Object getSelectedItem() { return selectedItem; }

    /**
     * Returns the number of items in the list
     */
    public int getSize() {
        // Names are fetched from the book view on every call and never cached. A null list counts
        // as empty, and getElementAt then returns null.
        List names = NameBoxComboBox.getNames(NameBoxComboBox.getBookView(owner));
        return (names == null)?0:names.size();
    }

    /**
     * Returns the element at the specified index
     */
    public Object getElementAt(int index) {
        List names = NameBoxComboBox.getNames(NameBoxComboBox.getBookView(owner));
        return (names == null)?null:names.get(index);
    }

    ListComboBoxModel(NameBoxComboBox owner, AccessTag tag) {
        this(owner);
    }
}

/*
 * A basic combo box UI that keeps a reference to its combo box and replaces the default arrow
 * button with one from TFUIManager.
 */
package com.tf.calc.view.ui;

import com.tf.common.swing.TFUIManager;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

class WidthFixComboBoxUI extends BasicComboBoxUI{
    final WidthFixComboBox comboBox;
	
	WidthFixComboBoxUI(WidthFixComboBox comboBox){
		super();
		this.comboBox = comboBox;
	}
	
	@Override
	protected JButton createArrowButton(){
		return TFUIManager.createComboArrowButton();
	}
}

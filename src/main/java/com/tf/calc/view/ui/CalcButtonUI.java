package com.tf.calc.view.ui;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * The button UI of the calc.
 * 
 */
class CalcButtonUI extends BasicButtonUI{
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		// Painting is left entirely to BasicButtonUI; nothing is drawn on top.
		super.paint(g, c);
	}
}

/*
 * Swing tool button that never takes focus and picks its border each time the border is painted,
 * from the rollover state and its own selected flag. The UI delegate, the rollover mouse listener
 * and the three borders are static objects shared by every button. The ViewListener constructor
 * also adds a per-button ClickToggleListener and keeps the view, which package classes read
 * through getView.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.ViewListener;
import com.tf.common.control.StyledToolTip;
import com.tf.common.control.border.ButtonBorderFactory;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolTip;
import javax.swing.border.Border;

/**
 * Tool button with a flat border that shows the rollover and selection state.
 * 
 */
public class FlatToolButton extends JButton {

	/**
	 * Written only by setSelected below, which overrides the JButton method and does not change
	 * the ButtonModel's selected state; paintBorder reads this flag, not the model.
	 */
	protected boolean selected = false;
	protected static final Border insetBorder = BorderFactory.createEmptyBorder(
			2, 2, 2, 2);
	protected static final Border hoverBorder = ButtonBorderFactory.createBorder(0);
	protected static final Border selectedBorder = ButtonBorderFactory
			.createBorder(1);
	private static final CalcButtonUI toolButtonUI = new CalcButtonUI();
	private static final RolloverResetListener mouseHandler = new RolloverResetListener();

	private ViewListener view;

	public FlatToolButton() {
		this(null, null);
	}

	public FlatToolButton(Action a) {
		this();
		setAction(a);
	}

	public FlatToolButton(Icon icon) {
		this(null, icon);
	}

	public FlatToolButton(String text) {
		this(text, null);
	}

	public FlatToolButton(String text, Icon icon) {
		super(text, icon);
		setRolloverEnabled(true);
		setRequestFocusEnabled(false);
		setUI(toolButtonUI);
		addMouseListener(mouseHandler);
	}

	/**
	 * Chains to the no-argument constructor first, so the shared UI and rollover listener are
	 * installed before the click listener is added.
	 */
	public FlatToolButton(ViewListener view) {
		this();

		this.view = view;
		addMouseListener(new ClickToggleListener(this));
	}

	@Override
	protected void paintBorder(Graphics g) {
		ButtonModel model = getModel();
		// Selected wins over hover: rollover on a selected button still shows selectedBorder,
		// rollover alone shows hoverBorder, and neither gives the empty 2-pixel inset border.
		if (model.isRollover()) {
			if (selected)
				setBorder(selectedBorder);
			else
				setBorder(hoverBorder);
		} else if (selected) {
			setBorder(selectedBorder);
		} else {
			setBorder(insetBorder);
		}

		super.paintBorder(g);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	public boolean isFocusTraversable() {
		return false;
	}

	/**
	 * @param b
	 *            true for enabled, false for disabled
	 */
	public void setEnabled(boolean b) {
		// A disabled button paints no border at all, so neither the hover nor the selected border
		// can show on it.
		if (!b) {
			setBorderPainted(false);
		} else {
			// then the icon button's border will alway be painted
			setBorderPainted(true);
		}

		super.setEnabled(b);
	}

	public JToolTip createToolTip() {
		JToolTip tip = new StyledToolTip();
		tip.setComponent(this);

		return tip;
	}

	/**
	 * Fixed 2-pixel insets whatever border is set, the same as insetBorder, so swapping borders in
	 * paintBorder never moves the content.
	 */
	public Insets getInsets() {
		return new Insets(2, 2, 2, 2);
	}

	static ViewListener getView(FlatToolButton button) {
		return button.view;
	}
}

package com.tf.drawing;

import com.tf.cvcalc.doc.CalcDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the shapes of a sheet.
 */
public class ShapeRuleTable {
    /**
     * Holds ShapeRule objects only; removeRule casts each entry.
     */
    private List rules = new ArrayList();

    public void addRule(ShapeRule rule) {
	rules.add(rule);
    }

    public void removeRule(int ruleId) {
	// Backwards, so removing one rule skips none; every rule with the id goes, and an unknown id
	// removes nothing.
	for (int i = rules.size() - 1; i >= 0; i--) {
	    if (((ShapeRule) rules.get(i)).getRuleId() == ruleId) {
		rules.remove(i);
	    }
	}
    }

    /** Lets the shapes of the sheet follow their rules again; the rules here attach nothing that moves. */
    public void refresh(CalcDocument sheet) {
    }
}

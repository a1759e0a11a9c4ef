package com.tf.cvcalc.ctrl;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition that enables commands: its listeners (the actions it governs among them) are told when
 * update() finds its state changed. Every condition is known, so that a window can update all of them.
 */
public abstract class ActionCondition {
    /**
     * Every condition ever made stays here, since nothing removes one, so updateAll reaches all of
     * them.
     */
    private static List conditions = new ArrayList();

    private List listeners = new ArrayList();
    private Boolean lastState;

    protected ActionCondition() {
	conditions.add(this);
    }

    /** Updates every condition. */
    public static void updateAll() {
	// The loop reads size on each pass, so a condition made during an update is updated in the
	// same pass.
	for (int i = 0; i < conditions.size(); i++) {
	    ((ActionCondition) conditions.get(i)).update();
	}
    }

    /** @return the state of the condition; true unless a subclass checks otherwise */
    protected boolean check() {
	return true;
    }

    public boolean isEnabled() {
	return check();
    }

    public boolean isActive() {
	return isEnabled();
    }

    public boolean isMet() {
	return isEnabled();
    }

    public void addListener(ConditionListener listener) {
	listeners.add(listener);
    }

    public void removeListener(ConditionListener listener) {
	listeners.remove(listener);
    }

    /** Finds the state again and tells the listeners when it changed. */
    public void update() {
	// lastState starts null, so the first update always tells the listeners.
	Boolean state = Boolean.valueOf(isEnabled());
	if (state.equals(lastState)) {
	    return;
	}
	lastState = state;
	// Works on a copy, so a listener may add or remove listeners while being told.
	Object[] each = listeners.toArray();
	for (int i = 0; i < each.length; i++) {
	    ((ConditionListener) each[i]).onStateChanged(this);
	}
    }

    public void refresh() {
	update();
    }
}

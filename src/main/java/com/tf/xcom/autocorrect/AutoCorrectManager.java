package com.tf.xcom.autocorrect;

import java.util.HashMap;
import java.util.Map;

/**
 * The AutoCorrect list: common misspellings and their corrections, applied to the word just typed.
 */
public class AutoCorrectManager {
    private static final String[][] ENTRIES = { { "teh", "the" }, { "adn", "and" }, { "recieve", "receive" },
	    { "seperate", "separate" }, { "occured", "occurred" }, { "wich", "which" }, { "thier", "their" },
	    { "definately", "definitely" }, { "untill", "until" }, { "becuase", "because" } };

    private static AutoCorrectManager instance;

    /**
     * Keys are lower-case misspellings; values are their corrections.
     */
    private Map entries = new HashMap();
    private boolean enabled = true;

    private AutoCorrectManager() {
	for (int i = 0; i < ENTRIES.length; i++) {
	    entries.put(ENTRIES[i][0], ENTRIES[i][1]);
	}
    }

    public static AutoCorrectManager getInstance() {
	// Created on first use.
	if (instance == null) {
	    instance = new AutoCorrectManager();
	}
	return instance;
    }

    public boolean isEnabled() {
	return enabled;
    }

    public void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }

    /**
     * Corrects the last word of a text: before its final word-break character, or at its end when the
     * text is terminal. A word starting with a capital gets a capital correction.
     * @return the corrected text, or the text itself
     */
    public String correct(String text, boolean terminal) {
	int end = text.length();
	// When not terminal, the last character is taken as the word break that triggered the check
	// and is skipped. With "teh " that leaves end at 3.
	if (!terminal && end > 0 && !Character.isLetterOrDigit(text.charAt(end - 1))) {
	    end--;
	}
	int start = end;
	// A word is a run of letters or digits; "teh" in "so teh " gives start 3.
	while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
	    start--;
	}
	String word = text.substring(start, end);
	// The lookup is lower-case, so "Teh" and "TEH" both match.
	String correction = (String) entries.get(word.toLowerCase());
	// An empty word never matches an entry, so charAt(0) below is never reached for it.
	if (correction == null) {
	    return text;
	}
	// Only the first letter is raised: "TEH" becomes "The".
	if (Character.isUpperCase(word.charAt(0))) {
	    correction = Character.toUpperCase(correction.charAt(0)) + correction.substring(1);
	}
	// correct("Teh ", false) gives "The ", with the break kept.
	return text.substring(0, start) + correction + text.substring(end);
    }
}

package com.tf.common.i18n;

import java.util.Locale;

/**
 * The locale of the program.
 */
public class LocaleUtil {
    public static Locale getLocale() {
	// The JVM default locale, read on each call, so changes show.
	return Locale.getDefault();
    }
}

package com.tf.common.util;

import java.awt.Color;

/**
 * Colours shared by the program's controls.
 */
public class UIColors {
    /**
     * Opaque RGB colours; Color(int) ignores the top byte.
     */
    public static final Color BORDER_COLOR = new Color(0x7f9db9);
    public static final Color LINE_COLOR = new Color(0xa0a0a0);
}

/*
 * Seven highlight colors, used in order by ReferenceHighlightPainter and wrapped back to the
 * first.
 */
package com.tf.calc.view.reference;

import java.awt.Color;

/**
 * 참조객체를 하이라이트하기 위한 color
 */
public interface ReferencePalette {
    Color PALETTE[] = {Color.BLUE, new Color(0x008200), new Color(0x800080), new Color(0x830000), Color.GREEN, new Color(0xff6400), Color.MAGENTA};
    
}
